package jp.co.velsavex.Advertising;

import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import jp.co.velsavex.OniShibuya.R;

/**
 * Places the native banner on the game's frame and shows it in the scenes that list it. The game
 * calls from its own thread, so view changes run on the UI thread.
 */
public class SceneManager {
    private static boolean bannerScene;

    public static void setWindowSize(final FragmentActivity activity, final float x, final float y) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int[] rect = activity.getResources().getIntArray(R.array.native_banner_rect);
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                float scaleX = dm.widthPixels / x;
                float scaleY = dm.heightPixels / y;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        (int) (rect[2] * scaleX), (int) (rect[3] * scaleY));
                params.leftMargin = (int) (rect[0] * scaleX);
                // Cocos2d-x's y axis goes up from the bottom.
                params.topMargin = (int) ((y - rect[1] - rect[3]) * scaleY);
                AdvertisingManager.nativeBanner.setLayoutParams(params);
            }
        });
    }

    public static void setScene(FragmentActivity activity, int sceneType) {
        bannerScene = false;
        for (int scene : activity.getResources().getIntArray(R.array.banner_scenes)) {
            if (scene == sceneType) {
                bannerScene = true;
            }
        }
        setNativeBannerVisible(activity);
    }

    /** After a full-screen ad. */
    public static void setNativeBannerVisible(FragmentActivity activity) {
        setBannerVisible(activity, bannerScene);
    }

    static void setBannerVisible(FragmentActivity activity, final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertisingManager.nativeBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
