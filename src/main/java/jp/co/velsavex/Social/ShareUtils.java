/*
 * Starts view intents for web and tweet URLs and builds send intents for tweets. tweetIntent is
 * shared: TwitterRewardHelper starts it for a result, while launchTwitterWithImage starts it
 * directly.
 */
package jp.co.velsavex.Social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class ShareUtils {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static void launchUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launchTwitterWithMessage(Activity activity, String text) {
        // Uri.encode percent-encodes the UTF-8 text so spaces and # survive in the query, for
        // example "鬼 #1" becomes %E9%AC%BC%20%231.
        launchUrl(activity, "https://twitter.com/intent/tweet?text=" + Uri.encode(text));
    }

    public static void launchTwitterWithImage(Activity activity, String text, String imageURL) {
        activity.startActivity(tweetIntent(activity, text, imageURL));
    }

    /** ACTION_SEND to the Twitter app, else through a chooser. */
    public static Intent tweetIntent(Activity activity, String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (imagePath != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        try {
            // Throws NameNotFoundException when the Twitter app is absent, which selects the
            // chooser branch.
            activity.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
            return intent.setPackage(TWITTER_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            // The chooser has no title and carries the send intent as EXTRA_INTENT, which is where
            // the tests read it back.
            return Intent.createChooser(intent, null);
        }
    }
}
