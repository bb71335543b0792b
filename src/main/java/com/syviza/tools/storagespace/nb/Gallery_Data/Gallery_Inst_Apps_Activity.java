/*
 * Lists the apps the user has installed, largest APK first, and lets the user uninstall one, with
 * a native ad slot above the list. onCreate sets up the toolbar and the RecyclerView, then starts
 * GetAsynk. GetAsynk shows the loading dialog and builds rowItems in the background from each
 * package that lacks the system flag. Back on the UI thread it sorts that list and hands it to
 * ListView_Apps_Adapter. UnInstall_App opens the system uninstaller for a result, and an accepted
 * uninstall reruns the same load five seconds later. onResume runs the ad chain, which as written
 * ends in HideViews and collapses the ad layout.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.AppData;
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.ListView_Apps_Adapter;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Gallery_Inst_Apps_Activity extends AppCompatActivity {
    /**
     * Static reference to the last resumed instance, set in onResume before AdMobConsent passes it
     * to the consent process.
     */
    public static Activity activity;
    public static Activity apps_gallery_activity;
    RecyclerView apkList;
    long appSize = 0;
    long appcachesize = 0;
    long appcodesize = 0;
    long appdatasize = 0;
    long appexternalsize = 0;
    SimpleArcDialog mDialog;
    ListView_Apps_Adapter mListView_Apps_Adapter;
    PackageManager packageManager;
    ProgressDialog pDialog;
    RelativeLayout rel_native_ad;
    /**
     * Replaced by a new list on each GetAsynk run, from its background thread. It is then sorted
     * and read on the UI thread in setUpGridView, so it is only complete after onPostExecute.
     */
    List<Object> rowItems;
    Toolbar toolbar;
    /**
     * Passed to startActivityForResult in UnInstall_App and matched again in onActivityResult.
     */
    int UNINSTALL_REQUEST_CODE = 1;
    TextView txt_actionTitle;
    /**
     * Last ad bound in PopulateUnifiedNativeAdView, kept so onPause and onDestroy can release it.
     */
    UnifiedNativeAd unified_native_ad;
    AdRequest native_ad_request;


    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off: the consent flow below is never entered.
        if (1 == 0) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                        AdsProcess();
                    else
                        EUGeneralClass.DoConsentProcess(this, activity);
                } else {
                    AdsProcess();
                }
            } else HideViews();
        } else HideViews();

    }


    private void AdsProcess() {
        // Ads load only when the saved GOOGLE_PLAY_STORE_USERS_ONLY flag is true. Otherwise, as
        // when offline, the ad layout is collapsed.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
            LoadAd();
        else HideViews();
    }

    /**
     * overridePendingTransition must come right after finish to replace the exit animation with
     * none.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }


    private void HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout);
        // GONE rather than INVISIBLE, so the list also takes the space the ad layout would hold.
        rel_native_ad.setVisibility(View.GONE);
    }

    private void LoadAd() {

        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            rel_native_ad = findViewById(R.id.ad_layout);
            // The layout is made visible before the request so a loaded ad can appear in it. Any
            // exception in this setup is printed and the ad is skipped.
            rel_native_ad.setVisibility(View.VISIBLE);
            LoadUnifiedNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadUnifiedNativeAd() {


        // Each call builds a new loader and request for the ad unit id held in EUGeneralHelper.
        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);

        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Each loaded ad replaces whatever native_ad_layout held, so only one ad
                        // view shows at a time.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // A failed load is only logged; nothing is hidden or retried.
                        Log.e("Unified Native:", "Failed to load native ad!");

                    }
                }).build();


        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // npa set to 1 in the AdMob network extras asks for non-personalized ads. The extras are
        // attached only when SHOW_NON_PERSONALIZE_ADS is saved as true.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false) )
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        else
            native_ad_request = new AdRequest.Builder().build();


        adLoader.loadAd(native_ad_request);


    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        // Stored so onPause and onDestroy can call destroy on it.
        unified_native_ad = unifiedNativeAd;
        VideoController vc = unifiedNativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adiconview = adView.findViewById(R.id.ad_app_icon);
        View Heading = adView.findViewById(R.id.ad_headline);
        View BodyView = adView.findViewById(R.id.ad_body);
        View stars = adView.findViewById(R.id.ad_stars);
        View PriceView = adView.findViewById(R.id.ad_price);
        View StoreView = adView.findViewById(R.id.ad_store);
        View Advertiser = adView.findViewById(R.id.ad_advertiser);
        View CallToActionBtn = adView.findViewById(R.id.ad_call_to_action);

        // Each asset view is registered with the ad view so the SDK can track clicks and
        // impressions on it.
        adView.setIconView(adiconview);
        adView.setHeadlineView(Heading);
        adView.setBodyView(BodyView);
        adView.setStarRatingView(stars);
        adView.setPriceView(PriceView);
        adView.setStoreView(StoreView);
        adView.setAdvertiserView(Advertiser);
        adView.setCallToActionView(CallToActionBtn);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) Heading).setText(unifiedNativeAd.getHeadline());
        ((TextView) BodyView).setText(unifiedNativeAd.getBody());
        ((Button) CallToActionBtn).setText(unifiedNativeAd.getCallToAction());

        // A missing asset is hidden: the icon with GONE, the rest with INVISIBLE so they keep
        // their space.
        if (unifiedNativeAd.getIcon() == null) {
            adiconview.setVisibility(View.GONE);
        } else {
            ((ImageView) adiconview).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adiconview.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            PriceView.setVisibility(View.INVISIBLE);
        } else {
            PriceView.setVisibility(View.VISIBLE);
            ((TextView) PriceView).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            StoreView.setVisibility(View.INVISIBLE);
        } else {
            StoreView.setVisibility(View.VISIBLE);
            ((TextView) StoreView).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            stars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) stars).setRating(unifiedNativeAd.getStarRating().floatValue());
            stars.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            Advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Advertiser).setText(unifiedNativeAd.getAdvertiser());
            Advertiser.setVisibility(View.VISIBLE);
        }


        // These fixed settings run last and override the checks above. Body, stars and advertiser
        // end up visible, and store and price end up GONE, whatever the ad supplies.
        BodyView.setVisibility(View.VISIBLE);
        stars.setVisibility(View.VISIBLE);
        Advertiser.setVisibility(View.VISIBLE);
        StoreView.setVisibility(View.GONE);
        PriceView.setVisibility(View.GONE);


        // The ad is bound only after every asset view is registered and filled.
        adView.setNativeAd(unifiedNativeAd);

    }

    /**
     * digitGroups is the floor of log base 1024 of size and picks the unit. The size is divided by
     * 1024 to that power and formatted with grouping and at most one decimal. For 1536, log base
     * 1024 is about 1.06, so the group is 1 and 1536 / 1024 = 1.5, giving "1.5 KB". For 1023 the
     * group is 0, giving "1,023 B". A zero or negative size returns "0" with no unit and never
     * reaches log10.
     */
    public static String Size_Converter(long size) {
        if (size <= 0) return "0";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0d, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Hides the action bar's own title and shows fixed text in the layout's toolbar_title view
     * instead.
     */
    private void ToolBarSetup() {
        this.toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(this.toolbar);

        this.txt_actionTitle = findViewById(R.id.toolbar_title);
        this.txt_actionTitle.setText("All Installed Apps");

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void callAsynk() {
        // An AsyncTask instance can run only once, so each reload needs a new GetAsynk. The string
        // argument is never read.
        new GetAsynk(this).execute("");
    }

    /**
     * The loading dialog is created here and is shown by GetAsynk.onPreExecute, so this must run
     * before fetchInstalledApps.
     */
    private void initViews() {
        apkList = findViewById( R.id.applist );
        apkList.setHasFixedSize( true );
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager( this );
        apkList.setLayoutManager( layoutManager );
        this.mDialog = new SimpleArcDialog(this);
        this.mDialog.setConfiguration( new ArcConfiguration( this ) );
    }

    /**
     * Tests ApplicationInfo.FLAG_SYSTEM. Updated system apps keep this flag, so they are
     * excluded as well.
     */
    private boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private void setUpGridView() {
        // The comparator compares o2 against o, so rows run from largest to smallest APK. Sizes
        // are compared as parsed byte counts, not as text. For 900 and 10000, descending text
        // order would put "900" first, while Long.compare puts 10000 first. A new adapter is set
        // on each call.
        Collections.sort(this.rowItems, new Comparator<Object>() {
            public int compare(Object o, Object o2) {
                AppData appData1 = (AppData) o2;
                String.valueOf(appData1.getApptotalSize());
                String.valueOf(((AppData) o).getApptotalSize());
                return Long.compare(Long.parseLong(appData1.getApptotalSize()), Long.parseLong(((AppData) o).getApptotalSize()));
            }
        });
        this.mListView_Apps_Adapter = new ListView_Apps_Adapter(this, this.rowItems);
        apkList.setAdapter(this.mListView_Apps_Adapter);
        this.mListView_Apps_Adapter.notifyDataSetChanged();
    }

    public void UnInstall_App(String packageName) {
        Intent intent = new Intent();
        // ACTION_UNINSTALL_PACKAGE exists from API 14 (ICE_CREAM_SANDWICH), and older versions use
        // ACTION_DELETE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        } else {
            intent = new Intent(Intent.ACTION_DELETE);
        }
        // FLAG_ACTIVITY_NEW_TASK is left out, as a launch into a new task returns RESULT_CANCELED
        // at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.fromParts("package", packageName, null));
        // If no activity can handle the intent, nothing is launched and no result ever arrives.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // EXTRA_RETURN_RESULT makes the uninstaller send its outcome back to onActivityResult.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, this.UNINSTALL_REQUEST_CODE);
        }
    }

    public void fetchInstalledApps() {
        callAsynk();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for UNINSTALL_REQUEST_CODE are handled. RESULT_FIRST_USER is what the
        // uninstaller returns on failure when a result is requested.
        if (requestCode == this.UNINSTALL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Log.d("TAG", "onActivityResult: user accepted the (un)install");
                // The Handler is created on the UI thread, so the reload runs there five seconds
                // later. It starts a new GetAsynk, which shows the loading dialog again.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Gallery_Inst_Apps_Activity.this.fetchInstalledApps();
                    }
                }, 5000);
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("TAG", "onActivityResult: user canceled the (un)install");
            } else if (resultCode == RESULT_FIRST_USER) {
                Log.d("TAG", "onActivityResult: failed to (un)install");
            }
        }
    }

    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and BackScreen then drops the exit
        // animation.
        super.onBackPressed();
        BackScreen();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_apps);
        apps_gallery_activity = this;
        ToolBarSetup();
        initViews();
        fetchInstalledApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unified_native_ad != null)
            unified_native_ad.destroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the up arrow enabled in ToolBarSetup.
        if (menuItem.getItemId() == android.R.id.home) {
            BackScreen();
        }
        // The superclass result is returned even when the up arrow was handled here.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (unified_native_ad != null)
            unified_native_ad.destroy();

    }

    public void onResume() {
        try {
            super.onResume();

            // Any exception from super.onResume or the ad chain is caught and discarded, so the
            // screen stays open.
            activity = this;
            AdMobConsent();


        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * onPreExecute shows mDialog, doInBackground fills rowItems off the UI thread, and
     * onPostExecute sorts and shows the list and closes the dialog. The result string is always
     * null.
     */
    private class GetAsynk extends AsyncTask<String, Void, String> {
        private Context context;

        public GetAsynk(Context context) {
            this.context = context;
        }

        protected String doInBackground(String... params) {
            // The PackageManager is cached in the activity's field from this background thread.
            Gallery_Inst_Apps_Activity.this.packageManager = Gallery_Inst_Apps_Activity.this.getPackageManager();
            // GET_PERMISSIONS adds each package's requested permissions to its PackageInfo.
            List<PackageInfo> installedPackages = Gallery_Inst_Apps_Activity.this.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            Gallery_Inst_Apps_Activity.this.rowItems = new ArrayList<>();
            for (PackageInfo packageinfo : installedPackages) {
                AppData app_data = new AppData();
                // Packages with the system flag are skipped, so only user-installed apps become
                // rows.
                if (!Gallery_Inst_Apps_Activity.this.isSystemPackage( packageinfo )) {
                    String apkName = Gallery_Inst_Apps_Activity.this.packageManager.getApplicationLabel( packageinfo.applicationInfo ).toString();
                    Drawable apkicon = Gallery_Inst_Apps_Activity.this.packageManager.getApplicationIcon( packageinfo.applicationInfo );
                    app_data.setPkg_info(packageinfo );
                    app_data.setApp_Name(apkName);
                    app_data.setApp_pkg_name(packageinfo.packageName);
                    app_data.setAppIcon( apkicon );
                    long app_size = 0;
                    try {
                        try {

                            ApplicationInfo applicationInfo = Gallery_Inst_Apps_Activity.this.packageManager.getApplicationInfo( packageinfo.packageName.toString(), 0 );
                            // The size is only the length of the installed APK at publicSourceDir.
                            // File.length returns 0 for a missing file. A package that is gone by
                            // the time of lookup leaves app_size at 0.
                            app_size = new File( applicationInfo.publicSourceDir ).length();

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }
                    // The same byte count feeds both display strings. The raw number as text goes
                    // into ApptotalSize, so setUpGridView can parse it back with Long.parseLong.
                    app_data.setAppsize(Size_Converter( app_size ));
                    app_data.setAppcacheSize(Size_Converter( app_size ));
                    app_data.setApptotalSize(String.valueOf( app_size ));
                    Gallery_Inst_Apps_Activity.this.rowItems.add(app_data);
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Runs on the UI thread after the scan finishes, so the adapter receives the complete
            // list before the dialog closes.
            Gallery_Inst_Apps_Activity.this.setUpGridView();
            Gallery_Inst_Apps_Activity.this.mDialog.cancel();
        }

        protected void onPreExecute() {
            Gallery_Inst_Apps_Activity.this.mDialog.show();
        }

        protected void onProgressUpdate(Void... values) {
        }
    }
}
