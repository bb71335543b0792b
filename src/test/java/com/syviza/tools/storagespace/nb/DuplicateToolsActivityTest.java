/*
 * Checks that each row of the duplicate tools hub opens the right screen and that the back button
 * closes the hub. It also checks that, with an interstitial ad loaded, back waits for the ad to be
 * dismissed before finishing. loadedAd puts a fake loaded ad into an ad manager by reflection, and
 * the documents screen test uses it too.
 */
package com.syviza.tools.storagespace.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.ScanMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DuplicateToolsActivityTest {

    /**
     * Clicks a row and compares the class name of the next activity the hub started with the
     * expected screen.
     */
    void assertOpens(DuplicateToolsActivity hub, int row, Class<?> screen) {
        hub.findViewById(row).performClick();
        assertEquals(screen.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreensAndBackCloses() {
        DuplicateToolsActivity hub = Robolectric.buildActivity(DuplicateToolsActivity.class).setup().get();
        // Photos and videos open the same scan screen. The static AppHelper.is_image set by the
        // click tells them apart, so it is checked right after each click.
        assertOpens(hub, R.id.duplicate_lin_images, ScanMediaActivity.class);
        assertEquals(AppHelper.PHOTOS, AppHelper.is_image);
        assertOpens(hub, R.id.duplicate_lin_videos, ScanMediaActivity.class);
        assertEquals(AppHelper.VIDEOS, AppHelper.is_image);
        assertOpens(hub, R.id.duplicate_lin_audios, DuplicateAudiosActivity.class);
        assertOpens(hub, R.id.duplicate_lin_documents, DuplicateDocumentsActivity.class);

        hub.findViewById(R.id.tool_image_back).performClick();
        assertTrue(hub.isFinishing());
    }

    /**
     * Makes the user an online Google Play user and hands the manager a loaded interstitial (no ad
     * network fills one here); returns the callback the ad holds once shown.
     */
    static FullScreenContentCallback[] loadedAd(MyInterstitialAdsManager manager) throws Exception {
        // The installer name is set to the Play Store package before the app's onCreate runs
        // again, so that call sees the app as installed from Google Play.
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ((FireBaseInitializeApp) app).onCreate();
        FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        // Setting the manager's private ad field by reflection makes it hold a loaded ad without
        // any network request.
        Field loaded = MyInterstitialAdsManager.class.getDeclaredField("ad_mob_interstitial");
        loaded.setAccessible(true);
        // Keeps the callback the manager sets and, when shown, copies it into shown[0]. An array
        // is used because the anonymous class can only write through a final reference.
        loaded.set(manager, new InterstitialAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                shown[0] = callback;
            }
        });
        return shown;
    }

    @Test
    public void backWithAnAdClosesTheScreenWhenTheAdIsClosed() throws Exception {
        // The static flag is set before the hub is built, so it is in effect from the hub's
        // creation on.
        EUGeneralHelper.is_show_interstitial_ad = true;
        DuplicateToolsActivity hub = Robolectric.buildActivity(DuplicateToolsActivity.class).setup().get();
        FullScreenContentCallback[] shown = loadedAd(hub.interstitialAdManager);

        // Back with a loaded ad must not finish at once. Finishing waits for the dismissal
        // callback.
        hub.onBackPressed();
        assertFalse(hub.isFinishing());
        shown[0].onAdDismissedFullScreenContent();
        assertTrue(hub.isFinishing());
    }
}
