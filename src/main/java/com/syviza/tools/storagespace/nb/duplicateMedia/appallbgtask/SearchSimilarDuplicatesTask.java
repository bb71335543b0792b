/*
 * Runs in two passes on a background thread. First, each MediaStore photo, or a frame of each
 * video, is decoded to a bitmap and reduced to a 64-bit hash; files that give no bitmap are
 * dropped. Then the files are clustered greedily in MediaStore order: each file not yet taken
 * starts a list and takes every later free file that is similar enough to it, not to the list's
 * other members. As in the exact search, the results go to AppVarAndFunctions.setResults, here as
 * the similar tab, before the scanning flag is lowered and the listener is told.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.appallbgtask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.DuplicateDocumentsActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.SearchListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.IndividualGroupData;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.GeneralUsed;
import com.syviza.tools.storagespace.nb.duplicateMedia.utility.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups the photos (or the frames at one second of the videos) that look alike: each gets a
 * 64-bit difference hash, and two files join when their likeness, 100 % for equal hashes down to
 * 0 % for the half of the bits that chance alone makes equal, reaches MATCHING_PERCENT. Files with
 * the same content as one already in the group are left to the exact search.
 */
public class SearchSimilarDuplicatesTask extends AsyncTask<Void, String, List<IndividualGroupData>> {
    final Activity activity;
    final Context context;
    final SearchListener searchListener;
    final String isImage;

    public SearchSimilarDuplicatesTask(Activity activity, Context context, SearchListener searchListener, String isImage) {
        this.activity = activity;
        this.context = context;
        this.searchListener = searchListener;
        this.isImage = isImage;
        AppVarAndFunctions.SCANNING_FLAG_SIMILAR = true;
    }

    private Bitmap picture(String path) {
        if (!isImage.equalsIgnoreCase(AppHelper.VIDEOS)) {
            // Photos are decoded at a requested 64 x 64, which is enough for the 9 x 8 grid.
            return BitmapLoader.loadBitmap(path, 64, 64);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The time is given in microseconds, so this is the frame at one second. A
            // RuntimeException while reading gives null, and the video is skipped.
            return retriever.getFrameAtTime(1000000);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Released in finally on every path; an error while releasing is ignored so that
                // it cannot replace the frame returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Mean brightness of 9 x 8 cells; each bit tells whether a cell is darker than its right-hand
     * neighbour.
     */
    static long fingerprint(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        long[] sums = new long[72];
        long[] counts = new long[72];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x];
                // Column x*9/w runs from 0 to 8 and row y*8/h from 0 to 7, so cells run from 0 to
                // 71. In a 64 x 64 bitmap, pixel (63, 63) falls in column 8, row 7, cell 71.
                int cell = (y * 8 / h) * 9 + x * 9 / w;
                sums[cell] += Color.red(c) + Color.green(c) + Color.blue(c);
                counts[cell]++;
            }
        }
        long hash = 0;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                int cell = row * 9 + col;
                // Compares the two mean brightnesses by cross-multiplying sums and counts, which
                // avoids division. col stops at 7, so cell + 1 stays in the same row, and the
                // first cell ends up as the highest bit.
                hash = (hash << 1) | (sums[cell] * counts[cell + 1] < sums[cell + 1] * counts[cell] ? 1 : 0);
            }
        }
        return hash;
    }

    private static String checksum(ImageItem item) {
        try {
            // A file that cannot be read falls back to its path, so it counts as distinct content
            // and stays in the group.
            return DuplicateDocumentsActivity.getFileChecksum(new File(item.getImage()));
        } catch (Exception e) {
            return item.getImage();
        }
    }

    @Override
    protected List<IndividualGroupData> doInBackground(Void... voids) {
        List<ImageItem> files = SearchExactDuplicatesTask.getMediaFiles(context, isImage);
        // items and hashes are parallel lists: entry k of hashes belongs to entry k of items.
        List<ImageItem> items = new ArrayList<>();
        List<Long> hashes = new ArrayList<>();
        for (int i = 0; i < files.size() && !AppVarAndFunctions.getCancelFlag(context); i++) {
            publishProgress("sorting", "Looking at " + (i + 1) + " of " + files.size());
            Bitmap bitmap = picture(files.get(i).getImage());
            if (bitmap != null) {
                items.add(files.get(i));
                hashes.add(fingerprint(bitmap));
            }
        }
        List<List<ImageItem>> lists = new ArrayList<>();
        boolean[] grouped = new boolean[items.size()];
        for (int i = 0; i < items.size() && !AppVarAndFunctions.getCancelFlag(context); i++) {
            if (grouped[i]) {
                continue;
            }
            publishProgress("sorting", "Comparing " + (i + 1) + " of " + items.size());
            List<ImageItem> list = new ArrayList<>();
            list.add(items.get(i));
            Set<String> checksums = null;
            for (int j = i + 1; j < items.size(); j++) {
                // Each differing bit costs two points out of 64: 10 differing bits give (64 - 20)
                // * 100 / 64 = 68, 16 give 50, and 32 or more give 0.
                int likeness = Math.max(0, 64 - 2 * Long.bitCount(hashes.get(i) ^ hashes.get(j))) * 100 / 64;
                if (!grouped[j] && likeness >= AppVarAndFunctions.MATCHING_PERCENT) {
                    // A match is marked as taken even when its content repeats and it is left out,
                    // so it never seeds a group of its own.
                    grouped[j] = true;
                    // Checksums are computed only once a first match appears, so files with no
                    // match are never read in full.
                    if (checksums == null) {
                        checksums = new HashSet<>();
                        checksums.add(checksum(items.get(i)));
                    }
                    if (checksums.add(checksum(items.get(j)))) {
                        list.add(items.get(j));
                    }
                }
            }
            // One-file lists are added here and dropped later by toGroups.
            lists.add(list);
        }
        GeneralUsed.logmsg("Similar search at " + AppVarAndFunctions.MATCHING_PERCENT + "%: " + lists.size() + " sets");
        return SearchExactDuplicatesTask.toGroups(lists);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        searchListener.updateUi(values);
    }

    @Override
    protected void onPostExecute(List<IndividualGroupData> groups) {
        AppVarAndFunctions.setResults(true, groups);
        AppVarAndFunctions.SCANNING_FLAG_SIMILAR = false;
        searchListener.checkSearchFinish();
    }
}
