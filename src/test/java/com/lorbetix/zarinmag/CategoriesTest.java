/*
 * Robolectric test of the category flow. Clicking the first grid cell adds a category list
 * fragment tagged "cats", and its chips switch between the category and its subcategories. The
 * back arrow, the system back and reselecting the categories tab each remove that list. The test
 * ends by checking that home search still works, since category posts and home posts sit in
 * separate static lists of HomeFragment.
 */
package com.lorbetix.zarinmag;

import static com.lorbetix.zarinmag.Fragments.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetix.zarinmag.Fragments.CatsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /**
     * Opens the first of the eight grid cells, the news category, and idles the looper so the
     * fragment transaction commits. It then waits for the three posts and returns the list's view.
     */
    private static View openNews(MainActivity activity) {
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_cats);
        RecyclerView grid = page(activity, CatsFragment.class).findViewById(R.id.recycler_view_cats);
        assertEquals(8, grid.getAdapter().getItemCount());
        item(grid, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("cats");
        waitFor("the news posts", () -> category().size() == 3);
        return list.getView();
    }

    @Test
    public void aCategoryListsItsPostsAndSubcategoriesAndReturnsToTheGrid() {
        MainActivity activity = start(null);
        View list = openNews(activity);
        // The list title takes the category's name.
        assertEquals("اخبار", text(list, R.id.tv_content_title));
        assertEquals(Arrays.asList("Story 24 Volcano", "Story 16", "Story 08"), titles(category()));

        RecyclerView chips = list.findViewById(R.id.recycler_view_cats);
        waitFor("the chips", () -> chips.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < chips.getAdapter().getItemCount(); i++)
            names.add(text(item(chips, i), R.id.tv_title));
        // The chips show the category followed by its two subcategories.
        assertEquals(Arrays.asList("اخبار", "اقتصادی", "سیاسی"), names);

        item(chips, names.indexOf("سیاسی")).performClick();
        // A chip click retitles the same list at once, then reloads it with only that
        // subcategory's two posts.
        assertEquals("سیاسی", text(list, R.id.tv_content_title));
        waitFor("the politics posts", () -> category().size() == 2);
        assertEquals(Arrays.asList("Story 24 Volcano", "Story 16"), titles(category()));

        list.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cats"));

        openNews(activity);
        // Back with a category list open removes the list rather than counting toward leaving, so
        // the activity keeps running.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cats"));
        assertFalse(activity.isFinishing());

        openNews(activity);
        // Reselecting the categories tab while the list is open also removes it.
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_cats);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cats"));

        // The home page draws its own list after a category list has come and gone.
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_home);
        waitFor("the latest posts", () -> latest().size() >= 10);
        View home = home(activity).getView();
        activity.findViewById(R.id.search).performClick();
        EditText box = home.findViewById(R.id.edit_text_search);
        box.setText("Volcano");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for Volcano gives the same four matches as in HomeTest.
        waitFor("the matches", () -> latest().size() == 4 && rows(home) == 4);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++)
            shown.add(text(row(home, i), R.id.tv_title));
        assertEquals(Arrays.asList("Story 24 Volcano", "Story 17 Volcano", "Story 10 Volcano", "Story 03 Volcano"), shown);
    }
}
