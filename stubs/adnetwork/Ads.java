/*
 * Stand-in for the ad network behind App's ad methods (the code names none, and none is served
 * here): a banner request fills the given view with a plain placeholder marked as an ad; an
 * interstitial request shows nothing, as there is no ad to show.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class Ads {

    public static void banner(ViewGroup container) {
        TextView ad = new TextView(container.getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setTextColor(Color.BLACK);
        ad.setMinHeight(120);
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void interstitial(Context context) {
    }
}
