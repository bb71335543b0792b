/*
 * Builds a non-cancelable dialog of a platform spinner beside a message, whose text each
 * setConfiguration call replaces from ArcConfiguration.
 */
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for com.leo:simplearcloader's SimpleArcDialog (no registry serves it): a plain
 * progress dialog (spinner and message) that the user cannot cancel.
 */
public class SimpleArcDialog extends Dialog {

    private final TextView message;

    public SimpleArcDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(pad, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
        setConfiguration(new ArcConfiguration(context));
    }

    public void setConfiguration(ArcConfiguration configuration) {
        message.setText(configuration.getText());
    }
}
