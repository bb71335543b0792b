package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the rb.exit.nativelibrary exit screen (no registry serves it): a plain exit prompt
 * (no ad is shown here) that finishes the activity given to init on yes.
 */
public class MyExitView {

    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    public static void OpenExitScreen(boolean isAdPurchased, boolean showGoogleAd, String adUnitId) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> activity.finish())
                .setNegativeButton("No", null)
                .show();
    }
}
