package com.syviza.tools.storagespace.nb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Static helpers and flags shared by the screens.
 */
public class AppHelper {

    public static final String PHOTOS = "Photos";
    public static final String VIDEOS = "Videos";
    /**
     * Set by DuplicateToolsActivity to PHOTOS or VIDEOS before the scan starts.
     */
    public static String is_image = "";
    /**
     * Storage root the file manager opens: 0 primary storage, 1 first removable volume, 2 Downloads.
     */
    public static int Internal_Click;
    public static PackageInfo packageInfo;

    public static String Size_Converter(long size) {
        // Sizes of zero or less print just "0" with no unit.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns the root of the first removable volume, or null when there is none.
     */
    public static String isRemovableSDCardAvailable(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (File dir : dirs) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                return index > 0 ? path.substring(0, index) : path;
            }
        }
        return null;
    }

    public static boolean isSystemPackage(PackageInfo packageInfo) {
        return AppConstants.isSystemPackage(packageInfo);
    }
}
