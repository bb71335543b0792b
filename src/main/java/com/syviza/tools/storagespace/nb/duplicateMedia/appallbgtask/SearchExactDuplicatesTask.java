/*
 * Reads every photo or video path from the MediaStore, computes an MD5 checksum of each existing
 * file on a background thread and buckets the files by checksum; buckets of two or more become the
 * exact tab's groups. Progress goes to the SearchListener on the UI thread. When the search ends,
 * the groups are stored through AppVarAndFunctions.setResults before SCANNING_FLAG_EXACT is
 * lowered and checkSearchFinish is called. getMediaFiles and toGroups are also used by the similar
 * search.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.appallbgtask;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.DuplicateDocumentsActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.SearchListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.IndividualGroupData;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.GeneralUsed;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the photos (or videos) of the MediaStore whose files have the same content, by MD5.
 */
public class SearchExactDuplicatesTask extends AsyncTask<Void, String, List<IndividualGroupData>> {
    final Activity activity;
    final Context context;
    final SearchListener searchListener;
    final String isImage;

    public SearchExactDuplicatesTask(Activity activity, Context context, SearchListener searchListener, String isImage) {
        this.activity = activity;
        this.context = context;
        this.searchListener = searchListener;
        this.isImage = isImage;
        // Raised here, on the UI thread, so the other task cannot finish first and open the
        // results alone.
        AppVarAndFunctions.SCANNING_FLAG_EXACT = true;
    }

    /**
     * The MediaStore photos, or videos when isImage is VIDEOS, whose files exist.
     */
    static List<ImageItem> getMediaFiles(Context context, String isImage) {
        Uri uri = isImage.equalsIgnoreCase(AppHelper.VIDEOS) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<ImageItem> items = new ArrayList<>();
        // Column 0 is the path and columns 1 and 2 the width and height; a null cursor gives an
        // empty list.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT}, null, null, null);
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(0));
            // Rows whose path is not an existing regular file are skipped.
            if (file.isFile()) {
                items.add(new ImageItem(file.getPath(), file.length(), file.lastModified(),
                        cursor.getInt(1) + " x " + cursor.getInt(2)));
            }
        }
        cursor.close();
        return items;
    }

    /**
     * The lists of two or more files, as groups whose first file is the one kept.
     */
    static List<IndividualGroupData> toGroups(Iterable<List<ImageItem>> lists) {
        List<IndividualGroupData> groups = new ArrayList<>();
        for (List<ImageItem> list : lists) {
            // Single-file lists are dropped: lists of sizes 1, 3 and 2 give two groups.
            if (list.size() > 1) {
                groups.add(new IndividualGroupData(list));
            }
        }
        return groups;
    }

    @Override
    protected List<IndividualGroupData> doInBackground(Void... voids) {
        // A LinkedHashMap keeps the buckets in the order their first file came from the
        // MediaStore, so the groups come out in that order.
        Map<String, List<ImageItem>> byChecksum = new LinkedHashMap<>();
        for (ImageItem item : getMediaFiles(context, isImage)) {
            // The cancel flag is read from preferences before every file; breaking out still
            // groups and returns the files checksummed so far.
            if (AppVarAndFunctions.getCancelFlag(context)) {
                break;
            }
            // index is a shared counter that is not reset here, so the count shown continues from
            // its value when the task started.
            publishProgress("scanning", String.valueOf(++AppVarAndFunctions.index));
            try {
                String checksum = DuplicateDocumentsActivity.getFileChecksum(new File(item.getImage()));
                if (!byChecksum.containsKey(checksum)) {
                    byChecksum.put(checksum, new ArrayList<>());
                }
                byChecksum.get(checksum).add(item);
            } catch (Exception e) {
                GeneralUsed.logmsg("Exact search skips " + item.getImage() + ": " + e.getMessage());
            }
        }
        publishProgress("sorting", "Grouping identical files...");
        return toGroups(byChecksum.values());
    }

    @Override
    protected void onProgressUpdate(String... values) {
        searchListener.updateUi(values);
    }

    @Override
    protected void onPostExecute(List<IndividualGroupData> groups) {
        AppVarAndFunctions.setResults(false, groups);
        // Lowered before checkSearchFinish so that the listener sees this search as finished.
        AppVarAndFunctions.SCANNING_FLAG_EXACT = false;
        searchListener.checkSearchFinish();
    }
}
