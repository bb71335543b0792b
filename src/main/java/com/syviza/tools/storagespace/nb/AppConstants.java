/*
 * Static helpers for the app lists and screen transitions: a usage-access check through
 * AppOpsManager, a fade transition applied when entering and leaving screens, date and size
 * formatting handed to DateConverter and AppHelper, and a system-app test on package flags.
 */
package com.syviza.tools.storagespace.nb;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.syviza.tools.storagespace.nb.Utils.DateConverter;

/**
 * Static helpers shared by the app lists and the screen transitions.
 */
public class AppConstants {

    public static final int APP_USAGE_STATE_REQUEST_CODE = 1001;
    /**
     * An app counts as unused once it has not been used for this many days (within the one-month
     * usage window).
     */
    public static int usage_days = 7;

    public static boolean HasUsageStatePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT, where the platform decides from
        // the manifest permission, reads as not granted here.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static String setDateFormat(long milliSeconds) {
        return DateConverter.getDate(milliSeconds, "dd/MM/yyyy");
    }

    /**
     * A package whose applicationInfo is null counts as not a system app.
     */
    public static boolean isSystemPackage(PackageInfo packageInfo) {
        return packageInfo.applicationInfo != null
                && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * For example, 1536 bytes gives one digit group and prints "1.5 KB".
     */
    public static String SizeConverter(long size) {
        return AppHelper.Size_Converter(size);
    }
}
