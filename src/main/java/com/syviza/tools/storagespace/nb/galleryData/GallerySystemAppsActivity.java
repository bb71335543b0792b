/*
 * Lists the installed packages that AppConstants.isSystemPackage accepts, sorted by label, with
 * each one's version, install and update dates, icon and file size. SetView takes one snapshot of
 * the installed packages and starts GetAppsDataTask. The task fills array_system_apps off the main
 * thread, then posts message 0 to data_handler, which builds the adapter on the main thread and
 * hides the loading view. Leaving the screen goes through the interstitial manager rebuilt in
 * every onResume, whose callbacks call BackScreen to finish; shared static flags in
 * EUGeneralHelper are set along the way.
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
import android.view.Menu;
import android.view.MenuInflater;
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
import com.syviza.tools.storagespace.nb.classes.SystemAppsClass;
import com.syviza.tools.storagespace.nb.galleryData.Adapter.AllSystemAppsAdapter;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GallerySystemAppsActivity extends AppCompatActivity {
    /**
     * Reused holder: each accepted package gets a new SystemAppsClass assigned here before it is
     * added, so list entries are distinct objects.
     */
    SystemAppsClass system_apps_data;
    Toolbar toolbar;
    TextView txt_actionTitle, txt_loading_message;
    LinearLayout lin_loading;
    RecyclerView rv_system_apps;
    /**
     * Written by doInBackground on a worker thread and read by data_handler on the main thread
     * only after message 0 is posted; cleared at the start of each task run.
     */
    ArrayList<SystemAppsClass> array_system_apps = new ArrayList<>();
    AllSystemAppsAdapter adapter_system_apps;
    MyInterstitialAdsManager interstitialAdManager;

    List<PackageInfo> packageList;
    PackageManager packageManager;

    /**
     * Locale-aware comparison of app labels, so the sort follows the default locale's rules rather
     * than raw character codes.
     */
    Collator sCollator = Collator.getInstance();

    GetAppsDataTask get_apps_data_task;
    /**
     * Static handle to the most recently created instance, assigned in SetView.
     */
    public static Activity system_apps_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }
    private void SetView() {
        setContentView(R.layout.activity_gallery_apps);
        system_apps_activity = this;
        EUGeneralHelper.is_show_open_ad = true;
        ToolBarSetup();

        packageManager = getPackageManager();
        // Snapshot taken once here on the main thread; the task iterates this list, so packages
        // installed later appear only when the activity is created again.
        packageList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        lin_loading = findViewById(R.id.line_lottie_anim_view);
        // Starts hidden; onPreExecute shows it once the task begins.
        lin_loading.setVisibility(View.GONE);


        txt_loading_message = findViewById(R.id.lbl_loading_message);
        txt_loading_message.setText(getResources().getString(R.string.lbl_loading_system_apps));

        rv_system_apps = findViewById(R.id.apps_rv_data);
        rv_system_apps.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(GallerySystemAppsActivity.this);
        rv_system_apps.setLayoutManager(layoutManager);

        get_apps_data_task = new GetAppsDataTask();
        // execute runs onPreExecute on the main thread right away, then doInBackground on a worker
        // thread.
        get_apps_data_task.execute();
    }

    /**
     * The null checks let these run even if called before the loading view has been looked up.
     */
    private void ShowLoadingView(){
        if(lin_loading != null)
            lin_loading.setVisibility(View.VISIBLE);
    }
    private void HideLoadingView(){
        if(lin_loading != null)
            lin_loading.setVisibility(View.GONE);
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_system_apps));

        ImageView backPress = findViewById(R.id.tool_image_back);
        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(GallerySystemAppsActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The title is shown in txt_actionTitle, so the toolbar's own title and up arrow are
        // turned off.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is reloaded and a new interstitial manager replaces
        // the previous one each time.
        AdMobConsent();
    }
    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }
    private void LoadBannerAd(){
        RelativeLayout relativeLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(GallerySystemAppsActivity.this, relativeLayout);
    }
    private void LoadInterstitialAd() {
        // Both callbacks finish the screen; they differ only in whether is_show_interstitial_ad
        // ends up false (ad shown) or true (ad failed).
        interstitialAdManager = new MyInterstitialAdsManager(GallerySystemAppsActivity.this) {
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
        // With a manager, its callbacks run BackScreen: after the ad, or at once when none shows.
        // Without one, the screen finishes at once.
        if(interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(GallerySystemAppsActivity.this);
            return;
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Reached only from the else branch, after BackScreen has already called finish().
        super.onBackPressed();
        overridePendingTransition(0,0);
    }
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0,0);
    }

    /**
     * Bound to the main looper so the adapter and view updates run on the UI thread although the
     * message comes from doInBackground; what 0 means the list is ready, 99 only hides the loading
     * view.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0: {
                    try {
                        // With an empty list no adapter is attached and the list stays blank; the
                        // loading view is hidden either way.
                        if (array_system_apps.size() > 0) {
                            adapter_system_apps = new AllSystemAppsAdapter(GallerySystemAppsActivity.this, array_system_apps) {
                                @Override
                                public void onAllSystemListClickItem(int position, View view) {
                                    view.getId();
                                }
                            };
                            rv_system_apps.setAdapter(adapter_system_apps);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Outside the try, so the loading view is hidden even when building the
                    // adapter throws.
                    HideLoadingView();
                }
                break;

                case 99:{
                    HideLoadingView();
                }
                break;
            }
        }
    };

    /**
     * The String parameter and result are unused; doInBackground always returns null.
     */
    public class GetAppsDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            ShowLoadingView();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                // Clearing first keeps a second run of the task from duplicating entries.
                array_system_apps.clear();

                for (PackageInfo packages : packageList) {
                    // Label, package, version, icon and dates below are derived for every package,
                    // and kept only when this is true.
                    final boolean isSystemApp = AppConstants.isSystemPackage(packages);

                    String str_app_name;
                    // Missing applicationInfo, package name or version falls back to the lbl_dash
                    // string; a missing icon falls back to the launcher drawable.
                    if (packages.applicationInfo != null)
                        str_app_name = packageManager.getApplicationLabel(packages.applicationInfo).toString();
                    else
                        str_app_name = getResources().getString(R.string.lbl_dash);

                    String str_app_package;
                    if (packages.packageName != null)
                        str_app_package = packages.packageName;
                    else
                        str_app_package = getResources().getString(R.string.lbl_dash);

                    String str_app_version;
                    if (packages.versionName != null)
                        str_app_version = packages.versionName;
                    else
                        str_app_version = getResources().getString(R.string.lbl_dash);

                    Drawable draw_app_icon;
                    if (packages.applicationInfo != null)
                        draw_app_icon = packageManager.getApplicationIcon(packages.applicationInfo);
                    else
                        draw_app_icon = ContextCompat.getDrawable(GallerySystemAppsActivity.this, R.drawable.ic_launcher);

                    // firstInstallTime and lastUpdateTime are epoch milliseconds, handed to
                    // AppConstants.setDateFormat for display.
                    String str_app_install_time = AppConstants.setDateFormat(packages.firstInstallTime);
                    String str_last_update_time = AppConstants.setDateFormat(packages.lastUpdateTime);

                    if (isSystemApp) {
                        system_apps_data = new SystemAppsClass();
                        system_apps_data.app_name = str_app_name.trim();
                        system_apps_data.app_package = str_app_package.trim();
                        system_apps_data.app_version = str_app_version.trim();
                        system_apps_data.install_time = str_app_install_time.trim();
                        system_apps_data.last_update_time = str_last_update_time.trim();
                        system_apps_data.icon_drawable = draw_app_icon;
                        system_apps_data.packageInfo = packages;

                        // Stays 0 when the lookup throws, so such an entry shows SizeConverter's
                        // text for 0.
                        long app_size = 0;
                        try {
                            try {
                                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(str_app_package, 0);
                                // Size is the byte length of the single file at publicSourceDir;
                                // File.length returns 0 if that file is missing.
                                File applicationFile = new File(applicationInfo.publicSourceDir);
                                app_size = applicationFile.length();
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e){}
                        system_apps_data.app_size = AppConstants.SizeConverter(app_size);
                        array_system_apps.add(system_apps_data);
                    }
                }

                if (array_system_apps.size() > 0){
                    // Sorted once after all entries are added, comparing the already trimmed
                    // labels with sCollator.
                    Collections.sort(array_system_apps, new Comparator<SystemAppsClass>() {
                        @Override
                        public int compare(SystemAppsClass o1, SystemAppsClass o2) {
                            return sCollator.compare(o1.app_name, o2.app_name);
                        }
                    });
                }
                // Sent whether or not any entry was found; if the loop throws, it is skipped and
                // only onPostExecute hides the loading view.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread and may come before or after data_handler handles message 0;
            // both just hide the view, so the order does not matter.
            HideLoadingView();
        }
    }
}
