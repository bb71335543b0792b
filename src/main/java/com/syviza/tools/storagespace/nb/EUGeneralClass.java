/*
 * Shared dialogs and checks: an online test on the active network, a consent dialog that stores
 * the ads-personalisation answer in FastSave, an exit dialog that finishes the activity, and a
 * short toast for errors. Both dialogs are built by ConformDialog, which fills one layout's
 * header, message and two buttons. The callers then attach click listeners to those buttons by id
 * and show the dialog.
 */
package com.syviza.tools.storagespace.nb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check, the ads consent dialog, the exit dialog and error toasts.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the app counts as offline.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks whether ads may be personalised and saves the answer; either answer sets the consent.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        Dialog consent_dialog = ConformDialog(activity, "Ads consent",
                "We show ads to keep this app free. May they be personalised to your interests?",
                "Yes", "No, thanks");
        // Yes means personalised ads, so non_personalize is saved as false; No saves true, which
        // GetAdRequest later turns into the npa extra.
        consent_dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(v -> {
            SaveConsent(false);
            consent_dialog.dismiss();
        });
        consent_dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(v -> {
            SaveConsent(true);
            consent_dialog.dismiss();
        });
        consent_dialog.show();
    }

    private static void SaveConsent(boolean non_personalize) {
        // The consent-set flag is written along with the answer, so the question counts as
        // answered whichever button is pressed.
        FastSave.getInstance().saveBoolean(EUGeneralHelper.ADS_CONSENT_SET_KEY, true);
        FastSave.getInstance().saveBoolean(EUGeneralHelper.SHOW_NON_PERSONALIZE_ADS_KEY, non_personalize);
    }

    public static void ExitDialog(Context context, Activity activity) {
        Dialog exit_dialog = ConformDialog(activity, "Exit", "Do you want to exit?", "Exit", "Cancel");
        exit_dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(v -> {
            exit_dialog.dismiss();
            // The dialog is dismissed before finishing so it does not outlive its activity's
            // window.
            activity.finish();
        });
        exit_dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(v -> exit_dialog.dismiss());
        exit_dialog.show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static Dialog ConformDialog(Activity activity, String header, String message, String yes, String no) {
        // The dialog has no title bar; the header text sits in the layout instead.
        Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).setText(header);
        ((TextView) dialog.findViewById(R.id.dialog_conform_txt_message)).setText(message);
        ((Button) dialog.findViewById(R.id.dialog_conform_btn_yes)).setText(yes);
        ((Button) dialog.findViewById(R.id.dialog_conform_btn_no)).setText(no);
        return dialog;
    }
}
