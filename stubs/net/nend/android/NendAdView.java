package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for nend's banner (an ad service that no registry serves): a solid-colour view with the
 * word "AD" on it; resume and pause are logged, destroy takes it off the screen.
 */
public class NendAdView extends TextView {
    private static final String TAG = "NendAdView";
    private final String spotId;

    public NendAdView(Context context, String spotId) {
        super(context);
        this.spotId = spotId;
        setText("AD");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setTextColor(Color.BLACK);
    }

    public void resume() {
        Log.i(TAG, "resume " + spotId);
    }

    public void pause() {
        Log.i(TAG, "pause " + spotId);
    }

    public void destroy() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
