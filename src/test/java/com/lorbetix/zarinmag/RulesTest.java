/*
 * Checks two library classes on their own. EndlessRecyclerViewScrollListener is driven through a
 * LinearLayoutManager whose item count and last visible position come from a shared two-element
 * array, so each scroll step sets both before calling onScrolled. CustomStringRequest goes through
 * a real Volley queue to the configured site. The tests read what reached the success or error
 * listener: a ResponseM with the body and the response headers, or a VolleyError.
 */
package com.lorbetix.zarinmag;

import static com.lorbetix.zarinmag.Fragments.Screens.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorbetix.zarinmag.config.App;
import com.lorbetix.zarinmag.libs.CustomStringRequest;
import com.lorbetix.zarinmag.libs.EndlessRecyclerViewScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void thePageCounterAsksForTheNextPageOnlyWhenTheListHasGrownAndStartsAgainWhenEmptied() {
        // The overrides below read this array on each call, so changing it changes what the
        // listener sees on its next onScrolled.
        int[] state = new int[2]; // item count, last visible position
        LinearLayoutManager manager = new LinearLayoutManager(app) {
            @Override
            public int getItemCount() {
                return state[0];
            }

            @Override
            public int findLastVisibleItemPosition() {
                return state[1];
            }
        };
        List<Integer> pages = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        };
        // Each pair is {item count, last visible position}. Reaching the end of 10 items asks for
        // page 1, and repeating it asks nothing. After the list grows to 20, only one request for
        // page 2 is made. An empty list resets the counter, so 10 items again ask for page 1.
        int[][] scrolls = {{10, 9}, {10, 9}, {20, 5}, {20, 19}, {0, -1}, {10, 9}};
        for (int[] scroll : scrolls) {
            state[0] = scroll[0];
            state[1] = scroll[1];
            // Zero dx and dy still trigger the check, as the expected pages show.
            listener.onScrolled(new RecyclerView(app), 0, 0);
        }
        assertEquals(Arrays.asList(1, 2, 1), pages);
    }

    /**
     * Sends one GET and waits until either listener has stored its argument. The one-element array
     * lets the lambdas write the answer, which is a ResponseM on success or the VolleyError.
     */
    private Object fetch(String url) {
        Object[] answer = new Object[1];
        RequestQueue queue = Volley.newRequestQueue(app);
        queue.add(new CustomStringRequest(Request.Method.GET, url, r -> answer[0] = r, error -> answer[0] = error));
        waitFor(url, () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void theRequestGivesTheBodyAndHeadersAndANonJsonBodyReachesTheErrorListener() {
        // The first page of posts has 10 items, and its X-WP-TotalPages header says 3 pages.
        CustomStringRequest.ResponseM posts = (CustomStringRequest.ResponseM) fetch(app.postPrefix + app.postSuffix);
        assertEquals(10, posts.response.length());
        assertEquals("3", posts.headers.get("X-WP-TotalPages"));
        // The site root answers with a body that is not JSON, which the request reports as
        // ParseError.
        assertTrue(fetch(app.site) instanceof ParseError);
        // Page 4 lies past the 3 pages; the server's refusal must arrive as a VolleyError, but not
        // a ParseError.
        assertFalse(fetch(app.postPrefix + app.postSuffix + "&page=4") instanceof ParseError);
        assertTrue(fetch(app.postPrefix + app.postSuffix + "&page=4") instanceof VolleyError);
    }
}
