package com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;

public class GeneralUsed {

    public static void logmsg(String msg) {
        Log.d("DuplicateMedia", msg);
    }

    public static void showmsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the picked folder is the root of a removable volume (an SD card), whose name is
     * the volume's, e.g. "1A2B-3C4D".
     */
    public static boolean isSelectedStorageAccessFrameWorkPathIsProper(Activity activity, String dirName) {
        File[] dirs = ContextCompat.getExternalFilesDirs(activity, null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getPath();
                String root = path.substring(0, path.indexOf("/Android/data"));
                if (new File(root).getName().equals(dirName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
