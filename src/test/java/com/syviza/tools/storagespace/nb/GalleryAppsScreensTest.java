/*
 * Drives the installed, system and unused app lists through the real screens. Each test starts
 * from a device with four packages whose APKs are real files in the cache directory, opens a
 * screen and waits for its list. It then compares the joined name, package and size texts of each
 * row. Storage stats for the root and data partitions and the media provider are set up before the
 * packages are installed. The unused-apps test adds monthly usage records through the Robolectric
 * usage-stats shadow before the screen is built, so they exist when it loads.
 */
package com.syviza.tools.storagespace.nb;

import static com.syviza.tools.storagespace.nb.GalleryTestSupport.column;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.installApp;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.media;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.openFromTile;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.util.List;

/** Installed, system and unused apps: packages with real APK files. */
@RunWith(RobolectricTestRunner.class)
public class GalleryAppsScreensTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to age usage records relative to now.
     */
    static final long DAY = 86_400_000L;

    @Before
    public void device() throws Exception {
        // Both the root and data directories report 1000 blocks, with 500 free and 500 available.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 500, 500);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        media();
        // APK sizes are bytes, so 2048 shows as "2 KB" and 1024 as "1 KB" in the rows. The two
        // com.android packages are flagged as system apps.
        installApp("com.example.zeta", "Zeta", false, 2048);
        installApp("com.example.alpha", "Alpha", false, 1024);
        installApp("com.android.settings", "Settings", true, 4096);
        installApp("com.android.camera", "Camera", true, 3072);
    }

    @Test
    public void installedAppsByNameWithApkSize() throws Exception {
        // The installed list is in name order. Only the first and last rows are pinned because the
        // app under test also appears between them.
        List<String> rows = appRows(openFromTile(R.id.home_rel_installed_apps));
        // this app is installed too, so it is listed between the two
        assertEquals("Alpha com.example.alpha 1 KB", rows.get(0));
        assertEquals("Zeta com.example.zeta 2 KB", rows.get(rows.size() - 1));
        // Settings is a system app, so its absence shows that system packages are left out of this
        // list.
        assertFalse(rows.toString().contains("Settings"));
    }

    @Test
    public void systemAppsByNameWithApkSize() throws Exception {
        // The package stays registered but has no file behind it. Its size column then reads a
        // bare "0" without a unit, while Settings' 4096 bytes read "4 KB".
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "com.android.camera.apk").delete(); // APK gone: size 0
        List<String> rows = appRows(openFromTile(R.id.home_rel_system_apps));
        assertEquals(asList("Camera com.android.camera 0", "Settings com.android.settings 4 KB"), rows);
    }

    @Test
    public void unusedAppsAreUserAppsIdleForDays() throws Exception {
        // Beta and Gamma join Alpha and Zeta as user apps of 1024 bytes each, so the expected rows
        // all read "1 KB".
        installApp("com.example.beta", "Beta", false, 1024);
        installApp("com.example.gamma", "Gamma", false, 1024);
        long now = System.currentTimeMillis();
        // two monthly records each for alpha, beta and gamma, all older than usage_days
        for (String pkg : asList("com.example.alpha", "com.example.beta", "com.example.gamma")) {
            // Each app's newest last-used time here is now minus 10 days, taken from the second
            // record.
            used(pkg, now - 40 * DAY, now - 20 * DAY);
            used(pkg, now - 25 * DAY, now - 10 * DAY);
        }
        used("com.example.zeta", now - 20 * DAY, now - DAY); // used yesterday
        used("com.android.settings", now - 40 * DAY, now - 20 * DAY); // a system app

        // The expected list leaves out Zeta, used a day ago, and Settings, a system app, even
        // though Settings is idle. The screen is built directly rather than through a
        // memory-details tile.
        Activity screen = Robolectric.buildActivity(UnusedAppsActivity.class).setup().get();
        assertEquals(asList("Alpha com.example.alpha 1 KB", "Beta com.example.beta 1 KB", "Gamma com.example.gamma 1 KB"),
                appRows(screen));
    }

    /**
     * Adds one monthly usage record for pkg. lastUsed sets both the record's last time stamp and
     * its last-time-used value.
     */
    private static void used(String pkg, long first, long lastUsed) {
        UsageStatsManager manager = RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class);
        ShadowUsageStatsManager shadow = shadowOf(manager);
        shadow.addUsageStats(UsageStatsManager.INTERVAL_MONTHLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(first).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build());
    }

    /** "name package size" of each row, once the list is loaded. */
    private static List<String> appRows(Activity screen) throws Exception {
        // The list is loaded in the background, so its adapter appears later. waitUntil idles the
        // main looper until it is set.
        RecyclerView list = screen.findViewById(R.id.apps_rv_data);
        waitUntil(() -> list.getAdapter() != null);
        List<String> rows = column(list, R.id.row_apps_txt_app_name);
        List<String> packages = column(list, R.id.row_apps_txt_app_package);
        List<String> sizes = column(list, R.id.row_apps_txt_total_size);
        // The three columns are read from the same rows in order, so index i of each belongs to
        // one app. For example, "Alpha", "com.example.alpha" and "1 KB" join into "Alpha
        // com.example.alpha 1 KB", written back into rows.
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, rows.get(i) + " " + packages.get(i) + " " + sizes.get(i));
        }
        return rows;
    }
}
