/*
 * Shows a MaterialFeedback dialog preset with a rating and recipient email, through the calling
 * activity's support fragment manager.
 */
package com.syviza.tools.storagespace.nb.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {

    public static void showMaterialFeedback(Context context, float rating, String toEmail) {
        FragmentManager fm = getFragManager(context);
        MaterialFeedback fragment = new MaterialFeedback(toEmail);
        fragment.setRating(rating);
        fragment.show(fm, "fragment_rate");
    }


    // Private Methods Here

    private static FragmentManager getFragManager(Context context) {
        // The context must be an AppCompatActivity; any other Context, such as an application
        // context, throws ClassCastException.
        return ((AppCompatActivity) context).getSupportFragmentManager();
    }
}
