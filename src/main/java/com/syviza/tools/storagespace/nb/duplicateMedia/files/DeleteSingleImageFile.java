package com.syviza.tools.storagespace.nb.duplicateMedia.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.IDeletionPermissionListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.IndividualGroupData;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Deletes the files queued from the preview, and holds the deletion steps the duplicate screens
 * share.
 */
public class DeleteSingleImageFile {
    final Context mContext;
    final Activity mActivity;

    public DeleteSingleImageFile(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    private static boolean isOnSdCard(String path) {
        return !path.startsWith(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Deletes the file from the disk, through the granted SD-card tree when it sits on one, and
     * its MediaStore row.
     */
    public static boolean deleteFile(Context context, ImageItem item) {
        boolean deleted = new File(item.getImage()).delete();
        String tree = AppVarAndFunctions.getStorageAccessFrameWorkURIPermission(context);
        if (!deleted && tree != null && isOnSdCard(item.getImage())) {
            DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(tree));
            // "/storage/1A2B-3C4D/DCIM/a.jpg": the parts after the volume name.
            String[] parts = item.getImage().split("/");
            for (int i = 3; i < parts.length && document != null; i++) {
                document = document.findFile(parts[i]);
            }
            deleted = document != null && document.delete();
        }
        if (deleted) {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{item.getImage()});
        }
        return deleted;
    }

    /**
     * Takes the deleted files out of their groups and drops the groups left with one file.
     */
    public static void removeFromGroups(List<IndividualGroupData> groups, List<ImageItem> deleted) {
        Set<String> paths = new HashSet<>();
        for (ImageItem item : deleted) {
            paths.add(item.getImage());
        }
        for (IndividualGroupData group : groups) {
            group.getIndividualGrpOfDupes().removeIf(item -> paths.contains(item.getImage()));
        }
        groups.removeIf(group -> group.getIndividualGrpOfDupes().size() < 2);
    }

    /**
     * Deletes the queued files. A file on an SD card with no tree granted yet opens the tree
     * picker (request 432) and leaves the queue for the activity to resume.
     */
    public void deleteImage(List<ImageItem> toDelete, List<IndividualGroupData> groups, IDeletionPermissionListener listener) {
        List<ImageItem> deleted = new ArrayList<>();
        for (ImageItem item : toDelete) {
            if (deleteFile(mContext, item)) {
                deleted.add(item);
            } else if (isOnSdCard(item.getImage()) && AppVarAndFunctions.getStorageAccessFrameWorkURIPermission(mContext) == null) {
                mActivity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 432);
                return;
            }
        }
        removeFromGroups(groups, deleted);
        AppVarAndFunctions.setResults(toDelete == AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar, groups);
        toDelete.clear();
        listener.deletionResponseLister(deleted, !deleted.isEmpty(), deleted.size() + " file(s) deleted", groups);
    }
}
