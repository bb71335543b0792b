/*
 * Lists the installed packages that AppConstants.isSystemPackage does not flag, with label,
 * package name, version, install and update times, icon and APK file size, sorted by label.
 * SetView takes one snapshot of installed packages on the main thread and then starts
 * GetAppsDataTask. The task rebuilds the shared array_installed_apps list in the background, sorts
 * it, and posts message 0 to data_handler on the main looper, which attaches the adapter and hides
 * the loading view. Every onResume requests a banner and builds a new interstitial manager. Back
 * navigation goes through that manager, whose callbacks close the screen through BackScreen.
 */
package com.syviza.tools.storagespace.nb.galleryData;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.AppConstants;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.classes.InstalledAppsClass;
import com.syviza.tools.storagespace.nb.galleryData.Adapter.AllInstalledAppsAdapter;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/******to show List of all installed user apps******/
public class GalleryInstallAppsActivity extends AppCompatActivity {

    /**
     * Assigned the current instance in SetView; being static, it keeps whichever instance was
     * assigned last.
     */
    public static Activity installed_apps_activity;

    /**** UI views of the screen  *****/
    Toolbar toolbar;
    TextView txt_actionTitle;

    RecyclerView rv_installed_apps;

    LinearLayout lin_loading;
    TextView txt_loading_message;

    /******Installed Apps Data models ******/
    PackageManager packageManager;
    /**
     * Snapshot taken once in SetView; the background task iterates this list, so apps installed
     * later appear only when the screen is created again.
     */
    List<PackageInfo> packageList;

    /**
     * Filled on the background thread and read by data_handler on the main thread; message 0 is
     * sent only after filling and sorting end, so the handler sees the finished list.
     */
    ArrayList<InstalledAppsClass> array_installed_apps = new ArrayList<InstalledAppsClass>();
    InstalledAppsClass installed_apps_data;
    /**
     * Collator for the default locale, so a label like "apple" sorts before "Banana", which plain
     * String.compareTo would reverse because 'B' (66) is lower than 'a' (97).
     */
    Collator sCollator = Collator.getInstance();

    /****Final adapter of all installed apps ******/
    AllInstalledAppsAdapter adapter_installed_apps;

    /*** Thread to get Data from Device ***/
    GetAppsDataTask get_apps_data_task;

