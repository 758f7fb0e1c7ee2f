/*
 * Robolectric run that serves the stubs/json folder on a local JSON server, builds the OniShibuya
 * activity through its full setup, and prints what the frame holds: each child's text or the view
 * itself, marked when hidden, then the latest alert dialog's title, message and button labels.
 */
package jp.co.velsavex.OniShibuya;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import jsonserver.JsonServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** The start: serves stubs/json on localhost:8080, launches OniShibuya and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Sends Android log output to stdout so it prints beside the views.
        ShadowLog.stream = System.out;
        // Port 8080 matches the default URLs in CheckRecomJson and CheckSplSpfJson, which this run
        // leaves as they are.
        HttpServer server = JsonServer.start(8080, new File("stubs/json"));
        OniShibuya activity = Robolectric.buildActivity(OniShibuya.class).setup().get();
        // Stopped right after setup, so only requests made during launch get answers.
        server.stop(0);
        // The content view's first child is the game's frame; its children print in drawing order.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View view = frame.getChildAt(i);
            System.out.println("view: " + (view instanceof TextView ? ((TextView) view).getText() : view)
                    + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog was shown during launch, and then nothing is printed.
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
    }
}
