/*
 * Shows a Heyzap interstitial on the given activity through one static call, keeping no state.
 */
package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;

import com.heyzap.sdk.ads.InterstitialAd;

public class HeyzapHepler {
    /** 自社広告 */
    public static void showInterstitialHouseAd(Activity activity) {
        InterstitialAd.display(activity);
    }
}
