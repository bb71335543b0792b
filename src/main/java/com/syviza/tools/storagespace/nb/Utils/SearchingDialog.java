package com.syviza.tools.storagespace.nb.Utils;

import android.app.Dialog;
import android.content.Context;

import com.syviza.tools.storagespace.nb.R;

/**
 * Shown while a duplicate scan runs: the scan type, the number of files scanned and a stop button.
 */
public class SearchingDialog extends Dialog {

    public SearchingDialog(Context context) {
        super(context, R.style.TransparentBackground);
        setContentView(R.layout.dialog_searching);
    }
}
