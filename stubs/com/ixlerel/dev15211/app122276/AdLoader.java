/*
 * Stand-in for the ad network's banner loader, which is not rebuilt here: it shows one plain
 * placeholder banner that names the placement, and fetches nothing.
 */
package com.ixlerel.dev15211.app122276;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {

    /** Puts a banner into the layout in place of what it held. */
    public static void load(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        TextView banner = new TextView(activity);
        banner.setText("Ad: " + placement.name());
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }
}
