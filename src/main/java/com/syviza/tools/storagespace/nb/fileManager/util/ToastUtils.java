/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the current
 * toast instead of queueing another.
 */
package com.syviza.tools.storagespace.nb.fileManager.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	private static Toast toast;


	public static void show(Context context, String msg) {
		// The context is used only on the first call; later calls reuse that Toast and change only
		// its text.
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}

		toast.show();
	}

	/**
	 * Same as above, but msg is a string resource id.
	 */
	public static void show(Context context, int msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}

		toast.show();
	}

}
