/*
 * Test helpers shared by the Robolectric tests. At the core is waitFor, which polls a condition
 * for up to 30 real seconds. On each pass it advances the main looper one 16 ms frame and sleeps
 * the real thread briefly, so Volley's network threads can finish. start waits for the four pages
 * and the home rows, while row and item scroll a list until a position has a view holder. latest
 * and category hand out HomeFragment's static post lists directly.
 */
package com.lorbetix.zarinmag.Fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.lorbetix.zarinmag.MainActivity;
import com.lorbetix.zarinmag.R;
import com.lorbetix.zarinmag.models.PostModel;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric: frames on the main looper until what is awaited shows. */
public class Screens {

    public static void waitFor(String what, BooleanSupplier done) {
        // The deadline is in wall-clock time, not looper time, because the responses come from
        // real threads.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            // Each pass moves the paused looper's clock one frame ahead, running posted work and
            // any delayed callbacks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches MainActivity as Android would and waits until the home page's first posts show. */
    public static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits until all four pages exist and the first fragment in the manager, taken as home,
        // already has rows.
        waitFor("the home list", () -> activity.getSupportFragmentManager().getFragments().size() >= 4
                && rows(activity.getSupportFragmentManager().getFragments().get(0).getView()) > 0);
        return activity;
    }

    /** The view of the first page of that type (the home page, not a category list). */
    public static View page(MainActivity activity, Class<?> type) {
        // A fragment with arguments is skipped, so a category list of the same class is not
        // returned.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment.getClass() == type && fragment.getArguments() == null)
                return fragment.getView();
        return null;
    }

    public static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    public static int rows(View page) {
        RecyclerView list = page == null ? null : page.findViewById(R.id.recycler_view);
        // Returns 0 when the page, its list or its adapter is absent, so conditions can poll
        // before the page is built.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The row of a page's list at a position, laid out. */
    public static View row(View page, int position) {
        return item(page.findViewById(R.id.recycler_view), position);
    }

    public static View item(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
            // A position that is not laid out yet is scrolled to and then laid out in the
            // following frames. Scrolling to the last row is also how tests reach the list's end.
            boolean shown = list.findViewHolderForAdapterPosition(position) != null;
            if (!shown)
                list.scrollToPosition(position);
            return shown;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The live network threads of all request queues. */
    public static long dispatchers() {
        // Counts every NetworkDispatcher thread in the JVM. A RequestQueue starts its own, so a
        // rise means a new queue was made.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    public static List<String> titles(List<PostModel> posts) {
        List<String> titles = new ArrayList<>();
        for (PostModel post : posts)
            titles.add(post.getTitle());
        return titles;
    }

    public static List<PostModel> latest() {
        return HomeFragment.data;
    }

    public static List<PostModel> category() {
        return HomeFragment.dataSubcat;
    }
}
