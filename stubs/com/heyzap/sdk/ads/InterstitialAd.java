package com.heyzap.sdk.ads;

import android.app.Activity;

import adstub.PlaceholderAd;

/**
 * Stand-in for Heyzap's interstitial ad (an ad service that no registry serves): a placeholder dialog.
 */
public class InterstitialAd {
    public static void display(Activity activity) {
        PlaceholderAd.show(activity, "Heyzap house ad", null);
    }
}
