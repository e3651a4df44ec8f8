package com.lorbetix.zarinmag;

import static com.lorbetix.zarinmag.Fragments.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationLinkTest {

    private static Intent link(Object id) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mz://post/" + id));
    }

    @Test
    public void aLinkOpensItsPostOnAFreshStartAndWhileRunning() {
        // Index 1 is used so that the favourite check below can tell the linked post from the one
        // at index 0.
        start(null);
        int id = latest().get(1).getId();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link(id)).setup();
        MainActivity activity = controller.get();
        // The post loads asynchronously, so the test polls until the activity has started
        // something for a result.
        waitFor("the post", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContentActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("Story 24 Volcano", opened.intent.getStringExtra("Title"));
        // A linked post opens with pos -1, not a list position; the result below also sends pos -1
        // with the id, so the activity must find the item by id.
        assertEquals(-1, opened.intent.getIntExtra("pos", 0));

        // The result is delivered only once the home list holds at least 10 posts, so the item to
        // update is there.
        waitFor("the home list", () -> latest().size() >= 10);
        Intent bookmarked = new Intent().putExtra("pos", -1).putExtra("id", id).putExtra("isFav", true);
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, bookmarked);
        assertTrue(latest().get(1).getFav());
        assertFalse(latest().get(0).getFav());

        // newIntent covers a link that arrives while the app is open; this time the opened post
        // carries its id under the extra ID.
        controller.newIntent(link(id));
        waitFor("the post again", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(id, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("ID", 0));

        controller.newIntent(link(999999));
        waitFor("the error toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("خطا در سرور :( \n لطفا دقایقی بعد دوباره تلاش کنید", ShadowToast.getTextOfLatestToast());
    }
}
