/*
 * Asks whether to watch a rewarded Heyzap video for a hint, starts the video activity for a result
 * on yes, and shows the hint text once that activity returns RESULT_OK. The activity and hint wait
 * in static fields between the two steps, so the host activity must forward its onActivityResult
 * here.
 */
package jp.co.velsavex.GameUtils.Rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.heyzap.sdk.ads.IncentivizedActivity;

import java.util.Locale;

/**
 * ヒント：リワード動画を見たらヒントを表示する。
 */
public class HintHelper {
    /**
     * Kept apart from TwitterRewardHelper's 1002 and the sign-in's 9001 so each helper reacts only
     * to its own result.
     */
    private static final int REQUEST_HINT_VIDEO = 1001;
    /**
     * Both fields are set only when yes is tapped, so a later yes replaces an earlier pending
     * hint, and refusing a prompt leaves the pending one as it was.
     */
    private static Activity activity;
    private static String hint;

    public static void showHintAlert(final Activity activity, final String message, final int num) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean ja = Locale.getDefault().equals(Locale.JAPAN);
                new AlertDialog.Builder(activity)
                        .setTitle(ja ? "ヒント" + num : "Hint " + num)
                        .setMessage(ja ? "動画を見てヒントを表示しますか？" : "Watch a video to see the hint?")
                        .setPositiveButton(ja ? "はい" : "YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HintHelper.activity = activity;
                                hint = message;
                                activity.startActivityForResult(new Intent(activity, IncentivizedActivity.class), REQUEST_HINT_VIDEO);
                            }
                        })
                        .setNegativeButton(ja ? "いいえ" : "NO", null)
                        .show();
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, or a cancelled video, shows nothing; the hint appears with an
        // untranslated OK button.
        if (requestCode == REQUEST_HINT_VIDEO && resultCode == Activity.RESULT_OK) {
            new AlertDialog.Builder(activity).setMessage(hint).setPositiveButton("OK", null).show();
        }
    }
}
