/*
 * Shows the nend startup interstitial for the spot ID in the string resources, with no close
 * listener passed.
 */
package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;

import net.nend.android.NendAdInterstitial;

import jp.co.velsavex.OniShibuya.R;

public class NendHelper {
    /** 起動時広告 */
    public static void showStartupAd(Activity activity) {
        NendAdInterstitial.showAd(activity, activity.getString(R.string.nend_startup_spot), null);
    }
}
