/*
 * Tests rules shared across the app's screens: the byte-size formatters, the system-package check,
 * the saved consent answer, opening a file through the app's file provider, and back-press
 * handling while an interstitial is loaded. The last test walks sixteen screens and reaches each
 * one's interstitialAdManager field by reflection.
 */
package com.syviza.tools.storagespace.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.classes.FileOpen;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.ShowDuplicatesActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryAudiosActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryDocActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryImagesActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryOthersActivity;
import com.syviza.tools.storagespace.nb.galleryData.GallerySystemAppsActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryVideosActivity;
import com.syviza.tools.storagespace.nb.largeFiles.LargeApksActivity;
import com.syviza.tools.storagespace.nb.largeFiles.LargeAudiosActivity;
import com.syviza.tools.storagespace.nb.largeFiles.LargeDocsActivity;
import com.syviza.tools.storagespace.nb.largeFiles.LargeImagesActivity;
import com.syviza.tools.storagespace.nb.largeFiles.LargeVideosActivity;
import com.syviza.tools.storagespace.nb.largeFiles.MemoryManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void sizeConverterUsesBase1024AndPrintsZeroForNothing() {
        // Zero and negative byte counts both print a bare "0" with no unit.
        assertEquals("0", AppHelper.Size_Converter(0));
        assertEquals("0", AppHelper.Size_Converter(-5));
        // Sizes use base 1024: 1536 / 1024 = 1.5 prints as "1.5 KB", while 1048576 is 1024 * 1024
        // and prints as a whole "1 MB" from the second converter.
        assertEquals("1.5 KB", AppHelper.Size_Converter(1536));
        assertEquals("1 MB", AppConstants.SizeConverter(1048576));
    }

    @Test
    public void packageWithoutApplicationInfoIsNoSystemPackage() {
        // A bare PackageInfo has a null applicationInfo, and the check must answer false for it
        // instead of throwing.
        assertFalse(AppConstants.isSystemPackage(new PackageInfo()));
    }

    @Test
    public void consentAnswerIsSaved() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EUGeneralClass.DoConsentProcess(activity, activity);
        // Even the "no" button records that consent was answered, and that answer selects
        // non-personalized ads.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_no).performClick();
        assertTrue(FastSave.getInstance().getBoolean(EUGeneralHelper.ADS_CONSENT_SET_KEY, false));
        assertTrue(FastSave.getInstance().getBoolean(EUGeneralHelper.SHOW_NON_PERSONALIZE_ADS_KEY, false));
    }

    @Test
    public void openFileViewsItThroughTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file need not exist, and the upper-case ".APK" extension must still map to the
        // package-archive type.
        File apk = new File(Environment.getExternalStorageDirectory(), "Setup.APK");
        FileOpen.openFile(app, apk);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The external storage root is exposed under the provider's external_files path, so the
        // file name follows that path directly.
        assertEquals("content://com.syviza.tools.storagespace.nb.provider/external_files/Setup.APK", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Without the read grant, the app that views the file could not open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void backWithAnAdClosesEachScreenOnceTheAdIsClosed() throws Exception {
        // Both partitions get stats so that screens which show partition sizes can be built.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 500, 500);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        Class<?>[] screens = {EmptyFoldersActivity.class, UnusedAppsActivity.class, MemoryDetailToolsActivity.class,
                ShowDuplicatesActivity.class, MemoryManagerActivity.class, LargeImagesActivity.class,
                LargeVideosActivity.class, LargeAudiosActivity.class, LargeDocsActivity.class, LargeApksActivity.class,
                GalleryImagesActivity.class, GalleryVideosActivity.class, GalleryAudiosActivity.class,
                GalleryDocActivity.class, GalleryOthersActivity.class, GallerySystemAppsActivity.class};
        for (Class<?> screen : screens) {
            EUGeneralHelper.is_show_interstitial_ad = true; // a closed ad turns it off in some screens
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            // getDeclaredField finds only fields declared by the screen class itself, so each
            // listed screen must declare interstitialAdManager rather than inherit it.
            Field manager = screen.getDeclaredField("interstitialAdManager");
            manager.setAccessible(true);
            // The first slot of the returned array is read after back is pressed, and holds the
            // callback of the ad the screen showed.
            FullScreenContentCallback[] shown = DuplicateToolsActivityTest.loadedAd((MyInterstitialAdsManager) manager.get(activity));
            activity.onBackPressed();
            // The back press only shows the ad; the screen stays open.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
            shown[0].onAdDismissedFullScreenContent();
            // Closing the ad is what finishes the screen.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
