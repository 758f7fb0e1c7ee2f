/*
 * Keeps one static GamesClient bound to the activity lifecycle: built in onCreate, connected in
 * onStart, disconnected in onStop and dropped in onDestroy. Leaderboard and score calls check the
 * connection first; showing the leaderboard while disconnected starts the sign-in screen instead,
 * and a RESULT_OK from it connects again.
 */
package jp.co.velsavex.Social.GooglePlayServices;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.games.GamesClient;

import jp.co.velsavex.OniShibuya.R;

/**
 * Play Games: sign-in, the world leaderboard and the levels' achievements.
 */
public class GooglePlayServicesManager {
    private static final int REQUEST_SIGN_IN = 9001;
    private static GamesClient client;

    public static void doOnCreate(FragmentActivity activity) {
        client = new GamesClient();
    }

    public static void doOnStart(FragmentActivity activity) {
        client.connect();
    }

    public static void doOnStop(FragmentActivity activity) {
        client.disconnect();
    }

    public static void doOnDestroy(FragmentActivity activity) {
        // Calls made after this and before the next doOnCreate find client null.
        client = null;
    }

    public static void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled sign-in leaves the client disconnected until the next doOnStart connects it.
        if (requestCode == REQUEST_SIGN_IN && resultCode == Activity.RESULT_OK) {
            client.connect();
        }
    }

    public static void showWorldLeaderboard(FragmentActivity activity) {
        if (client.isConnected()) {
            activity.startActivity(client.getLeaderboardIntent(activity.getString(R.string.leaderboard_world)));
        } else {
            activity.startActivityForResult(client.getSignInIntent(), REQUEST_SIGN_IN);
        }
    }

    public static void pushAcomplishements(FragmentActivity activity, long score, int level) {
        // While disconnected, both the score and the achievement are dropped, not queued for
        // later.
        if (client.isConnected()) {
            client.submitScore(activity.getString(R.string.leaderboard_world), score);
            // level indexes the achievements array directly, for example level 1 unlocks its
            // second entry.
            client.unlockAchievement(activity.getResources().getStringArray(R.array.achievements)[level]);
        }
    }
}
