/*
 * Exercises the settings tab of MainActivity: the night-mode and notification switches, the
 * buttons that open pages in WebViewViewer, and the rate button. Switch changes are checked in the
 * settings SharedPreferences file. The notification switch also schedules android-job requests,
 * which run(tag) executes on the spot so their effect on the pushe preferences file can be
 * checked. The page test ends with a local HttpServer that refuses every request, to count how
 * often WebViewViewer asks for a page.
 */
package com.lorbetix.zarinmag;

import static com.lorbetix.zarinmag.Fragments.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.lorbetix.zarinmag.Fragments.SettingsFragment;
import com.lorbetix.zarinmag.config.App;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import co.ronash.pushe.task.e;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * This is the file the switches commit to, read through the same application context.
     */
    private final SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);

    /**
     * Starts the app, selects the settings item in the bottom navigation and returns the
     * SettingsFragment's view.
     */
    private View settingsPage() {
        MainActivity activity = start(null);
        MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_setting);
        return page(activity, SettingsFragment.class);
    }

    /** Runs the pending job of a tag through android-job's own runner. */
    private Job.Result run(String tag) {
        // Takes the first request scheduled for the tag; iterator().next() throws if none was
        // scheduled, so the switch must schedule one before this is called.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), request.getJobId());
        // executeJobRequest runs the stored request through android-job's executor and returns the
        // job's Result, rather than leaving it to the system scheduler.
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    @Test
    public void nightModeIsStoredAndAppliedOnTheNextStart() {
        Switch night = settingsPage().findViewById(R.id.switchNight);
        assertFalse(night.isChecked());
        night.setChecked(true);
        // Checking the switch both stores MODE_NIGHT_YES under NightMode and applies it at once.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, settings.getInt("NightMode", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Resets the global mode, then reruns App.onCreate, which must restore it from the stored
        // setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void theNotificationSwitchRunsThePushServiceTaskThroughAndroidJob() {
        SharedPreferences pushe = app.getSharedPreferences("pushe", Context.MODE_PRIVATE);
        Switch notif = settingsPage().findViewById(R.id.switchNotif);
        // Notifications are on by default. Turning them off stores Notif false and schedules the
        // off task, whose run writes notifications false to the pushe file.
        assertTrue(notif.isChecked());
        notif.setChecked(false);
        assertFalse(settings.getBoolean("Notif", true));
        assertEquals(Job.Result.SUCCESS, run(e.NOTIFICATION_OFF));
        assertFalse(pushe.getBoolean("notifications", true));

        notif.setChecked(true);
        assertTrue(settings.getBoolean("Notif", false));
        assertEquals(Job.Result.SUCCESS, run(e.NOTIFICATION_ON));
        assertTrue(pushe.getBoolean("notifications", false));

        // For a tag with no task, e.a returns 2, and the test expects the job to end as FAILURE.
        new JobRequest.Builder("unknown-task").startNow().build().schedule();
        assertEquals(Job.Result.FAILURE, run("unknown-task"));
    }

    @Test
    public void pageButtonsOpenTheViewerWithThatPageAndRateOpensTheStore() throws Exception {
        View page = settingsPage();
        int[] buttons = {R.id.btn_about, R.id.btn_privacy, R.id.btn_other_apps};
        String[] bodies = {"About us of the magazine.", "Privacy policy of the magazine.", "Other apps of the magazine."};
        WebView viewer = null;
        // Each button starts WebViewViewer for its own page. The intent is taken from the
        // application's queue of started activities and used to build the activity, and that
        // page's body must reach the WebView through loadDataWithBaseURL.
        for (int i = 0; i < 3; i++) {
            page.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            WebViewViewer activity = Robolectric.buildActivity(WebViewViewer.class, intent).setup().get();
            LinearLayout layout = activity.findViewById(R.id.viewerLayout);
            // The WebView is added only once the page has loaded, so the test waits for the single
            // child.
            waitFor("the page", () -> layout.getChildCount() == 1);
            viewer = (WebView) layout.getChildAt(0);
            assertTrue(shadowOf(viewer).getLastLoadDataWithBaseURL().data.contains(bodies[i]));
        }
        // The last viewer's client handles market: links itself, returning true and starting an
        // activity for that URI.
        assertTrue(shadowOf(viewer).getWebViewClient().shouldOverrideUrlLoading(viewer, "market://details?id=x"));
        assertEquals(Uri.parse("market://details?id=x"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        page.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorbetix.zarinmag", store.getDataString());

        // a page that the server refuses is asked for once, not again and again
        AtomicInteger asked = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.incrementAndGet();
            // The length passed is 2, matching the two bytes of "{}" written next.
            exchange.sendResponseHeaders(403, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        // Port 0 above let the system choose a free port, which is read back here.
        app.site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Robolectric.buildActivity(WebViewViewer.class, new Intent().putExtra("slug", "about-us")).setup();
        waitFor("the refusal", () -> asked.get() > 0);
        // After the first request arrives, a second of waiting gives any repeated request time to
        // reach the server before the count is checked.
        Thread.sleep(1000);
        server.stop(0);
        assertEquals(1, asked.get());
    }
}
