package com.syviza.tools.storagespace.nb.duplicateMedia.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /**
     * Decodes the file at a power-of-two sample size that keeps it at least width x height, or
     * returns null when it is not an image.
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
