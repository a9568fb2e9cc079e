/*
 * Stand-in for the ad network, which is not rebuilt here: no ad is loaded or shown. Each call
 * writes one log line naming the ad that was asked for, so a run shows it.
 */
package com.eldevel.suits.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

public class AdBannerHelper {
    public static final String TAG = "AdBannerHelper";
    private final Activity activity;

    public AdBannerHelper(Activity activity) {
        this.activity = activity;
    }

    /** Leaves the banner space empty. */
    public void loadBanner(LinearLayout adLayout) {
        Log.i(TAG, "banner ad asked for by " + activity.getClass().getSimpleName());
    }

    /** Shows nothing. */
    public static void showInterstitial(Context context) {
        Log.i(TAG, "interstitial ad asked for");
    }
}
