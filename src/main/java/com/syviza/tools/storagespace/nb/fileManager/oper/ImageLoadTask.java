/*
 * Decodes an image file into a small Bitmap on a background thread and shows it in the given
 * ImageView when done. doInBackground first reads only the image bounds, then picks a sample size
 * for a thumbnail based on 43 dp, then decodes again at that reduced resolution. onPostExecute
 * sets the result on the main thread.
 */
package com.syviza.tools.storagespace.nb.fileManager.oper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syviza.tools.storagespace.nb.fileManager.util.BitmapUtils;
import com.syviza.tools.storagespace.nb.fileManager.util.DisplayUtils;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView mImageView;
    private Context mContext;

    public ImageLoadTask(Context context, ImageView imageView) {
        super();
        mContext = context;
        mImageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String path = params[0];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int thumbSize = DisplayUtils.dipToPx(mContext, 43.0F);
        // The second argument is thumbSize scaled by 2.7/4.2; for example, 129 px gives 82.
        options.inSampleSize = BitmapUtils.computeSampleSize(
                options, (int)(thumbSize *  1.0 * 2.7 / 4.2), thumbSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        super.onPostExecute(bitmap);
    }

}
