/*
 * Lists installed non-system apps whose last recorded use, taken from the usage-stats service over
 * the past month, lies at least AppConstants.usage_days calendar days back. onCreate builds the
 * view and starts GetAppsDataTask, whose background pass fills array_unused_apps, drops repeated
 * packages, sorts by name and posts message 0 to data_handler, which attaches the adapter on the
 * main thread. The Lottie animation is shown in onPreExecute and hidden both by the handler and in
 * onPostExecute. onResume loads a banner and a fresh interstitial manager, and once that manager
 * exists back presses close the screen only through its callbacks.
 */
package com.syviza.tools.storagespace.nb;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.classes.UnusedAppsClass;
import com.syviza.tools.storagespace.nb.galleryData.Adapter.AllUnusedAppsAdapter;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class UnusedAppsActivity extends AppCompatActivity {
    /**
     * Scratch reference, pointed at a new object for each qualifying app just before that object
     * is added to array_unused_apps.
     */
    UnusedAppsClass unused_apps_data;
    /**
     * Written by the background task and read by data_handler on the main thread; message 0 is
     * sent only after the list is complete, and RemoveDuplicates replaces it with a new list.
     */
    ArrayList<UnusedAppsClass> array_unused_apps = new ArrayList<>();
    RecyclerView rv_installed_apps;
    /**
     * Captured once in SetView on the main thread; the background task only iterates this snapshot
     * and does not query packages itself.
     */
    List<PackageInfo> packageList;
    PackageManager packageManager;
    AllUnusedAppsAdapter adapter_unused_apps;
    GetAppsDataTask get_apps_data_task;
    /**
     * Static reference to the most recently created instance, set in SetView.
     */
    public static Activity unused_apps_activity;
    LottieAnimationView lottie_anim_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_unused_apps);
        unused_apps_activity = this;
        EUGeneralHelper.is_show_open_ad = true;
        ToolBarSetup();
        packageManager = getPackageManager();
        packageList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        lottie_anim_view = findViewById(R.id.animation_view);
        // Kept hidden until onPreExecute shows it.
        lottie_anim_view.setVisibility(View.GONE);

        rv_installed_apps = findViewById(R.id.apps_rv_data);
        rv_installed_apps.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_installed_apps.setLayoutManager(mLayoutManager);
        // Must come after the animation view and RecyclerView are looked up, since the task's
        // callbacks and the handler use both.
        FetchAppsData();
    }

    private void FetchAppsData() {
        get_apps_data_task = new GetAppsDataTask();
        get_apps_data_task.execute();
    }

    public class GetAppsDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {

            try {
                // Cleared first so entries from an earlier run are not kept.
                array_unused_apps.clear();
                for (PackageInfo packageInfo : packageList) {
                    String app_name = "";
                    String app_package = "";
                    String app_version = "";
                    String install_time = "";
                    String last_update_time = "";
                    long last_time_used;
                    // System packages are skipped further down, but their label, icon and dates
                    // are still looked up first.
                    boolean isSystem = AppConstants.isSystemPackage(packageInfo);
                    // A package without applicationInfo gets the dash label here and the launcher
                    // icon below as fallbacks.
                    if (packageInfo.applicationInfo != null) {
                        app_name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    } else {
                        app_name = getResources().getString(R.string.lbl_dash);
                    }
                    if (packageInfo.packageName != null) {
                        app_package = packageInfo.packageName;
                    } else {
                        app_package = getResources().getString(R.string.lbl_dash);
                    }
                    if (packageInfo.versionName != null) {
                        app_version = packageInfo.versionName;
                    } else {
                        app_version = getResources().getString(R.string.lbl_dash);
                    }
                    Drawable drawable;
                    if (packageInfo.applicationInfo != null) {
                        drawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                    } else {
                        drawable = ContextCompat.getDrawable(UnusedAppsActivity.this, R.drawable.ic_launcher);
                    }
                    install_time = AppConstants.setDateFormat((packageInfo.firstInstallTime));
                    last_update_time = AppConstants.setDateFormat((packageInfo.lastUpdateTime));
                    if (!isSystem) {
                        // A fresh calendar per package, moved one month back; start is read from
                        // it before numDaysBetween overwrites its time.
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.MONTH, -1);
                        long start = c.getTimeInMillis();
                        long end = System.currentTimeMillis();
                        // The service is fetched and queried again for every non-system package;
                        // an app with no matching entry in the returned list, as when that list is
                        // empty, is never added.
                        UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                        // Monthly buckets overlapping the past month can each hold an entry for
                        // the same package, so one app may be added more than once.
                        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, start, end);
                        for (UsageStats usageStats : stats) {
                            if (usageStats.getPackageName().equals(app_package)) {
                                last_time_used = usageStats.getLastTimeUsed();
                                // Calendar days from last use to now; e.g. last used on day 100
                                // and now day 130 of the same year gives 30, which qualifies when
                                // usage_days is 30 or less.
                                int days = numDaysBetween(c,last_time_used,end);
                                Log.e("Used","Last Time Used :- "+app_name+" : "+days);
                                if (days >= AppConstants.usage_days) {
                                    unused_apps_data = new UnusedAppsClass();
                                    unused_apps_data.app_name = app_name.trim();
                                    unused_apps_data.app_package = app_package.trim();
                                    unused_apps_data.app_version = app_version.trim();
                                    unused_apps_data.install_time = install_time.trim();
                                    unused_apps_data.last_update_time = last_update_time.trim();
                                    unused_apps_data.icon_drawable = drawable;
                                    unused_apps_data.packageInfo = packageInfo;
                                    String sourceDir = "";
                                    long fileLength = 0;
                                    // Size is the length of the file at publicSourceDir only; if
                                    // the lookup throws, fileLength stays 0 and the shown size is
                                    // SizeConverter(0).
                                    try {
                                        ApplicationInfo info = packageManager.getApplicationInfo(app_package, 0 );
                                        sourceDir = info.publicSourceDir;
                                        fileLength = new File(sourceDir).length();
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    } catch( Exception e) {
                                    }
                                    unused_apps_data.app_size = AppConstants.SizeConverter(fileLength);
                                    array_unused_apps.add(unused_apps_data);
                                }
                            }
                        }
                    }
                }

                // Dedup and sort run only when something was found; an empty list still reaches
                // the message below.
                if(array_unused_apps.size() > 0){
                    array_unused_apps = RemoveDuplicates(array_unused_apps);

                    // Ascending, locale-aware order of app names through sCollator, a field set
                    // when the activity is constructed, so it exists before the task runs.
                    Collections.sort(array_unused_apps, new Comparator<UnusedAppsClass>() {
                        @Override
                        public int compare(UnusedAppsClass rhs, UnusedAppsClass lhs) {
                            return sCollator.compare(rhs.app_name, lhs.app_name);
                        }
                    });

                }
                // If anything above throws, this message is skipped and only onPostExecute hides
                // the animation.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs after doInBackground whether or not it caught an exception, so the animation is
            // hidden even when no message was sent.
            dismissProgressBar();
        }
    }

    Collator sCollator = Collator.getInstance();

    public ArrayList<UnusedAppsClass> RemoveDuplicates(ArrayList<UnusedAppsClass> myList) {
        // Entries whose package names match ignoring case compare as 0, so the set drops a later
        // entry when it meets such a match while inserting; every other pair compares as 1.
        Set<UnusedAppsClass> set = new TreeSet<>(new Comparator<UnusedAppsClass>() {
            @Override
            public int compare(UnusedAppsClass o1, UnusedAppsClass o2) {
                if (o1.app_package.equalsIgnoreCase(o2.app_package)) {
                    return 0;
                }
                return 1;
            }
        });
        set.addAll(myList);
        // Because each new entry compares as greater, tree order equals insertion order and the
        // returned list keeps the input order.
        return new ArrayList<>(set);
    }

    /**
     * Bound to the main looper so the adapter is attached on the UI thread although the message is
     * sent from doInBackground.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    try {
                        // With an empty list no adapter is set and the RecyclerView stays blank.
                        if (array_unused_apps.size() > 0) {
                            Log.e("Unused Apps", "Total Unused Apps :- " + array_unused_apps.size());
                            adapter_unused_apps = new AllUnusedAppsAdapter(UnusedAppsActivity.this, array_unused_apps) {
                                @Override
                                public void onAllInstalledListClickItem(int position, View view) {
                                    view.getId();
                                }
                            };
                            rv_installed_apps.setAdapter(adapter_unused_apps);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissProgressBar();
                    break;
                // Case 99 only hides the animation.
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

    public void showProgressBar() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgressBar() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    // Number of calendar days from date1 to date2, counting across year boundaries.
    public static int numDaysBetween( Calendar c, long date1, long date2 )
    {
        // Returns 0 when date2 is not after date1, including equal times.
        if (date2 <= date1) return 0;

        // Overwrites the time of the caller's calendar; its previous value is lost.
        c.setTimeInMillis(date2);
        int endYear = c.get(Calendar.YEAR);
        int endDayOfYear = c.get(Calendar.DAY_OF_YEAR);

        c.setTimeInMillis(date1);
        // Starts from the day-of-year difference, which goes negative across a year end, and the
        // loop adds the length of each year from date1's year; e.g. day 364 of a 365-day year to
        // day 2 of the next gives 2 - 364 = -362, plus 365 = 3.
        int days = endDayOfYear - c.get(Calendar.DAY_OF_YEAR);

        while (c.get(Calendar.YEAR) < endYear) {
            // getActualMaximum yields 366 for leap years, so leap days are counted.
            days += c.getActualMaximum(Calendar.DAY_OF_YEAR);
            c.add(Calendar.YEAR, 1);
        }

        return days;
    }

    private void ToolBarSetup() {
        Toolbar toolbar = findViewById(R.id.toolbar_set_mode);
        TextView tv_title_toolbar = findViewById(R.id.tool_txt_title);
        // The title comes from the layout's own TextView, which is why the action bar title is
        // turned off below.
        tv_title_toolbar.setText(getResources().getString(R.string.lbl_header_unused_apps));
        ImageView img_back = findViewById(R.id.tool_image_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(UnusedAppsActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        final ActionBar mActionBar = getSupportActionBar();
        // Title and up arrow are hidden because the layout supplies its own title view and back
        // image.
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each resume loads a banner and replaces interstitialAdManager
        // with a new manager.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout adContainer = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(UnusedAppsActivity.this, adContainer);
    }

    MyInterstitialAdsManager interstitialAdManager;
    private void LoadInterstitialAd() {
        // Both callbacks end in BackScreen, so the screen finishes whether the ad shows or fails.
        interstitialAdManager = new MyInterstitialAdsManager(UnusedAppsActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                UnusedAppsActivity.this.BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // While an interstitial manager exists, BackScreen runs only from its callbacks: after the
        // ad, or at once when none shows.
        if(interstitialAdManager != null){
            interstitialAdManager.ShowInterstitialAd(UnusedAppsActivity.this);
            return;
        }else{
            // Reached only before the first onResume has created a manager.
            BackScreen();
        }
        // Also runs after BackScreen has already called finish.
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    private void BackScreen() {
        // Sets the shared flag before finishing; the zero transition removes the exit animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0,0);
    }
}
