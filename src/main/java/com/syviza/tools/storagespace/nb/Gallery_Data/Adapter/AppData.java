/*
 * Holds one installed app's details for a list row: package name, display name, package info, icon
 * and three sizes kept as strings. Each field is set through its setter and read back unchanged,
 * with no checks or conversion.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data.Adapter;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class AppData {

    private String pkgname;
    private String appname;
    private String app_size;
    private PackageInfo pkg_info;
    /**
     * AppsAdapter passes this to Long.parseLong, so it must hold a whole byte count written in
     * decimal digits.
     */
    private String apptotalSize;
    private String appcacheSize;
    private Drawable appIcon;

    public Drawable getAppIcon() {
        return appIcon;
    }
    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public PackageInfo getPkg_info() {
        return pkg_info;
    }
    public void setPkg_info(PackageInfo pkg_info) {
        this.pkg_info = pkg_info;
    }

    /**
     * Reads app_size, which is separate from apptotalSize; the two setters do not affect each
     * other.
     */
    public String getAppsize() {
        return app_size;
    }
    public void setAppsize(String app_size) {
        this.app_size = app_size;
    }

    public String getApp_pkg_name() {
        return pkgname;
    }
    /**
     * Stores the package name.
     */
    public void setApp_pkg_name(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getApp_Name() {
        return appname;
    }
    /**
     * Stores the display name.
     */
    public void setApp_Name(String appname) {
        this.appname = appname;
    }

    public String getApptotalSize() {
        return apptotalSize;
    }
    public void setApptotalSize(String apptotalSize) {
        this.apptotalSize = apptotalSize;
    }

    public String getAppcacheSize() {
        return appcacheSize;
    }
    public void setAppcacheSize(String appcacheSize) {
        this.appcacheSize = appcacheSize;
    }

}
