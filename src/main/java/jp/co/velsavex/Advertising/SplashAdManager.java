/*
 * Shows one full-screen interstitial from nend or i-mobile and hides the native banner first. All
 * three entry points funnel into show, which works on the UI thread so the game may call from its
 * own thread. This class never shows the banner again; that is left to the caller's onClose, for
 * instance through SceneManager.setNativeBannerVisible.
 */
package jp.co.velsavex.Advertising;

import android.support.v4.app.FragmentActivity;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import net.nend.android.NendAdInterstitial;

import jp.co.velsavex.OniShibuya.R;

/**
 * Optional full-screen ads; the native banner is hidden while one shows.
 */
public class SplashAdManager {
    public interface SplashAdListener {
        void onClose();
    }

    /**
     * index picks an entry of optional_ad_spots on the calling thread; an index outside the array
     * throws before the banner is touched.
     */
    public static void showOptionalAd(FragmentActivity activity, int index, SplashAdListener listener) {
        show(activity, false, activity.getResources().getStringArray(R.array.optional_ad_spots)[index], listener);
    }

    public static void showOptionalAdRank(FragmentActivity activity, SplashAdListener listener) {
        show(activity, false, activity.getString(R.string.nend_rank_spot), listener);
    }

    public static void showIMobileOptionalAd(FragmentActivity activity, SplashAdListener listener) {
        show(activity, true, activity.getString(R.string.imobile_spot), listener);
    }

    private static void show(final FragmentActivity activity, final boolean iMobile, final String spotId,
                             final SplashAdListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This already runs on the UI thread, so the runOnUiThread inside setBannerVisible
                // hides the banner at once, before the ad starts.
                SceneManager.setBannerVisible(activity, false);
                // Wrapped because both SDK calls take a Runnable as their close callback.
                Runnable onClose = new Runnable() {
                    @Override
                    public void run() {
                        listener.onClose();
                    }
                };
                // The flag, not the spot ID, picks the SDK; only showIMobileOptionalAd sets it.
                if (iMobile) {
                    ImobileSdkAd.showAd(activity, spotId, onClose);
                } else {
                    NendAdInterstitial.showAd(activity, spotId, onClose);
                }
            }
        });
    }
}
