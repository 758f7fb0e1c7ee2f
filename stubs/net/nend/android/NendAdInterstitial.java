package net.nend.android;

import android.app.Activity;

import adstub.PlaceholderAd;

/**
 * Stand-in for nend's interstitial ad (an ad service that no registry serves): a placeholder dialog.
 */
public class NendAdInterstitial {
    public static void showAd(Activity activity, String spotId, Runnable onClose) {
        PlaceholderAd.show(activity, "nend " + spotId, onClose);
    }
}
