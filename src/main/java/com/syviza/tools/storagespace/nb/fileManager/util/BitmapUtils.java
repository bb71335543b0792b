/*
 * Computes an integer down-sampling factor for bitmap decoding from the source size held in
 * BitmapFactory.Options and a target display size.
 */
package com.syviza.tools.storagespace.nb.fileManager.util;

import android.graphics.BitmapFactory;

public class BitmapUtils {

	/**
	 * 获取等比缩放时的比例
	 * 
	 * @param targetWidth
	 *            要显示的宽度
	 * @param targetHeigh
	 *            要显示的高度
	 * @param option
	 *            图片原来的大小
	 */
	public static int computeSampleSize(BitmapFactory.Options option,
			int targetWidth, int targetHeigh) {
		int inSampleSize = -1;
		if (option == null) {
			return -1;
		}
		int bitmapWidth = option.outWidth;
		int bitmapHeight = option.outHeight;
		// Only the longer side is compared: a 4000x3000 source with target 400x300 gives 4000/400
		// = 10, and integer division truncates, so 1000/300 gives 3.
		if (bitmapWidth > bitmapHeight)
			inSampleSize = bitmapWidth / targetWidth;
		else
			inSampleSize = bitmapHeight / targetHeigh;
		return inSampleSize;
	}
}
