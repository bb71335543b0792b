/*
 * Mutable record for one system app, with the same public fields and defaults as
 * InstalledAppsClass: empty strings, a null icon and a null PackageInfo.
 */
package com.syviza.tools.storagespace.nb.classes;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class SystemAppsClass
{
    public String app_name = "";
    public String app_package = "";
    public String app_version = "";
    public String install_time = "";
    public String last_update_time = "";
    public String app_size = "";

    public Drawable icon_drawable = null;

    public PackageInfo packageInfo = null;

    public SystemAppsClass()
    {
        super();
    }
}
