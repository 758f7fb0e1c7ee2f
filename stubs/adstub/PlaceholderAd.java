package adstub;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * For the ad network stand-ins: a full-screen ad as a plain dialog naming it; its close calls onClose.
 */
public class PlaceholderAd {
    public static void show(Activity activity, String name, Runnable onClose) {
        new AlertDialog.Builder(activity)
                .setTitle(name)
                .setMessage("AD (stand-in)")
                .setPositiveButton("Close", null)
                .setOnDismissListener(dialog -> {
                    if (onClose != null) {
                        onClose.run();
                    }
                })
                .show();
    }
}
