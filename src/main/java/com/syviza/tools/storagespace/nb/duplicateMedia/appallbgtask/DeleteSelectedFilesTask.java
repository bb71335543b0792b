/*
 * Deletes the marked files off the UI thread, then, back on the UI thread, recomputes the tab's
 * groups and totals, resets every check box, rebuilds the tab's list with a fresh adapter and
 * reports the outcome. The tab is told apart only by whether the list passed in is the very
 * similar-tab list object held in AppVarAndFunctions; any other list is treated as the exact tab.
 * The listener must also implement MarkedListener, since it is cast to that type for the adapter
 * and the dialog.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.appallbgtask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.syviza.tools.storagespace.nb.duplicateMedia.adapter.IndividualGroupAdapter;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.IDeletionPermissionListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.MarkedListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.IndividualGroupData;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;
import com.syviza.tools.storagespace.nb.duplicateMedia.files.DeleteSingleImageFile;
import com.syviza.tools.storagespace.nb.duplicateMedia.fragment.FragmentExactPhotos;
import com.syviza.tools.storagespace.nb.duplicateMedia.fragment.FragmentSimilarPhotos;
import com.syviza.tools.storagespace.nb.duplicateMedia.utility.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the files marked on a tab, takes them out of its groups, shows the groups left and
 * reports the memory recovered. The listener is the tab's fragment.
 */
public class DeleteSelectedFilesTask extends AsyncTask<Void, Void, List<ImageItem>> {
    final Context context;
    final Activity activity;
    final String prompt;
    final List<ImageItem> toDelete;
    final List<IndividualGroupData> groups;
    final IDeletionPermissionListener listener;

    public DeleteSelectedFilesTask(Context context, Activity activity, String prompt, List<ImageItem> toDelete,
                                   List<IndividualGroupData> groups, IDeletionPermissionListener listener) {
        this.context = context;
        this.activity = activity;
        this.prompt = prompt;
        this.toDelete = toDelete;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    protected List<ImageItem> doInBackground(Void... voids) {
        List<ImageItem> deleted = new ArrayList<>();
        // Iterates over a copy, so the marked list can change on the UI thread during the loop
        // without disturbing it. Only files whose deletion returns true go into the result; failed
        // ones are dropped without notice.
        for (ImageItem item : new ArrayList<>(toDelete)) {
            if (DeleteSingleImageFile.deleteFile(context, item)) {
                deleted.add(item);
            }
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(List<ImageItem> deleted) {
        boolean similar = toDelete == AppVarAndFunctions.file_To_Be_Deleted_Similar;
        // The recovered size counts only the files actually deleted: three deleted files of 1 500
        // 000 bytes in all give "1.4MB".
        long size = 0;
        for (ImageItem item : deleted) {
            size += item.getSizeOfTheFile();
        }
        DeleteSingleImageFile.removeFromGroups(groups, deleted);
        // Recomputes the tab's duplicate count and freeable size from the groups once the deleted
        // files are taken out.
        AppVarAndFunctions.setResults(similar, groups);
        // Clears every mark left, so nothing from the previous selection stays marked in the
        // rebuilt list.
        for (IndividualGroupData group : groups) {
            group.setGroupSetCheckBox(false);
            for (ImageItem item : group.getIndividualGrpOfDupes()) {
                item.setImageCheckBox(false);
            }
        }
        IndividualGroupAdapter adapter = new IndividualGroupAdapter(context, activity, groups, (MarkedListener) listener,
                AppVarAndFunctions.getImageLoadingInstance(), AppVarAndFunctions.getOptions());
        (similar ? FragmentSimilarPhotos.recyler_similar_photos : FragmentExactPhotos.recyler_exact_photos).setAdapter(adapter);
        // With no group left, the delete bar of that tab is hidden.
        if (groups.isEmpty()) {
            (similar ? FragmentSimilarPhotos.rel_delete : FragmentExactPhotos.rel_delete).setVisibility(View.GONE);
        }
        // The flag is true when at least one file went; the whole deleted list and the groups left
        // are passed on.
        listener.deletionResponseLister(deleted, !deleted.isEmpty(), prompt, groups);
        new MaterialDialog(context, activity).MemoryRecoveredInfoDialog(deleted.size() + " file(s) deleted.",
                "Memory recovered: " + AppVarAndFunctions.getStringSizeLengthFile(size), prompt, size, (MarkedListener) listener);
    }
}
