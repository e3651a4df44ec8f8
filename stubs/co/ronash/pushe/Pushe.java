/*
 * Stand-in for the push service's library (co.ronash.pushe), which no registry serves: switching
 * notifications on or off schedules the service's task of that tag through android-job.
 */
package co.ronash.pushe;

import android.content.Context;

import co.ronash.pushe.task.e;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

public class Pushe {

    public static void setNotificationOn(Context context) {
        schedule(context, e.NOTIFICATION_ON);
    }

    public static void setNotificationOff(Context context) {
        schedule(context, e.NOTIFICATION_OFF);
    }

    // JobManager.create registers the service's job creator on first use (see TaskJobCreator).
    private static void schedule(Context context, String tag) {
        JobManager.create(context);
        new JobRequest.Builder(tag).startNow().build().schedule();
    }
}
