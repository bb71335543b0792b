/*
 * Storage-permission helper that the home screen builds around one activity. HasPermission checks
 * the permission list for this Android version and RequestPermissions asks for it.
 * checkRequestPermissionRationale tells whether the platform wants an explanation shown, and
 * openSettingDialog offers the app's settings page so the user can grant the permission there by
 * hand.
 */
package com.syviza.tools.storagespace.nb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The runtime permissions the home screen asks for before any tool opens. It is built in a field
 * initialiser of the activity, so the constructor only keeps the activity.
 */
public class PermissionClass {

    /**
     * The grant result comes back to the activity's onRequestPermissionsResult with this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private final Activity activity;

    public PermissionClass(Activity activity) {
        this.activity = activity;
    }

    private String[] Permissions() {
        // From Android 11 only read access is requested; before that, write access is requested as
        // well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public boolean HasPermission() {
        for (String permission : Permissions()) {
            // One missing grant is enough to report false.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void RequestPermissions() {
        ActivityCompat.requestPermissions(activity, Permissions(), PERMISSION_REQUEST_CODE);
    }

    public boolean checkRequestPermissionRationale() {
        for (String permission : Permissions()) {
            // True as soon as any permission in the list wants a rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public void openSettingDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_header)
                .setMessage(R.string.permission_info)
                .setPositiveButton(R.string.lbl_settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI opens this app's own details page rather than the general
                    // settings list.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.lbl_cancel, null)
                .show();
    }
}
