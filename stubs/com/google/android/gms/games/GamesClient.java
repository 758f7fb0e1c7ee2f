package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Google Play Games (a sign-in service that no registry serves): connect signs in;
 * screens are Intents naming them; scores and achievements are logged.
 */
public class GamesClient {
    private static final String TAG = "GamesClient";
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.games.SIGN_IN");
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }

    public void submitScore(String leaderboardId, long score) {
        Log.i(TAG, "submitScore " + leaderboardId + " " + score);
    }

    public void unlockAchievement(String achievementId) {
        Log.i(TAG, "unlockAchievement " + achievementId);
    }
}
