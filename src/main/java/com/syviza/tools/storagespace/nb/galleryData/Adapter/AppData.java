/*
 * Holds one app's details as plain get/set properties: package name, display name, icon,
 * PackageInfo and three sizes. The sizes are Strings, so any number formatting is done by whoever
 * fills them in, and nothing here converts or checks them. No field is set at construction, so
 * each getter returns null until its setter has been called.
 */
package com.syviza.tools.storagespace.nb.galleryData.Adapter;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class AppData {
    private String App_pkg_name;
    /**
     * Size text for the app, kept apart from the cache and total size texts.
     */
    private String Appsize;
    private String AppcacheSize;
    /**
     * Total size text; this class does not derive it from the other two sizes, so the caller sets
     * it on its own.
     */
    private String ApptotalSize;
    /**
     * The app's icon, read and written through getAppIcon and setAppIcon.
     */
    private Drawable AppIcon;
    private String App_Name;
    /**
     * Package metadata as returned by PackageManager, stored as given.
     */
    private PackageInfo pkg_info;

    public PackageInfo getPkg_info() {
        return pkg_info;
    }

    public void setPkg_info(PackageInfo pkg_info) {
        this.pkg_info = pkg_info;
    }

    public Drawable getAppIcon() {
        return AppIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        AppIcon = appIcon;
    }

    public String getApp_pkg_name() {
        return App_pkg_name;
    }

    public void setApp_pkg_name(String app_pkg_name) {
        App_pkg_name = app_pkg_name;
    }

    public String getAppsize() {
        return Appsize;
    }

    public void setAppsize(String appsize) {
        Appsize = appsize;
    }

    public String getAppcacheSize() {
        return AppcacheSize;
    }

    public void setAppcacheSize(String appcacheSize) {
        AppcacheSize = appcacheSize;
    }

    public String getApptotalSize() {
        return ApptotalSize;
    }

    public void setApptotalSize(String apptotalSize) {
        ApptotalSize = apptotalSize;
    }


    public String getApp_Name() {
        return App_Name;
    }

    public void setApp_Name(String app_Name) {
        App_Name = app_Name;
    }
}
