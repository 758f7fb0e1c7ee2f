/*
 * Asks the player for a review and, on yes, opens the app's store listing. showRateDialog may be
 * called from any thread because it builds the dialog on the UI thread; rate opens the page
 * directly.
 */
package jp.co.velsavex.Social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class RateApp {
    /** レビュー依頼ダイアログ */
    public static void showRateDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean ja = Locale.getDefault().equals(Locale.JAPAN);
                new AlertDialog.Builder(activity)
                        .setTitle(ja ? "レビューのお願い" : "Rate this game")
                        .setMessage(ja ? "楽しんでいただけたら、レビューをお願いします。" : "If you enjoy the game, please rate it.")
                        .setPositiveButton(ja ? "はい" : "YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Click listeners run on the UI thread, so rate starts the
                                // activity from there.
                                rate(activity);
                            }
                        })
                        .setNegativeButton(ja ? "いいえ" : "NO", null)
                        .show();
            }
        });
    }

    /** The store page, or the web page when no store app takes it. */
    public static void rate(Activity activity) {
        String id = activity.getPackageName();
        // The package name serves as the store ID, for example jp.co.velsavex.OniShibuya gives a
        // market URI ending in id=jp.co.velsavex.OniShibuya.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        // null means no installed app handles the market scheme; only then is the same ACTION_VIEW
        // intent pointed at the web page.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id));
        }
        activity.startActivity(intent);
    }
}
