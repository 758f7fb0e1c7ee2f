/*
 * Forwards the host activity's lifecycle to the Flurry session and to one static nend banner view,
 * keeps the window in immersive full screen, and asks before leaving on back. doOnCreate must run
 * first, because it builds the banner that the resume, pause and destroy calls use and that
 * SceneManager later places and shows.
 */
package jp.co.velsavex.Advertising;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import net.nend.android.NendAdView;

import java.util.Locale;

import jp.co.velsavex.OniShibuya.R;

/**
 * Hands the activity's lifecycle to Flurry and the ad networks, and owns the native banner.
 */
public class AdvertisingManager {
    /**
     * Package-visible so SceneManager can size and show it; null until doOnCreate, so every other
     * call here depends on doOnCreate having run.
     */
    static NendAdView nativeBanner;

    public static void doOnCreate(FragmentActivity activity, FrameLayout frameLayout) {
        new FlurryAgent.Builder().build(activity, activity.getString(R.string.flurry_api_key));
        // Hidden until a scene that lists it shows it.
        nativeBanner = new NendAdView(activity, activity.getString(R.string.nend_banner_spot));
        nativeBanner.setVisibility(View.GONE);
        // Added after the frame's existing children, so it draws above them.
        frameLayout.addView(nativeBanner);
    }

    public static void doOnStart(FragmentActivity activity) {
        FlurryAgent.onStartSession(activity);
    }

    public static void doOnResume(FragmentActivity activity) {
        nativeBanner.resume();
    }

    public static void doOnPause(FragmentActivity activity) {
        nativeBanner.pause();
    }

    public static void doOnStop(FragmentActivity activity) {
        FlurryAgent.onEndSession(activity);
    }

    public static void doOnDestroy(FragmentActivity activity) {
        nativeBanner.destroy();
    }

    /** Ads and dialogs clear the immersive full-screen flags. */
    public static void doOnWindowFocusChanged(FragmentActivity activity, boolean hasFocus) {
        if (hasFocus) {
            // Nothing happens on focus loss; the flags are set again each time focus comes back,
            // for example after the exit dialog closes.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 終了確認ダイアログ。はいでアクティビティを終了、いいえでゲームに戻る。
     */
    public static void doOnBackPressed(final FragmentActivity activity) {
        // Japanese text only for the exact ja_JP default; plain ja or any other locale gets
        // English.
        boolean ja = Locale.getDefault().equals(Locale.JAPAN);
        // The negative button has a null listener, so it only dismisses the dialog and the game
        // goes on.
        new AlertDialog.Builder(activity)
                .setTitle(ja ? "終了確認" : "Exit")
                .setMessage(ja ? "ゲームを終了しますか？" : "Do you want to quit the game?")
                .setPositiveButton(ja ? "はい" : "YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(ja ? "いいえ" : "NO", null)
                .show();
    }
}
