package com.syviza.tools.storagespace.nb.Utils;

import android.app.Dialog;
import android.content.Context;

import com.syviza.tools.storagespace.nb.R;

/**
 * Progress of a deletion, in percent, on a linear progress bar.
 */
public class DeleteDialog extends Dialog {

    public DeleteDialog(Context context) {
        super(context, R.style.TransparentBackground);
        setContentView(R.layout.dialog_delete);
    }
}