    /*** App Ads Manager for AdMob ***/
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_gallery_apps);
        installed_apps_activity = GalleryInstallAppsActivity.this;

        // Set to true on every entry, the same value BackScreen sets on exit.
        EUGeneralHelper.is_show_open_ad = true;

        ToolBarSetup();

        /****Get All Installed Apps Info******/
        packageManager = getPackageManager();
        // This query runs on the main thread before the task starts; the task only reads the
        // resulting list.
        packageList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        lin_loading = findViewById(R.id.line_lottie_anim_view);
        // Starts hidden; GetAppsDataTask.onPreExecute makes it visible.
        lin_loading.setVisibility(View.GONE);

        txt_loading_message = findViewById(R.id.lbl_loading_message);
        txt_loading_message.setText(getResources().getString(R.string.lbl_loading_installed_apps));

        rv_installed_apps = findViewById(R.id.apps_rv_data);
        // Tells RecyclerView that adapter content changes do not change its own size.
        rv_installed_apps.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(GalleryInstallAppsActivity.this);
        rv_installed_apps.setLayoutManager(layoutManager);

        // start background task to get All Installed Apps Data from Device
        get_apps_data_task = new GetAppsDataTask();
        // execute calls onPreExecute synchronously on this thread, so the loading view is visible
        // before SetView returns; doInBackground then runs on AsyncTask's serial executor.
        get_apps_data_task.execute();
    }

    /***Show Loading View******/
    private void ShowLoadingView() {
        if (lin_loading != null) {
            lin_loading.setVisibility(View.VISIBLE);
        }
    }

    /***Hide Loading View******/
    private void HideLoadingView() {
        if (lin_loading != null) {
            lin_loading.setVisibility(View.GONE);
        }
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_installed_apps));
        ImageView img_back = findViewById(R.id.tool_image_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(GalleryInstallAppsActivity.this, R.anim.view_push));
                // Routes the toolbar arrow through onBackPressed so it follows the same ad and
                // close flow as the system back key.
                GalleryInstallAppsActivity.this.onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title comes from txt_actionTitle, so the action bar's own title is hidden.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**** Handler to update ui on main activity *****/
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {

            // 0 is posted by GetAppsDataTask once the list is ready; 99 only hides the loading
            // view.
            switch (message.what) {
                case 0:
                    try {

                        // With an empty list no adapter is attached and the list stays blank, but
                        // the loading view is still hidden below.
                        if (array_installed_apps.size() > 0) {
                            Log.e("Installed Apps", "Total Installed Apps :- " + array_installed_apps.size());

                            // A new adapter is built for each message and wraps the same list
                            // instance that the task filled.
                            adapter_installed_apps = new AllInstalledAppsAdapter(GalleryInstallAppsActivity.this, array_installed_apps) {
                                @Override
                                public void onAllInstalledListClickItem(int position, View view) {
                                    switch (view.getId()) {
                                        default:
                                            break;
                                    }
                                }
                            };

                            rv_installed_apps.setAdapter(adapter_installed_apps);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs whether or not the adapter setup threw.
                    HideLoadingView();
                    break;

                case 99:
                    HideLoadingView();
                    break;
            }
        }
    };

    /***** Background Thread to load & sort all installed apps data *****/
    public class GetAppsDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the thread that called execute, before doInBackground starts.
            ShowLoadingView();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared first so that running the task again cannot duplicate entries.
                array_installed_apps.clear();

                for (final PackageInfo packageInfo : packageList) {
                    // Only packages for which this returns false are added to the list below.
                    boolean isSystem = AppConstants.isSystemPackage(packageInfo);

                    String app_name;
                    if (packageInfo.applicationInfo != null) {
                        app_name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    } else {
                        // When applicationInfo is null, the dash string stands in; package name
                        // and version below use the same fallback when null.
                        app_name = getResources().getString(R.string.lbl_dash);
                    }
                    String package_name;
                    if (packageInfo.packageName != null) {
                        package_name = packageInfo.packageName;
                    } else {
                        package_name = getResources().getString(R.string.lbl_dash);
                    }
                    String version_name;
                    if (packageInfo.versionName != null) {
                        version_name = packageInfo.versionName;
                    } else {
                        version_name = getResources().getString(R.string.lbl_dash);
                    }

                    Drawable icon;
                    if (packageInfo.applicationInfo != null) {
                        icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                    } else {
                        // This app's own launcher drawable is the placeholder icon when
                        // applicationInfo is null.
                        icon = ContextCompat.getDrawable(GalleryInstallAppsActivity.this, R.drawable.ic_launcher);
                    }

                    // Both timestamps are epoch milliseconds formatted by
                    // AppConstants.setDateFormat.
                    String install_time = AppConstants.setDateFormat(packageInfo.firstInstallTime);
                    String last_update_time = AppConstants.setDateFormat(packageInfo.lastUpdateTime);

                    if (!isSystem) {
                        installed_apps_data = new InstalledAppsClass();
                        installed_apps_data.app_name = app_name.trim();
                        installed_apps_data.app_package = package_name.trim();
                        installed_apps_data.app_version = version_name.trim();
                        installed_apps_data.install_time = install_time.trim();
                        installed_apps_data.last_update_time = last_update_time.trim();
                        installed_apps_data.icon_drawable = icon;
                        installed_apps_data.packageInfo = packageInfo;

                        long app_size = 0;
                        try {
                            try {
                                // Looks the package up again by name; if it was removed after the
                                // snapshot, NameNotFoundException is caught and the size stays 0.
                                ApplicationInfo apps_info = packageManager.getApplicationInfo(package_name, 0);
                                // The size is the length of the file at publicSourceDir;
                                // File.length returns 0 when the file is missing, so a
                                // 12,345,678-byte APK yields 12345678 and an absent one yields 0.
                                app_size = new File(apps_info.publicSourceDir).length();
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            // size stays 0 when the apk path can't be read
                        }

                        // The raw byte count is turned into the stored size text by
                        // AppConstants.SizeConverter.
                        installed_apps_data.app_size = AppConstants.SizeConverter(app_size);

                        array_installed_apps.add(installed_apps_data);
                    }
                }

                // Sorting is skipped when no entries were collected.
                if (array_installed_apps.size() > 0) {
                    /***** Sort array from A-Z ******/
                    Collections.sort(array_installed_apps, new Comparator<InstalledAppsClass>() {
                        @Override
                        public int compare(InstalledAppsClass o1, InstalledAppsClass o2) {
                            // Compares the trimmed labels stored above, not the raw package
                            // labels.
                            return sCollator.compare(o1.app_name, o2.app_name);
                        }
                    });
                }

                // Sent after sorting so the handler sees the complete, ordered list; if anything
                // above throws, no message is sent and only onPostExecute hides the loading view.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Also covers the failure path, where message 0 was never posted.
            HideLoadingView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a banner is requested and a fresh interstitial manager is built
        // each time the screen returns.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    /*** Show Banner Ads on Device Screen ****/
    private void LoadBannerAd() {
        RelativeLayout adMobView = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(GalleryInstallAppsActivity.this, adMobView);
    }

    /*** Show Interstitial Ads on Device Screen ****/
    private void LoadInterstitialAd() {
        // Replaces any earlier manager; both callbacks finish the screen through BackScreen, and
        // success clears is_show_interstitial_ad while failure sets it.
        interstitialAdManager = new MyInterstitialAdsManager(GalleryInstallAppsActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {

        // With a manager, closing is left to its callbacks: after the ad, or at once when none
        // shows. With none, the screen closes at once and the interstitial flag is set to true.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(GalleryInstallAppsActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
            // The default back handling follows only here.
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    private void BackScreen() {
        // Set before finish so the flag is in place as the screen closes.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        // Passing 0, 0 turns off the close transition animation.
        overridePendingTransition(0, 0);
    }
}
