/*
 * Robolectric tests of the home page: paging through the latest posts and pull-to-refresh, the
 * error and offline messages with their one-minute retry, and search with its back arrow. They
 * read the page through the Screens helpers and HomeFragment's static list. The first test
 * compares request threads to show that a reload reuses the app's queue. The error test points
 * App.postPrefix at a local socket that never answers before the activity starts, so the first
 * request goes there.
 */
package com.lorbetix.zarinmag;

import static com.lorbetix.zarinmag.Fragments.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.lorbetix.zarinmag.config.App;
import com.lorbetix.zarinmag.models.PostModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void latestPostsPageThroughTheSiteAndRefresh() {
        View page = home(start(null)).getView();
        assertEquals(Arrays.asList("Story 25", "Story 24 Volcano", "Story 23", "Story 22", "Story 21", "Story 20",
                "Story 19", "Story 18", "Story 17 Volcano", "Story 16"), titles(latest()).subList(0, 10));
        for (PostModel post : latest()) {
            // Titles look like "Story NN", so characters 6 to 8 are the number. Each post whose
            // number divides by 3, such as Story 24 or Story 21, has a thumbnail under the site's
            // uploads folder, and the rest do not.
            int n = Integer.parseInt(post.getTitle().substring(6, 8));
            assertEquals(post.getTitle(), n % 3 == 0, post.getThumbnail().startsWith((
                    (App) RuntimeEnvironment.getApplication()).site + "wp-content/uploads/"));
        }
        // Row 9 is an ad card rather than a post, with the text Ad in its first child.
        assertEquals("Ad", ((TextView) ((CardView) row(page, 9)).getChildAt(0)).getText());
        long threads = dispatchers();

        // Each scroll to the last row loads one more page, taking the posts from 10 to 20 and then
        // to 25.
        for (int size : new int[]{20, 25}) {
            row(page, rows(page) - 1);
            waitFor(size + " posts", () -> latest().size() == size);
        }
        // A further scroll at 25 asks for nothing more, so after a second of looper time the count
        // stays 25 and the last row is Story 01.
        row(page, rows(page) - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(25, latest().size());
        assertEquals("Story 01", text(row(page, rows(page) - 1), R.id.tv_title));
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());

        // The refresh listener is read from the layout's private field and called directly,
        // standing in for the swipe gesture.
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeContainer);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Refreshing empties the list at once, before the new request returns.
        assertEquals(0, latest().size());
        waitFor("the reload", () -> latest().size() >= 10);
        assertEquals("Story 25", latest().get(0).getTitle());
        assertEquals("no new request threads", threads, dispatchers());
    }

    @Test
    public void aServerErrorOrNoNetworkShowsItsMessageAndRetriesAfterAMinute() throws IOException {
        App app = (App) RuntimeEnvironment.getApplication();
        String prefix = app.postPrefix;
        // a server that takes the connection and never answers
        ServerSocket silent = new ServerSocket(0);
        app.postPrefix = "http://127.0.0.1:" + silent.getLocalPort() + "/wp-json/wp/v2/posts/";
        // Built without Screens.start, which would wait for rows that never come.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home page", () -> page(activity, com.lorbetix.zarinmag.Fragments.HomeFragment.class) != null);
        View page = home(activity).getView();
        TextView empty = page.findViewById(R.id.empty_view);
        waitFor("the error", () -> empty.getVisibility() == View.VISIBLE);
        // The server-error text shows in place of the list, which turns INVISIBLE.
        assertEquals("خطا در سرور :( \n لطفا دقایقی بعد دوباره تلاش کنید", empty.getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.recycler_view).getVisibility());
        silent.close();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the retry a minute later shows the offline text instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor("the offline text", () -> empty.getText().toString().equals("لطفا به اینترنت متصل شوید"));

        app.postPrefix = prefix;
        // With the prefix restored, another minute of looper time lets the next retry load the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor("the retried list", () -> latest().size() >= 10);
        assertEquals(View.VISIBLE, page.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void searchListsMatchesAndTheBackArrowReturnsToTheLatestPosts() {
        MainActivity activity = start(null);
        View page = home(activity).getView();
        EditText box = page.findViewById(R.id.edit_text_search);
        activity.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());

        box.setText("Volcano");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching retitles the page with the query and shows the back arrow.
        assertEquals("Volcano", text(page, R.id.tv_content_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_back).getVisibility());
        waitFor("the matches", () -> latest().size() > 0);
        assertEquals(Arrays.asList("Story 24 Volcano", "Story 17 Volcano", "Story 10 Volcano", "Story 03 Volcano"),
                titles(latest()));

        // the next page of twelve matches keeps the query
        box.setText("Story 1");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds ten matches; scrolling to its end loads the last two, ending with
        // Story 01.
        waitFor("the first ten", () -> latest().size() == 10);
        row(page, rows(page) - 1);
        waitFor("the next page", () -> latest().size() > 10);
        assertEquals("Story 01", text(row(page, rows(page) - 1), R.id.tv_title));
        assertEquals(12, latest().size());

        box.setText("nothing-matches-this");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the no-result text", () -> page.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // A query without matches shows the no-result text.
        assertEquals("نتیجه‌ای یافت نشد", text(page, R.id.empty_view));

        page.findViewById(R.id.iv_back).performClick();
        // The back arrow restores the latest-posts title, hides itself and reloads the list from
        // Story 25.
        assertEquals("آخرین مطالب", text(page, R.id.tv_content_title));
        assertEquals(View.GONE, page.findViewById(R.id.iv_back).getVisibility());
        waitFor("the latest posts", () -> latest().size() >= 10);
        assertEquals("Story 25", latest().get(0).getTitle());

        activity.findViewById(R.id.search).performClick();
        // The search button toggles the box, so a second press hides it.
        assertEquals(View.GONE, box.getVisibility());
    }
}
