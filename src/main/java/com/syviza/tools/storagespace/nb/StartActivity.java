/*
 * Runs the start screen of a storage tool. On creation it sets up the layout, creates a billing
 * client and checks past purchases, and reads the size of the system, data and optional removable
 * partitions through StatFs, then shows the total, used and free space of the data partition. Each
 * of the six tiles stores its target in action_name and then passes up to two gates: the
 * PermissionClass runtime permission, then storage access (all-files access on Android 11+) or,
 * for the unused-apps tile, usage access. Once the gates pass, NextProcess uses action_name to
 * open the target screen, whether the gates pass at once or in a permission or settings callback.
 * On each resume it chooses a banner or rectangle ad and shows or hides the ad-free icon from the
 * REMOVE_ADS flag, which the purchase callbacks set.
 */
package com.syviza.tools.storagespace.nb;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.fileManager.FilaManager_MainActivity;
import com.syviza.tools.storagespace.nb.largeFiles.MemoryManagerActivity;

import java.io.File;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * img_ad_free opens the purchase dialog and is hidden by HideViews or when REMOVE_ADS is
     * already set.
     */
    ImageView img_info, img_ad_free;
    TextView txt_total_storage, txt_used_storage, txt_free_storage;
    LinearLayout lin_memory_details, lin_memory_manager, lin_file_manager, lin_recycle_bin, lin_duplicate_files, lin_unused_apps;
    RelativeLayout rel_banner, rel_rect_banner;
    RelativeLayout rel_main, rel_main_layout, ad_layout;
    /**
     * Static handle to this screen, set in SetView and passed to EUGeneralClass.ExitDialog from
     * onBackPressed.
     */
    public static Activity start_activity;

    /**
     * Shared state linking a tile click to the callbacks that finish it: each tile sets it before
     * any permission request, and NextProcess and onRequestPermissionsResult read it later. It
     * stays empty until the first click, and NextProcess does nothing while it is empty.
     */
    String action_name = "";
    /**
     * Keys stored in action_name; NextProcess and onRequestPermissionsResult compare them ignoring
     * case.
     */
    String GALLERY_SCREEN = "gallery_screen";
    String MEMORY_MANAGER = "memory_manager";
    String FILE_MANAGER = "file_manager";
    String RECYCLER_BIN = "recycle_bin";
    String DUPLICATE_FILES = "duplicate_files";
    String UNUSED_APPS = "unused_apps";

    /**
     * Created while the activity object is constructed; its HasPermission and RequestPermissions
     * form the first gate of every tile.
     */
    PermissionClass permissionClass = new PermissionClass(StartActivity.this);
    /**
     * All sizes are in bytes and are written by GET_All_Size, each Used value being Total minus
     * Free; the static SD card values are written only when a card is found, otherwise they keep
     * their earlier values (zero at first).
     */
    static long TotalSdcardMemory, FreeSdcardMemory, UsedSdcardMemory;
    static long TotalInternalMemory, FreeInternalMemory, UsedInternalMemory;
    static long TotalOsMemory, FreeOsMemory, UsedOsMemory;
    static File extStore;
    /**
     * True only when AppHelper returned a path that is not null, empty or the text "null";
     * GET_All_Size uses it to decide whether to stat the card.
     */
    boolean sdcard_available;
    static PackageManager packageManager;
    Animation push_animation;

    /**
     * Static default SharedPreferences for the app, bound to the application context in SetView.
     */
    static SharedPreferences share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup is in SetView, so the views, listeners, billing client and storage figures are
        // ready by the end of onCreate.
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_start);

        // Stored here so the exit dialog opened from onBackPressed gets this instance.
        start_activity = StartActivity.this;
        EUGeneralHelper.is_show_open_ad = false;

        push_animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.view_push);
        // MyExitView is initialised here because onBackPressed may later call
        // MyExitView.OpenExitScreen.
        MyExitView.init(StartActivity.this);
        push_animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.view_push);
        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);

        // Starts the billing connection and the purchase query; their results arrive later through
        // listeners, and any REMOVE_ADS change affects the icon on the next resume or through
        // HideViews.
        InAppBillingSetup();

        // Taken from the application context, so the preferences handle does not hold this
        // activity.
        share = PreferenceManager.getDefaultSharedPreferences(StartActivity.this.getApplicationContext());
        packageManager = getPackageManager();

        rel_main = findViewById(R.id.app_rel_main);
        rel_main_layout = findViewById(R.id.app_main_layout);
        ad_layout = findViewById(R.id.ad_layout);
        rel_banner = findViewById(R.id.rel_banner);
        rel_rect_banner = findViewById(R.id.rel_rect_banner);

        txt_total_storage = findViewById(R.id.start_txt_total_storage);
        txt_used_storage = findViewById(R.id.start_txt_used_storage);
        txt_free_storage = findViewById(R.id.start_txt_free_storage);
        lin_memory_details = findViewById(R.id.start_lin_memory_details);
        lin_memory_manager = findViewById(R.id.start_lin_memory_manager);
        lin_file_manager = findViewById(R.id.start_lin_file_manager);
        lin_recycle_bin = findViewById(R.id.start_lin_recycle_bin);
        lin_duplicate_files = findViewById(R.id.start_lin_duplicates);
        lin_unused_apps = findViewById(R.id.start_lin_unused_apps);

        // Example of the shared tile flow: runtime permission granted, Android 11 and no all-files
        // access, so RequestStoragePermission opens ConformPermissionDialog; the user allows
        // access in settings, onActivityResult receives 2296 and calls NextProcess, which opens
        // MemoryDetailToolsActivity because action_name is GALLERY_SCREEN.
        lin_memory_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = GALLERY_SCREEN;
                // When the runtime permission is missing, the request result comes back to
                // onRequestPermissionsResult, which re-runs the storage gate for this tile.
                if (permissionClass.HasPermission()) {
                    if (!CheckStoragePermission()) {
                        RequestStoragePermission();
                    } else {
                        NextProcess();
                    }
                } else {
                    permissionClass.RequestPermissions();
                }
            }
        });

        lin_memory_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = MEMORY_MANAGER;
                if (permissionClass.HasPermission()) {
                    if (!CheckStoragePermission()) {
                        RequestStoragePermission();
                    } else {
                        NextProcess();
                    }
                } else {
                    permissionClass.RequestPermissions();
                }
            }
        });

        lin_file_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = FILE_MANAGER;
                if (permissionClass.HasPermission()) {
                    if (!CheckStoragePermission()) {
                        RequestStoragePermission();
                    } else {
                        NextProcess();
                    }
                } else {
                    permissionClass.RequestPermissions();
                }
            }
        });

        // The recycle-bin tile stores RECYCLER_BIN, and NextProcess maps that key to
        // EmptyFoldersActivity.
        lin_recycle_bin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = RECYCLER_BIN;
                if (permissionClass.HasPermission()) {
                    if (!CheckStoragePermission()) {
                        RequestStoragePermission();
                    } else {
                        NextProcess();
                    }
                } else {
                    permissionClass.RequestPermissions();
                }
            }
        });

        lin_duplicate_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = DUPLICATE_FILES;
                if (permissionClass.HasPermission()) {
                    if (!CheckStoragePermission()) {
                        RequestStoragePermission();
                    } else {
                        NextProcess();
                    }
                } else {
                    permissionClass.RequestPermissions();
                }
            }
        });

        // This tile's second gate is usage access instead of storage access; without it
        // AppUsageAccessDialog sends the user to usage settings, and onActivityResult opens the
        // screen once access is granted.
        lin_unused_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = UNUSED_APPS;
                if (permissionClass.HasPermission()) {
                    if (AppConstants.HasUsageStatePermission(getApplicationContext())) {
                        NextProcess();
                    } else {
                        AppUsageAccessDialog();
                    }
                } else {
                    permissionClass.RequestPermissions();
                }
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push animation is shared by both icons; startAnimation restarts it on each
                // tap.
                v.startAnimation(push_animation);
                Intent start_intent = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(start_intent);
            }
        });

        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                ConformPurchaseDialog();
            }
        });

        // The path is read again in GET_All_Size, which builds the StatFs for the card from it.
        String sdcard_path = AppHelper.isRemovableSDCardAvailable(StartActivity.this);

        if (sdcard_path != null && !sdcard_path.isEmpty() && !sdcard_path.equals("null")) {
            sdcard_available = true;
        } else {
            sdcard_available = false;
        }

        extStore = Environment.getExternalStorageDirectory();

        // Any failure while reading sizes is printed and swallowed, so the screen still opens and
        // the size texts keep their layout defaults.
        try {
            GET_All_Size(sdcard_available);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android 11+ needs the all-files-access grant; older versions check WRITE_EXTERNAL_STORAGE
     * directly.
     */
    private boolean CheckStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int result = ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * On Android 11+ the grant comes from a settings screen, so a dialog explains it first. Below
     * that, storage access is a runtime permission: if PermissionClass reports it granted the tile
     * continues, otherwise a normal runtime request is made.
     */
    private void RequestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ConformPermissionDialog();
        } else {
            if (permissionClass.HasPermission()) {
                NextProcess();
            } else {
                permissionClass.RequestPermissions();
            }
        }
    }

    /**
     * This runs for any request code and re-reads the permission state instead of trusting
     * grantResults. Once granted, the tile's second gate (usage access or storage access) still
     * applies. If permission is still denied and no rationale should be shown, the user can only
     * enable it from app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionClass.HasPermission()) {
            // The unused-apps tile needs usage access; every other tile needs storage access; a
            // tile that already has its second grant goes straight to NextProcess.
            if (action_name.equalsIgnoreCase(UNUSED_APPS) && !AppConstants.HasUsageStatePermission(getApplicationContext())) {
                AppUsageAccessDialog();
            } else if (!action_name.equalsIgnoreCase(UNUSED_APPS) && !CheckStoragePermission()) {
                RequestStoragePermission();
            } else {
                NextProcess();
            }
        } else {
            // When no rationale is to be shown, the permission can no longer be asked for in a
            // dialog, so the settings dialog from PermissionClass is shown instead.
            if (!permissionClass.checkRequestPermissionRationale()) {
                permissionClass.openSettingDialog();
            }
        }
    }

    /**
     * Explains the all-files-access grant. "Allow" opens the per-app settings page, and if
     * launching it throws, the general all-files-access list opens instead; both use request code
     * 2296, which onActivityResult checks. "Deny" only closes the dialog, and action_name keeps
     * its value for the next tap.
     */
    public void ConformPermissionDialog() {
        final Dialog dialog = new Dialog(StartActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_all_file_access);

        dialog.findViewById(R.id.tv_allow).setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Builds a "package:<this app's package name>" URI so settings opens this app's
                // own page.
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
            // The dialog closes after either launch path, whether or not the user grants access.
            dialog.dismiss();
        });

        dialog.findViewById(R.id.tv_deny).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is judged only on Android 11+, by reading the grant itself instead of
        // resultCode; on older versions this code does nothing.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //Android is 11 (R) or above
                if (Environment.isExternalStorageManager()) {
                    //Manage External Storage Permissions Granted
                    Log.e("Manage All Permission:", "Manage Storage Permission Granted!");
                    // NextProcess opens the screen for the tile that opened the dialog, using the
                    // action_name stored at the click.
                    NextProcess();
                } else {
                    Toast.makeText(this, "Please allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Coming back from usage settings always opens the unused-apps screen when access is now
        // granted, whatever action_name holds.
        if (requestCode == AppConstants.APP_USAGE_STATE_REQUEST_CODE) {
            if (AppConstants.HasUsageStatePermission(getApplicationContext())) {
                UnusedAppsScreen();
            } else {
                Toast.makeText(this, "Please allow App Usage State!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the system usage-access settings; the result comes back to onActivityResult with
     * APP_USAGE_STATE_REQUEST_CODE.
     */
    private void AppUsageProcess() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, AppConstants.APP_USAGE_STATE_REQUEST_CODE);
    }

    /**
     * Uses the dialog_rate layout with usage-access header, message and button labels. "Continue"
     * goes to settings, and any launch error is printed; both buttons close the dialog.
     */
    private void AppUsageAccessDialog() {
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String header = getResources().getString(R.string.app_usage_state_header);
        String message = getResources().getString(R.string.app_usage_state_info);

        txt_header.setText(header);
        txt_message.setText(message);
        btn_yes.setText(getResources().getString(R.string.lbl_continue));
        btn_no.setText(getResources().getString(R.string.lbl_cancel));

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppUsageProcess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Maps action_name to one screen; a key that matches none of the six, including the empty
     * start value, opens nothing.
     */
    private void NextProcess() {
        if (action_name.equalsIgnoreCase(GALLERY_SCREEN)) {
            MemoryDetailToolsScreen();
        } else if (action_name.equalsIgnoreCase(MEMORY_MANAGER)) {
            MemoryManagerScreen();
        } else if (action_name.equalsIgnoreCase(FILE_MANAGER)) {
            FileManagerScreen();
        } else if (action_name.equalsIgnoreCase(RECYCLER_BIN)) {
            EmptyFolderScreen();
        } else if (action_name.equalsIgnoreCase(DUPLICATE_FILES)) {
            DuplicateFilesScreen();
        } else if (action_name.equalsIgnoreCase(UNUSED_APPS)) {
            UnusedAppsScreen();
        }
    }

    private void MemoryDetailToolsScreen() {
        // Each screen method sets the shared interstitial flag before starting its activity, so
        // every tile sets it the same way.
        EUGeneralHelper.is_show_interstitial_ad = true;
        startActivity(new Intent(StartActivity.this, MemoryDetailToolsActivity.class));
    }

    private void MemoryManagerScreen() {
        EUGeneralHelper.is_show_interstitial_ad = true;
        startActivity(new Intent(StartActivity.this, MemoryManagerActivity.class));
    }

    private void FileManagerScreen() {
        EUGeneralHelper.is_show_interstitial_ad = true;
        startActivity(new Intent(StartActivity.this, FilaManager_MainActivity.class));
    }

    private void EmptyFolderScreen() {
        EUGeneralHelper.is_show_interstitial_ad = true;
        startActivity(new Intent(StartActivity.this, EmptyFoldersActivity.class));
    }

    private void DuplicateFilesScreen() {
        EUGeneralHelper.is_show_interstitial_ad = true;
        startActivity(new Intent(StartActivity.this, DuplicateToolsActivity.class));
    }

    private void UnusedAppsScreen() {
        EUGeneralHelper.is_show_interstitial_ad = true;
        startActivity(new Intent(StartActivity.this, UnusedAppsActivity.class));
    }

    /**
     * Three StatFs objects cover the system partition (root directory), the data partition and,
     * when present, the removable card. Each figure is blocks times block size; for example,
     * 15,000,000 blocks of 4096 bytes give 61,440,000,000 total bytes, 5,000,000 free blocks give
     * 20,480,000,000 free, and used is 40,960,000,000.
     */
    private void GET_All_Size(boolean sdcard_available) {
        StatFs stat_os = new StatFs(Environment.getRootDirectory().getPath());
        File internal = Environment.getDataDirectory();
        StatFs stat_internal = new StatFs(internal.getPath());
        StatFs stat_sdcard = null;

        if (sdcard_available) {
            // Reads the card path again; this branch runs only when SetView found a usable path.
            String sd_path = AppHelper.isRemovableSDCardAvailable(StartActivity.this);
            File sdcard = new File(sd_path);
            stat_sdcard = new StatFs(sdcard.getPath());
        }

        // The long-returning StatFs getters exist only from API 18, so older versions use the int
        // getters. Their results go into long locals before multiplying, so the product is
        // computed in long arithmetic.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize_os = stat_os.getBlockSize();
            long totalBlocks_os = stat_os.getBlockCount();
            long availableBlocks_os = stat_os.getAvailableBlocks();
            TotalOsMemory = totalBlocks_os * blockSize_os;
            FreeOsMemory = availableBlocks_os * blockSize_os;
            UsedOsMemory = TotalOsMemory - FreeOsMemory;

            long blockSize_internal = stat_internal.getBlockSize();
            long totalBlocks_internal = stat_internal.getBlockCount();
            long availableBlocks_internal = stat_internal.getAvailableBlocks();
            TotalInternalMemory = totalBlocks_internal * blockSize_internal;
            FreeInternalMemory = availableBlocks_internal * blockSize_internal;
            UsedInternalMemory = TotalInternalMemory - FreeInternalMemory;

            if (sdcard_available) {
                long blockSize_sdcard = stat_sdcard.getBlockSize();
                long totalBlocks_sdcard = stat_sdcard.getBlockCount();
                long availableBlocks_sdcard = stat_sdcard.getAvailableBlocks();
                TotalSdcardMemory = totalBlocks_sdcard * blockSize_sdcard;
                FreeSdcardMemory = availableBlocks_sdcard * blockSize_sdcard;
                UsedSdcardMemory = TotalSdcardMemory - FreeSdcardMemory;
            }
        } else {
            TotalOsMemory = stat_os.getBlockCountLong() * stat_os.getBlockSizeLong();
            FreeOsMemory = stat_os.getAvailableBlocksLong() * stat_os.getBlockSizeLong();
            UsedOsMemory = TotalOsMemory - FreeOsMemory;

            TotalInternalMemory = stat_internal.getBlockCountLong() * stat_internal.getBlockSizeLong();
            FreeInternalMemory = stat_internal.getAvailableBlocksLong() * stat_internal.getBlockSizeLong();
            UsedInternalMemory = TotalInternalMemory - FreeInternalMemory;

            if (sdcard_available) {
                TotalSdcardMemory = stat_sdcard.getBlockCountLong() * stat_sdcard.getBlockSizeLong();
                FreeSdcardMemory = stat_sdcard.getAvailableBlocksLong() * stat_sdcard.getBlockSizeLong();
                UsedSdcardMemory = TotalSdcardMemory - FreeSdcardMemory;
            }
        }

        // Whole-MiB values come from long division before the float conversion; with the example
        // above the total is 58,593 (from 58,593.75) and used is 39,062, giving about 66.67
        // percent.
        float tot_size = (TotalInternalMemory / (1024 * 1024));
        float used_size = (UsedInternalMemory / (1024 * 1024));
        String usagePercentage = String.valueOf((used_size * 100) / tot_size);
        if (usagePercentage != null && usagePercentage.length() > 0) {
            // Only the data-partition figures are shown, formatted from bytes by
            // AppHelper.Size_Converter; the system and card values stay in the static fields.
            txt_total_storage.setText(AppHelper.Size_Converter(TotalInternalMemory));
            txt_used_storage.setText(AppHelper.Size_Converter(UsedInternalMemory));
            txt_free_storage.setText(AppHelper.Size_Converter(FreeInternalMemory));
        }
    }

    //InApp Purchase Code Start
    private BillingClient mBillingClient;

    /**
     * Pending purchases are enabled for one-time products, and this activity is the purchase
     * listener, so every billing flow outcome reaches onPurchasesUpdated. queryPurchases is called
     * right after startConnection returns.
     */
    private void InAppBillingSetup() {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        mBillingClient = BillingClient
                .newBuilder(StartActivity.this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        queryPurchases();
    }

    /**
     * Reuses the dialog_rate layout with purchase text. "Purchase" starts InAppPurchase, and any
     * thrown exception is printed; both buttons close the dialog.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String header = "In-App Purchase";
        String message = "With purchasing this item all ads from application will be removed.";

        txt_header.setText(header);
        txt_message.setText(message);
        btn_yes.setText("Purchase");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Asks for details of the single in-app product REMOVE_ADS_PRODUCT_ID. The callback launches
     * the billing flow for each returned product with that id; an empty details list launches
     * nothing, and the purchase outcome arrives in onPurchasesUpdated, not here.
     */
    private void InAppPurchase() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(
                            @NonNull BillingResult billingResult,
                            @NonNull List<ProductDetails> productDetailsList) {
                        for (ProductDetails productDetails : productDetailsList) {
                            String productId = productDetails.getProductId();
                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {
                                // The flow takes a list of product entries; here it holds one
                                // entry for the matched product.
                                ImmutableList productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .build());

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                                BillingResult purchase_result = mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams);
                                int response = purchase_result.getResponseCode();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Finds owned one-time products when the screen starts and sets REMOVE_ADS to true if any
     * purchase includes the remove-ads product. It never sets the flag to false and does not touch
     * views; the icon follows the flag when ShowHideAdFreeIcon runs on resume.
     */
    private void queryPurchases() {
        QueryPurchasesParams queryPurchaseParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        mBillingClient.queryPurchasesAsync(
                queryPurchaseParams,
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // A null list returns early, and an empty list changes nothing.
                        if (purchases == null) {
                            return;
                        } else if (!purchases.isEmpty()) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * OK with a list hands each purchase to handlePurchase; a cancelled flow does nothing;
     * ITEM_ALREADY_OWNED sets the flag and hides the ad views right away. Any other response code
     * is ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only PURCHASED purchases are handled, so a pending purchase changes nothing until a later
     * update reports it as purchased. An unacknowledged purchase is acknowledged first and the
     * flag is set only when the acknowledgement returns OK; an acknowledged one sets the flag only
     * if it includes the remove-ads product.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    // Logs the acknowledgement code and debug message for every response,
                    // including failures.
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The acknowledgement runs asynchronously, so flag and views change only inside
                // ackPurchase.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }
    //InApp Purchase Code End

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad area and ad-free icon are re-evaluated each time the
        // user returns to this screen.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Marks the shared is_ad_closed flag before the ad views are set up.
        EUGeneralHelper.is_ad_closed = true;
        AdsProcess();
        ShowHideAdFreeIcon();
    }

    /**
     * The icon shows only for a Google Play user who has not removed ads; every other case hides
     * it.
     */
    private void ShowHideAdFreeIcon() {
        if (FireBaseInitializeApp.IsGooglePlayUser()) {
            boolean removed_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!removed_ads) {
                img_ad_free.setVisibility(View.VISIBLE);
            } else {
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    /**
     * Non-Play users get no ad area at all; Play users get a banner or rectangle chosen after
     * layout.
     */
    private void AdsProcess() {
        if (FireBaseInitializeApp.IsGooglePlayUser()) {
            LoadBannerOrRectBanner();
        } else {
            HideViews();
        }
    }

    /**
     * The heights are known only after a layout pass, so the choice waits for the first global
     * layout, and the listener removes itself so it runs once per call. Free height is rel_main
     * minus (rel_main_layout plus normalPadding); for example 1800 − (1200 + 32) = 568 px, so with
     * a 500 px rectangle height the rectangle loads and the banner container is hidden, and with a
     * 600 px height the banner loads.
     */
    private void LoadBannerOrRectBanner() {
        rel_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rel_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int consumed_height = rel_main_layout.getHeight() + getResources().getDimensionPixelSize(R.dimen.normalPadding);
                int available_height = rel_main.getHeight() - consumed_height;
                int rect_ad_height = getResources().getDimensionPixelSize(R.dimen.ad_rectangle_height);

                if (available_height > rect_ad_height) {
                    LoadBannerRectangleAd();
                    rel_banner.setVisibility(View.GONE);
                } else {
                    LoadBannerAd();
                    rel_rect_banner.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both loaders put their ad into the same ad_layout container, passing this activity to
     * AdNetworkClass.
     */
    private void LoadBannerAd() {
        RelativeLayout parent_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(StartActivity.this, parent_layout);
    }

    private void LoadBannerRectangleAd() {
        RelativeLayout parent_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerRectangleAd(StartActivity.this, parent_layout);
    }

    /**
     * Hides the whole ad container and the ad-free icon; the non-Play path and the purchase
     * callbacks both call it.
     */
    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The exit screen opens only when ads are not purchased, the device is online and the user
        // is a Google Play user; all other cases show the plain exit dialog.
        boolean is_ad_purchased = FireBaseInitializeApp.IsAdPurchased();
        if (!is_ad_purchased) {
            if (EUGeneralClass.isOnline(StartActivity.this)) {
                boolean show_google_ad = FireBaseInitializeApp.IsGooglePlayUser();
                if (show_google_ad) {
                    // is_ad_purchased is always false in this branch, and the rectangle ad id goes
                    // to the exit screen.
                    MyExitView.OpenExitScreen(is_ad_purchased, show_google_ad, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                } else {
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
                }
            } else {
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            }
        } else {
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        }
    }
}
