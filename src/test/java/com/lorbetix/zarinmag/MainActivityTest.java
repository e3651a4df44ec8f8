/*
 * Robolectric test of MainActivity's shell. The pager holds the four pages in the adapter's order
 * and ignores swipes, only the bottom navigation moves it, and the search button shows only on
 * home. Back must be pressed twice within a short time to leave.
 */
package com.lorbetix.zarinmag;

import static com.lorbetix.zarinmag.Fragments.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lorbetix.zarinmag.Fragments.CatsFragment;
import com.lorbetix.zarinmag.Fragments.FavesFragment;
import com.lorbetix.zarinmag.Fragments.HomeFragment;
import com.lorbetix.zarinmag.Fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fourPagesChangeOnlyThroughTheNavigationAndBackTwiceLeaves() {
        MainActivity activity = start(null);
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        Class<?>[] types = {HomeFragment.class, CatsFragment.class, FavesFragment.class, SettingsFragment.class};
        for (int i = 0; i < 4; i++)
            assertSame(types[i], pages.get(i).getClass());
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // Swiping is disabled, so setSelectedItemId is the only way the test changes pages.
        assertFalse(pager.isUserInputEnabled());
        View search = activity.findViewById(R.id.search);

        int[] items = {R.id.action_cats, R.id.action_favs, R.id.action_setting, R.id.action_home};
        int[] shown = {1, 2, 3, 0};
        for (int i = 0; i < 4; i++) {
            MainActivity.bottomNavigationView.setSelectedItemId(items[i]);
            assertEquals(shown[i], pager.getCurrentItem());
            assertEquals(shown[i] == 0 ? View.VISIBLE : View.GONE, search.getVisibility());
        }

        // The first back press only shows the press-again toast.
        activity.onBackPressed();
        assertEquals("برای خروج یک بار دیگه برگشت را بزنید", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2.1 seconds of looper time the first press has expired, so the next press starts
        // over; only the third, right after it, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
