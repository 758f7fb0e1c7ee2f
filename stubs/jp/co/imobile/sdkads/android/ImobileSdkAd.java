package jp.co.imobile.sdkads.android;

import android.app.Activity;

import adstub.PlaceholderAd;

/**
 * Stand-in for i-mobile's full-screen ad (an ad service that no registry serves): a placeholder
 * dialog.
 */
public class ImobileSdkAd {
    public static void showAd(Activity activity, String spotId, Runnable onClose) {
        PlaceholderAd.show(activity, "i-mobile " + spotId, onClose);
    }
}
