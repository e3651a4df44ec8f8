/*
 * Stand-in for the push service's task runner (co.ronash.pushe, served by no registry): runs the
 * task of a tag and answers 1 (done), 2 (unknown tag) or 3 (to be run again).
 */
package co.ronash.pushe.task;

import android.content.Context;

public class e {

    public static final String NOTIFICATION_ON = "pushe_notification_on";
    public static final String NOTIFICATION_OFF = "pushe_notification_off";
    private final Context context;

    private e(Context context) {
        this.context = context.getApplicationContext();
    }

    public static e a(Context context) {
        return new e(context);
    }

    // The notification tasks store whether the service shows notifications.
    public int a(String tag) {
        boolean on = NOTIFICATION_ON.equals(tag);
        if (!on && !NOTIFICATION_OFF.equals(tag))
            return 2;
        return context.getSharedPreferences("pushe", Context.MODE_PRIVATE).edit()
                .putBoolean("notifications", on).commit() ? 1 : 3;
    }
}
