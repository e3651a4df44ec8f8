/*
 * Robolectric tests of bookmarking from a home row, from a favourites row and from the post
 * screen. After each toggle they check the row icon, the stored flag through the DAO, the app's
 * cached favourites list and the other page. The tests share the application's Room database and
 * HomeFragment's static post list, so each check reads the state the earlier clicks left behind.
 */
package com.lorbetix.zarinmag;

import static com.lorbetix.zarinmag.Fragments.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbetix.zarinmag.Fragments.FavesFragment;
import com.lorbetix.zarinmag.config.App;
import com.lorbetix.zarinmag.config.DatabaseDao;
import com.lorbetix.zarinmag.models.FavEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * This is the test application itself, so the DAO below reads the same database that the
     * screens write.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final DatabaseDao dao = app.getDb().databaseDao();

    /**
     * Returns the resource id the row's bookmark icon was created from, so the assertions can tell
     * bookmark from bookmark_filled.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRowBookmarkIsStoredListedAndShared() {
        MainActivity activity = start(null);
        View page = home(activity).getView();
        // Row 0 of the home list is the newest post, Story 25, so its id is the one the click
        // below bookmarks.
        int id = latest().get(0).getId();
        row(page, 0).findViewById(R.id.iv_fav).performClick();
        assertEquals(R.drawable.bookmark_filled, icon(row(page, 0)));
        // After the first click the post is stored with its flag true.
        assertTrue(dao.getFav(id));
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_favs);
        View faves = page(activity, FavesFragment.class);
        // The favourites page fills on its own time, so the looper is framed until its single row
        // appears.
        waitFor("the favourites row", () -> rows(faves) == 1);
        assertEquals("Story 25", text(row(faves, 0), R.id.tv_title));

        row(page, 0).findViewById(R.id.iv_fav).performClick();
        assertEquals(R.drawable.bookmark, icon(row(page, 0)));
        // The second click keeps the post in the table with false rather than deleting it, so
        // getFav gives false, not null, while the app's list is empty.
        assertFalse(dao.getFav(id));
        assertEquals(0, app.getFavs().size());

        row(page, 0).findViewById(R.id.iv_share).performClick();
        // Sharing goes through a chooser, so the text is read from the intent wrapped in
        // EXTRA_INTENT: the title, a newline, then the site's ?p= link with the id.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Story 25\n" + app.site + "?p=" + id, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPostOpensWithItsBodyAndChipsAndItsBookmarkReturnsToTheRow() {
        MainActivity activity = start(null);
        View page = home(activity).getView();
        // Row 1 is Story 24 Volcano; the click starts ContentActivity for a result, with its list
        // position in the "pos" extra.
        row(page, 1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContentActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.intent.getIntExtra("pos", -9));
        // Counts the request threads before the post loads, so the later check can show that
        // loading the post started none.
        long threads = dispatchers();

        // Robolectric does not launch a started activity by itself, so the test builds it from the
        // captured intent.
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, opened.intent).setup();
        ContentActivity content = controller.get();
        // The menu bar turning visible marks the post as loaded.
        waitFor("the post", () -> content.findViewById(R.id.ll_menu).getVisibility() == View.VISIBLE);
        assertEquals("Story 24 Volcano", text(content.findViewById(R.id.container), R.id.tv_content_title));
        RecyclerView chips = content.findViewById(R.id.recycler_view_cats);
        // This post is expected to carry two category chips.
        assertEquals(2, chips.getAdapter().getItemCount());
        WebView body = (WebView) ((LinearLayout) content.findViewById(R.id.viewerLayout)).getChildAt(0);
        // The body reaches the WebView through loadDataWithBaseURL, so the last loaded data holds
        // the post's text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Body of story 24, filed under news."));
        assertEquals("no new request threads", threads, dispatchers());

        content.findViewById(R.id.iv_fav).performClick();
        assertTrue(dao.getFav(latest().get(1).getId()));
        // The result is already RESULT_OK right after the toggle, before back is pressed.
        assertEquals(Activity.RESULT_OK, shadowOf(content).getResultCode());
        content.onBackPressed();
        assertTrue(content.isFinishing());
        // Robolectric does not return results by itself either. Feeding the result back is what
        // turns the home row's model and icon to bookmarked.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(content).getResultIntent());
        assertTrue(latest().get(1).getFav());
        assertEquals(R.drawable.bookmark_filled, icon(row(page, 1)));

        // the bookmark is read back on a new start
        activity.finish();
        start(null);
        // Row 0 was never bookmarked in this test and row 1 was, so the flags read back are false,
        // then true.
        assertEquals(Arrays.asList(false, true), Arrays.asList(latest().get(0).getFav(), latest().get(1).getFav()));
    }

    @Test
    public void theFavouritesPageListsRemovesAndFollowsThePostScreen() {
        MainActivity activity = start(null);
        // Nothing is stored yet, so the favourites page first shows its empty text.
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_favs);
        View faves = page(activity, FavesFragment.class);
        waitFor("the empty text", () -> faves.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        for (int i = 0; i < 2; i++)
            row(home(activity).getView(), i).findViewById(R.id.iv_fav).performClick();
        // Switching to settings and back is how the test gets the favourites page to show the two
        // new bookmarks.
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_setting);
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_favs);
        waitFor("two favourites", () -> rows(faves) == 2);
        assertEquals(View.GONE, faves.findViewById(R.id.empty_view).getVisibility());

        FavEntity first = app.getFavs().get(0);
        row(faves, 0).findViewById(R.id.iv_fav).performClick();
        // Removing from the favourites page deletes the row, so getFav gives null. The matching
        // home post, at index 0 or 1 depending on the list order, is also un-bookmarked.
        assertNull(dao.getFav(first.id));
        assertFalse(latest().get(latest().get(0).getId() == first.id ? 0 : 1).getFav());
        assertEquals(1, rows(faves));

        row(faves, 0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Toggling from a favourites row's post screen and returning the result empties the page
        // and brings back its empty text. This time the row stays in the table with false.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, opened.intent).setup().get();
        content.findViewById(R.id.iv_fav).performClick();
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(content).getResultIntent());
        assertEquals(0, rows(faves));
        assertEquals(View.VISIBLE, faves.findViewById(R.id.empty_view).getVisibility());
        assertFalse(dao.getFav(opened.intent.getIntExtra("ID", 0)));

        // a bookmark of a post in neither list, saved in an earlier run, is deleted too
        FavEntity saved = new FavEntity();
        saved.id = 1;
        saved.title = "Saved earlier";
        saved.fav = true;
        dao.setFav(saved);
        // configFavs rereads the stored bookmarks into the app's list, so this row shows once the
        // page reloads. Removing it deletes it from the table.
        app.configFavs();
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_setting);
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_favs);
        waitFor("the saved bookmark", () -> rows(faves) == 1);
        row(faves, 0).findViewById(R.id.iv_fav).performClick();
        assertNull(dao.getFav(1));
    }
}
