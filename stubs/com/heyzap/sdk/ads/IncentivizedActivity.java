package com.heyzap.sdk.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for Heyzap's incentivized (reward) video, an ad service that no registry serves: a
 * plain placeholder screen; closing it with Back returns RESULT_OK as a watched video does.
 */
public class IncentivizedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Heyzap video (stand-in)\nBack to close");
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        setContentView(view);
        setResult(RESULT_OK);
    }
}
