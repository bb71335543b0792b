/*
 * Converts a length in density-independent pixels to whole screen pixels, rounding to the nearest
 * pixel.
 */
package com.syviza.tools.storagespace.nb.fileManager.util;

import android.content.Context;

public class DisplayUtils {

	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

}
