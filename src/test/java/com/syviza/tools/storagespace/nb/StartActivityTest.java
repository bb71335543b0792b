/*
 * Robolectric tests for StartActivity, the launcher screen that shows data-partition totals and
 * opens each tool from a tile once the access that tile needs is granted. The shadows set storage
 * runtime permissions, all-files access and usage access before launch. Each gate is checked both
 * ways: missing access brings a dialog or a permission request, and coming back from the setting
 * opens the tapped screen only if the access now holds. launch(), tap and click all drain the main
 * looper, so posted work has run before anything is asserted. Other tests cover the info screen,
 * the remove-ads purchase for Play installs and the exit prompt on back.
 */
package com.syviza.tools.storagespace.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.fileManager.FilaManager_MainActivity;
import com.syviza.tools.storagespace.nb.largeFiles.MemoryManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * JUnit makes a new instance of this class for each test, so each test reads the application
     * Robolectric set up for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private StartActivity launch() {
        // The activity is built with the package's launch intent, the same one a tap on the
        // launcher icon sends.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity activity = (StartActivity) Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void grantStorage(boolean allFilesAccess) {
        // Runtime storage permissions are always granted here; only all-files access varies.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setAllFilesAccess(allFilesAccess);
    }

    private void setAllFilesAccess(boolean granted) {
        // An emulated external directory is added only when the storage directory has no known
        // state, so calling this twice does not add a second one.
        if (Environment.getExternalStorageState(Environment.getExternalStorageDirectory()) == null) {
            ShadowEnvironment.addExternalDir("emulated");
        }
        // Refused access is modeled as MODE_ERRORED here, while the usage-access tests use
        // MODE_IGNORED.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private void setUsageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private Intent tap(StartActivity activity, int tile) {
        activity.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started nothing, which the gate tests rely on; the returned
        // intent is taken off the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsTheDataPartitionSummary() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        StartActivity activity = launch();
        // 1000 blocks of 4 KiB, a quarter of them free.
        assertEquals("3.9 MB", ((TextView) activity.findViewById(R.id.start_txt_total_storage)).getText().toString());
        // Worked: 1000 * 4096 = 4,096,000 bytes is the 3.9 MiB total; 750 used blocks are
        // 3,072,000 bytes, about 2.93 MiB, shown as "2.9 MB".
        assertEquals("2.9 MB", ((TextView) activity.findViewById(R.id.start_txt_used_storage)).getText().toString());
        // 250 free blocks are 1,024,000 bytes, exactly 1,000 KiB and under 1 MiB, so free space is
        // shown in KB with a grouping comma.
        assertEquals("1,000 KB", ((TextView) activity.findViewById(R.id.start_txt_free_storage)).getText().toString());
    }

    @Test
    public void eachTileOpensItsScreenOnceAccessIsGranted() {
        grantStorage(true);
        // With every gate open, each tap must go straight to its screen.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        StartActivity activity = launch();
        // Each tap's intent is taken off the queue, so each assertion sees only the screen from
        // its own tap.
        assertEquals(MemoryDetailToolsActivity.class.getName(), tap(activity, R.id.start_lin_memory_details).getComponent().getClassName());
        assertEquals(MemoryManagerActivity.class.getName(), tap(activity, R.id.start_lin_memory_manager).getComponent().getClassName());
        assertEquals(FilaManager_MainActivity.class.getName(), tap(activity, R.id.start_lin_file_manager).getComponent().getClassName());
        assertEquals(EmptyFoldersActivity.class.getName(), tap(activity, R.id.start_lin_recycle_bin).getComponent().getClassName());
        assertEquals(DuplicateToolsActivity.class.getName(), tap(activity, R.id.start_lin_duplicates).getComponent().getClassName());
        assertEquals(UnusedAppsActivity.class.getName(), tap(activity, R.id.start_lin_unused_apps).getComponent().getClassName());
    }

    @Test
    public void withoutAllFilesAccessTheDialogLeadsToTheSettingAndBack() {
        grantStorage(false);
        StartActivity activity = launch();
        // Runtime permissions are granted but all-files access is not, so the tap opens a dialog
        // instead of a screen.
        assertNull(tap(activity, R.id.start_lin_memory_manager));
        click(ShadowDialog.getLatestDialog(), R.id.tv_allow);
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, setting.getAction());

        // The activity checks access again instead of trusting the result code: the same
        // RESULT_CANCELED gives a toast here and opens the screen further down.
        shadowOf(activity).receiveResult(setting, Activity.RESULT_CANCELED, null);
        assertEquals("Please allow permission for storage access!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        setAllFilesAccess(true);
        shadowOf(activity).receiveResult(setting, Activity.RESULT_CANCELED, null);
        // The screen that opens is the one behind the tile tapped before the detour to settings.
        assertEquals(MemoryManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutUsageAccessTheDialogLeadsToTheSettingAndBack() {
        grantStorage(true);
        // MODE_IGNORED stands for usage access that has not been granted.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        StartActivity activity = launch();
        assertNull(tap(activity, R.id.start_lin_unused_apps));
        // Yes on the usage-access dialog opens the system usage-access settings.
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_yes);
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, setting.getAction());

        shadowOf(activity).receiveResult(setting, Activity.RESULT_CANCELED, null);
        assertEquals("Please allow App Usage State!", ShadowToast.getTextOfLatestToast());

        // Once access is allowed, the same result now starts the unused-apps screen.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(setting, Activity.RESULT_CANCELED, null);
        assertEquals(UnusedAppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantedRuntimePermissionsStillPassTheUsageAccessGate() {
        // With storage refused, the unused-apps tile first asks for the runtime permissions.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        StartActivity activity = launch();
        tap(activity, R.id.start_lin_unused_apps);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        grantStorage(true);
        // An all-zero results array means every permission that was asked for was granted.
        activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
        // Granting storage is not enough: usage access is still ignored, so no screen starts and
        // the usage dialog stays up.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permissionsRefusedForGoodOfferTheAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity activity = launch();
        tap(activity, R.id.start_lin_recycle_bin);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // -1 is PERMISSION_DENIED, and the two entries match the two storage permissions that were
        // asked for.
        activity.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        // The positive button of the alert that follows leads to the app's details page in system
        // settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void infoOpensTheInfoScreen() {
        StartActivity activity = launch();
        assertEquals(InfoActivity.class.getName(), tap(activity, R.id.img_info).getComponent().getClassName());
    }

    @Test
    public void removeAdsIsOfferedToPlayUsersAndHidesOnceBought() throws Exception {
        // Marks the app as installed by the Play store; the application's onCreate then runs again
        // so startup code sees that installer before launch.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ((FireBaseInitializeApp) app).onCreate();
        StartActivity activity = launch();
        View ad_free = activity.findViewById(R.id.img_ad_free);
        assertEquals(View.VISIBLE, ad_free.getVisibility());

        tap(activity, R.id.img_ad_free);
        // Confirming starts the purchase, but nothing is saved until the store reports one.
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_yes);
        assertTrue(!FastSave.getInstance().getBoolean("REMOVE_ADS", false));

        // The store reports the purchase (only test code can hand one to the app).
        Purchase bought = new Purchase("{\"productIds\":[\"" + EUGeneralHelper.REMOVE_ADS_PRODUCT_ID
                + "\"],\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}", "signature");
        // Delivers an OK result carrying an unacknowledged purchase of the remove-ads product.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(bought));
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase saves REMOVE_ADS and hides both the remove-ads button and the ad area.
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.GONE, ad_free.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void backAsksBeforeClosingTheApp() {
        StartActivity activity = launch();
        // Back alone does not finish the activity; it shows a confirmation dialog first.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_yes);
        // Yes on that dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOffersTheExitScreenToOnlinePlayUsers() {
        // Uses the same Play-install setup as the remove-ads test.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ((FireBaseInitializeApp) app).onCreate();
        StartActivity activity = launch();
        activity.onBackPressed();
        // For a Play install, back shows an alert dialog, and its positive button closes the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
