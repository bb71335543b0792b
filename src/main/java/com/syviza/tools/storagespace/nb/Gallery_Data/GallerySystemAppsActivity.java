/*
 * Lists each installed package whose application flags carry FLAG_SYSTEM, with its label, icon and
 * APK size, in a RecyclerView ordered from largest to smallest APK. onCreate sets up the toolbar
 * and list, then starts GetAsynk. GetAsynk shows a progress dialog and fills the shared rowItems
 * list off the main thread. In onPostExecute it sorts that list, binds a new AppsAdapter and
 * closes the dialog. UnInstall_App opens the system uninstall screen for a result, and a
 * successful result reruns the whole fetch five seconds later. Each onResume decides again whether
 * a banner ad appears in the ad layout.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.AppConstants;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.AppData;
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.AppsAdapter;
import com.syviza.tools.storagespace.nb.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GallerySystemAppsActivity extends AppCompatActivity {

    AdRequest banner_adRequest;
    RecyclerView apkList;

    /**
     * Shared between GetAsynk and setUpGridView: doInBackground replaces it with a new list of
     * AppData, then onPostExecute sorts it and hands it to the adapter.
     */
    List<Object> rowItems;
    SimpleArcDialog mDialog;
    AppsAdapter mListView_Apps_Adapter;
    PackageManager packageManager;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity apps_gallery_activity;

    RelativeLayout rel_ad_layout;
    /**
     * Ties the uninstall launch in UnInstall_App to its result in onActivityResult.
     */
    int UNINSTALL_REQUEST_CODE = 1;
    Toolbar toolbar;
    TextView txt_actionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_gallery_apps);

        apps_gallery_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        ToolBarSetup();
        initViews();
        fetchSystemApps();
    }

    /**
     * Ads stay hidden when REMOVE_ADS is set or the device is offline. EEA users reach AdsProcess
     * only once ADS_CONSENT_SET is true, otherwise the consent flow starts. All other users go
     * straight to AdsProcess.
     */
    private void AdMobConsent() {

        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false) {
            if (EUGeneralClass.isOnline(GallerySystemAppsActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false) == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false) == true) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, GallerySystemAppsActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise the ad layout
     * collapses to GONE.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // The npa=1 extra asks AdMob for non-personalized ads, and it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false) == true) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Clearing first keeps a single banner in the layout, since onResume can run this many
        // times for one activity.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * Picks the unit from the base-1024 logarithm and then divides by that power. For 1536 the log
     * ratio is about 1.06, so digitGroups is 1 and 1536/1024 = 1.5, giving "1.5 KB". Zero or
     * negative sizes return "0" with no unit.
     */
    public static String Size_Converter(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    private void ToolBarSetup() {

        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);

        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("All System Apps");

        ActionBar actionBar=getSupportActionBar();
        // The default title is hidden so only the custom toolbar_title text shows. The up arrow
        // raises android.R.id.home, which onOptionsItemSelected handles.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private AdSize getAdSize() {
        // Anchored adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    private void initViews() {
        apkList = findViewById(R.id.applist);
        apkList.setHasFixedSize(true);
        // get a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GallerySystemAppsActivity.this);
        apkList.setLayoutManager(mLayoutManager);

        // Create progress dialog
        mDialog = new SimpleArcDialog(this);
        // The progress dialog must exist before GetAsynk.onPreExecute shows it, which is why
        // onCreate runs initViews before fetchSystemApps.
        ArcConfiguration configuration = new ArcConfiguration(this);
        mDialog.setConfiguration(configuration);
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // Tests the FLAG_SYSTEM bit of the package's application flags.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? true : false;
    }

    private void setUpGridView() {

        // Sorts largest APK first, because the comparator passes p2 before p1. With p1 = 300 and
        // p2 = 100, Long.compare(100, 300) is negative, so 300 comes first. ApptotalSize holds the
        // byte count as a decimal string, so it is parsed back to long.
        Collections.sort(rowItems, new Comparator<Object>() {
            @Override
            public int compare(Object s1, Object s2) {
                AppData p1 = ((AppData) s1);
                AppData p2 = ((AppData) s2);
                String s_1 = String.valueOf(p2.getApptotalSize());
                String s_2 = String.valueOf(p1.getApptotalSize());
                return Long.compare(Long.parseLong(s_1), Long.parseLong(s_2));
            }
        });

        // Setup adapter
        mListView_Apps_Adapter = new AppsAdapter(GallerySystemAppsActivity.this, rowItems);
        apkList.setAdapter(mListView_Apps_Adapter);
        mListView_Apps_Adapter.notifyDataSetChanged();
    }

    public void UnInstall_App(String packageName) {
        Intent intent = new Intent();
        // ACTION_UNINSTALL_PACKAGE exists from API 14; older releases use ACTION_DELETE with the
        // same package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        } else {
            intent = new Intent(Intent.ACTION_DELETE);
        }

        // No FLAG_ACTIVITY_NEW_TASK: a launch into a new task returns RESULT_CANCELED at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.fromParts("package", packageName, null));

        // The launch happens only if some activity handles the intent. EXTRA_RETURN_RESULT makes
        // the uninstaller report its outcome back to onActivityResult.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
        }
    }

    public void fetchSystemApps() {
        // Each call starts a new task that rebuilds rowItems and the adapter from scratch;
        // doInBackground never reads the empty-string argument.
        new GetAsynk(GallerySystemAppsActivity.this).execute("");
    }

    private class GetAsynk extends AsyncTask<String, Void, String> {
        private Context context;

        public GetAsynk(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog stays up for the whole
            // scan.
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Collect the installed system apps with their APK sizes

            packageManager = getPackageManager();
            // GET_PERMISSIONS also fills each PackageInfo's permission data; only the application
            // info and package name are used below.
            List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            rowItems = new ArrayList<>();

            for (PackageInfo packageInfo : packages) {
                AppData mData = new AppData();
                if (isSystemPackage(packageInfo)){
                    String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    Drawable appIcon = packageManager.getApplicationIcon(packageInfo.applicationInfo);

                    mData.setPkg_info(packageInfo);
                    mData.setApp_Name(appName);
                    mData.setApp_pkg_name(packageInfo.packageName);
                    mData.setAppIcon(appIcon);

                    long appsize = 0;
                    // The size is the length of the APK file at publicSourceDir. A missing package
                    // or unreadable path leaves it at 0, which Size_Converter shows as "0".
                    try {
                        ApplicationInfo app = packageManager.getApplicationInfo(packageInfo.packageName.toString(), 0);
                        File file = new File(app.publicSourceDir);
                        appsize = file.length();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        // size stays 0 when the APK path can't be read
                    }

                    // Size and cache size both receive the formatted APK size. Total size keeps
                    // the raw byte count that setUpGridView sorts on.
                    mData.setAppsize(Size_Converter(appsize));
                    mData.setAppcacheSize(Size_Converter(appsize));
                    mData.setApptotalSize(String.valueOf(appsize));
                    rowItems.add(mData);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {}

        @Override
        protected void onPostExecute(String data) {
            // Runs on the main thread after the scan, so the adapter is built only once rowItems
            // is complete.
            setUpGridView();
            mDialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A confirmed uninstall rebuilds the list after 5000 ms. Cancel and failure codes are only
        // logged.
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    public void run() {
                        fetchSystemApps();
                    }
                }, 5000);
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("TAG", "onActivityResult: user canceled the (un)install");
            } else if (resultCode == RESULT_FIRST_USER) {
                Log.d("TAG", "onActivityResult: failed to (un)install");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ad visibility is checked again each time the activity returns to the foreground, not
        // only at creation.
        AdMobConsent();
    }
}
