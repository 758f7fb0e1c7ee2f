/*
 * Starts a tweet share intent for a result and, when it comes back RESULT_OK, sets a flag in the
 * preferences file the game reads. The host activity must forward its onActivityResult here for
 * the flag to be written.
 */
package jp.co.velsavex.GameUtils.Rewards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.co.velsavex.Social.ShareUtils;

/**
 * ツイートでリワード。報酬はゲームが読む Cocos2d-x の UserDefault (Cocos2dxPrefsFile) に書く。
 */
public class TwitterRewardHelper {
    private static final int REQUEST_TWEET = 1002;
    public static final String REWARD_KEY = "TwitterReward";
    /**
     * Stored at launch and used to open the preferences when the result arrives.
     */
    private static Activity activity;

    public static void launchTwitter(Activity activity, String message) {
        // A null path gives a text-only share.
        launchTwitter(activity, message, null);
    }

    public static void launchTwitter(Activity activity, String message, String path) {
        TwitterRewardHelper.activity = activity;
        activity.startActivityForResult(ShareUtils.tweetIntent(activity, message, path), REQUEST_TWEET);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TWEET && resultCode == Activity.RESULT_OK) {
            // commit writes synchronously, so the flag is stored before this returns; this class
            // only ever sets it to true.
            activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                    .putBoolean(REWARD_KEY, true).commit();
        }
    }
}
