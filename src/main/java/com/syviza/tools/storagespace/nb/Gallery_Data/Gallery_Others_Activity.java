/*
 * Scans external storage on a background task for files whose names end in none of a fixed set of
 * document, archive, audio, image and video extensions, and lists their absolute paths in a
 * checkable list. GetAsynk resets the list_doc_data field in onPreExecute and fills it through the
 * recursive findFiles. Its onPostExecute stores the result in the static array_data_With_ads and
 * builds a GalleryOtherFilesAdapter over it. The adapter's checked items drive showSelectButton,
 * and the fab opens a confirmation that deletes the checked files and reruns the scan 500 ms
 * later. Banner and native ad paths exist but are switched off, so onResume only hides the ad
 * layout.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andremion.counterfab.CounterFab;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.classes.FileOpen;
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.GalleryOtherFilesAdapter;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Gallery_Others_Activity extends AppCompatActivity{
    Toolbar toolbar;
    TextView txt_actionTitle;
    TextView sorryTxt;
    CounterFab fab;
    ProgressDialog pDialog;

    private List<Object> list_doc_data;
    GalleryOtherFilesAdapter List_Other_Adapter;
    /**
     * Set to each non-empty scan result and handed to the adapter; it holds path Strings, plus
     * NativeAd objects only after insertAdsInMenuItems has run.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    private static RecyclerView galleryImagesListview;

    static Gallery_Others_Activity other_files_activity;
    /**
     * Set to the current instance in onResume; LoadAd builds its banner view with it and the
     * consent process receives it, so it stays null until the first onResume.
     */
    public static Activity activity = null;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    SimpleArcDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_doc_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ToolBarSetup();
        initViews();
    }

    private void initViews() {
        list_doc_data = new ArrayList<>();
        other_files_activity = this;
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(Gallery_Others_Activity.this);
        galleryImagesListview.setLayoutManager(layoutManager);

        fab = findViewById(R.id.fab);
        // The fab stays hidden until showSelectButton finds at least one checked item.
        fab.hide();
        sorryTxt = findViewById(R.id.lbl_no_data_files);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });

        // mDialog must exist before callAsynk, because onPreExecute shows it inside execute() and
        // both branches of onPostExecute cancel it.
        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
        callAsynk();
    }

    private void callAsynk() {
        // Called from initViews and, after a deletion, from the delayed runnable in Delete_Images;
        // AsyncTask.execute runs tasks one at a time on the default serial executor.
        new GetAsynk(this).execute();
    }

    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {
        private Context context;

        public GetAsynk(Context context) {
            this.context = context;
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
            // The scan starts at the external storage root, and the list returned is the same
            // object that findFiles appended to.
            list_doc_data = findFiles(Environment.getExternalStorageDirectory());
            return list_doc_data;
        }

        // Collects only files that don't end with any of the listed extensions
        public List<Object> findFiles(File root) {
            // listFiles returns null for a path that is not a readable directory, and such an
            // entry is skipped. Recursive calls ignore the return value because every level
            // appends to the one list_doc_data field.
            File[] list = root.listFiles();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    if (list[i].isDirectory()) {
                        findFiles(list[i]);
                    } else {
                    // endsWith is case-sensitive, so "IMG.JPG" is kept while "img.jpg" is left
                    // out; "report.docx" is kept as well, since it ends with none of the listed
                    // strings.
                    if( ! (list[i].getName().endsWith(".zip")) && ! (list[i].getName().endsWith(".doc")) &&
                            ! (list[i].getName().endsWith(".pdf")) && ! (list[i].getName().endsWith(".rtf")) &&
                            ! (list[i].getName().endsWith(".tex")) && ! (list[i].getName().endsWith(".txt")) &&
                            ! (list[i].getName().endsWith(".wks")) && ! (list[i].getName().endsWith(".wpd")) &&
                            ! (list[i].getName().endsWith(".jar")) && ! (list[i].getName().endsWith(".ppt")) &&
                            ! (list[i].getName().endsWith(".pptx")) && ! (list[i].getName().endsWith(".xls")) &&
                            ! (list[i].getName().endsWith(".rar")) && ! (list[i].getName().endsWith(".rtf")) &&
                            ! (list[i].getName().endsWith(".wav")) && ! (list[i].getName().endsWith(".mp3")) &&
                            ! (list[i].getName().endsWith(".jpg")) && ! (list[i].getName().endsWith(".jpeg")) &&
                            ! (list[i].getName().endsWith(".png")) && ! (list[i].getName().endsWith(".3gp")) &&
                            ! (list[i].getName().endsWith(".mpg")) && ! (list[i].getName().endsWith(".mpeg")) &&
                            ! (list[i].getName().endsWith(".mpe")) && ! (list[i].getName().endsWith(".mp4")) &&
                            ! (list[i].getName().endsWith(".avi")))
                    {
                       // Paths go into the List<Object> as Strings, which the String[] copy in
                       // Delete_Images needs.
                       list_doc_data.add(list[i].getAbsolutePath().toString());
                        }
                    }
                }
            }
            return list_doc_data;
        }

        @Override
        protected void onPostExecute(List<Object> files) {
            super.onPostExecute(files);
            // With nothing found, the adapter is still set, on the empty list, because
            // showSelectButton reads List_Other_Adapter and would fail on null.
            if (files.size() == 0) {
                sorryTxt.setVisibility(View.VISIBLE);
                List_Other_Adapter = new GalleryOtherFilesAdapter(context, files);
                galleryImagesListview.setAdapter(List_Other_Adapter);
                showSelectButton();
                mDialog.cancel();
            } else {
                // After the next assignment, the static list, the adapter's data and list_doc_data
                // are one object, until the next onPreExecute gives the scan a new list.
                if (Gallery_Others_Activity.array_data_With_ads != files) Gallery_Others_Activity.array_data_With_ads.clear();

                Gallery_Others_Activity.array_data_With_ads = files;
                List_Other_Adapter = new GalleryOtherFilesAdapter(context, Gallery_Others_Activity.array_data_With_ads);
                galleryImagesListview.setAdapter(List_Other_Adapter);
                showSelectButton();

                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                // Native ads are switched off
                boolean adsEnabled = false;
                if (adsEnabled && EUGeneralClass.isOnline(Gallery_Others_Activity.this)) {
                    // If ads were enabled, EEA users need stored consent before loadNativeAd(0)
                    // starts; without it the consent process runs instead and no ad load begins
                    // here.
                    boolean whetherusercomefromeea = FastSave.getInstance().getBoolean("EEA_USER", false);
                    if (whetherusercomefromeea){
                        boolean setted = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                        if (setted){
                            loadNativeAd(0);
                        } else {
                            EUGeneralClass.DoConsentProcess(Gallery_Others_Activity.this, activity);
                        }
                    } else {
                        loadNativeAd(0);
                    }
                }
                // Both branches cancel the dialog only after the adapter is in place.
                mDialog.cancel();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list keeps a rescan after deletion from listing paths twice, and leaves the
            // list the adapter shows untouched off the main thread.
            list_doc_data = new ArrayList<>();
            mDialog.show();
        }
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("All Others Files");
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is handled as a back press.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    public void onBackPressed() {
        // super.onBackPressed finishes the activity; BackScreen then calls
        // overridePendingTransition(0, 0) to turn off the closing animation.
        super.onBackPressed();
        BackScreen();
    }

    public void Open_Doc(String path) throws IOException {
        // An IOException from FileOpen.openFile is not caught here and goes to the caller.
        FileOpen.openFile(Gallery_Others_Activity.this,
                new File(path));
    }

    /**
     * Keeps the fab, its counter and the title in step with the adapter's checked items. With none
     * checked, the title reads "All Others Files".
     */
    public void showSelectButton() {
        // The checked items are read on every call, so List_Other_Adapter must already be set;
        // onPostExecute calls this right after building it. For example, three checked paths give
        // the title "3 - Others Files Selected" and a fab count of 3.
        ArrayList<Object> selectedItems = List_Other_Adapter.getCheckedItems();
        if (selectedItems.size() > 0) {
            fab.show();
            txt_actionTitle.setText(selectedItems.size() + " - Others Files Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("All Others Files");
        }

        fab.setCount(selectedItems.size());
    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(Gallery_Others_Activity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the positive button deletes; the negative button, or any other
                        // action reported to onAny, just closes the dialog.
                        if (which.name().equals("POSITIVE")){
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    private void Delete_Images() {
        {
            fab.hide();
            fab.setCount(0);
            final ArrayList<Object> selected = List_Other_Adapter.getCheckedItems();
            // Copying into a String[] requires every checked item to be a String; a NativeAd among
            // them would raise ArrayStoreException.
            String[] array = selected.toArray(new String[selected.size()]);
            for (int i = 0; i < array.length; i++) {
                Log.d("string is", array[i]);
                File file = new File(array[i]);
                // The boolean from delete is ignored, so a file that could not be removed still
                // gets its scan broadcast and shows up again in the next scan.
                file.delete();
                // The media-scanner broadcast makes MediaStore re-read the path, so a removed file
                // drops out of the media index.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(array[i]))));
            }
        }

        // The Handler binds to the main looper, since Delete_Images runs from a dialog click. In
        // the runnable, showSelectButton still reads the old adapter because the scan is
        // asynchronous; onPostExecute calls it again on the new one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callAsynk();
                showSelectButton();
            }
        }, 500);
    }

    @Override
    public void onResume() {
        // Any exception from super.onResume or the ad setup is caught and only turned into a
        // string, so it goes unreported.
        try {
            super.onResume();
            // Stored for LoadAd and the consent process, which take an Activity.
            activity = Gallery_Others_Activity.this;

            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdsProcess() {
        // A banner is loaded only when GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise the ad area
        // is hidden.
        boolean checkPlayStoreUsers = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (checkPlayStoreUsers){
            LoadAd();
        } else {
            HideViews();
        }
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Banner ads are switched off, so the ad layout is always hidden
        boolean adsEnabled = false;
        if (adsEnabled){
            // With ads enabled, going offline hides the layout, and an EEA user without stored
            // consent gets the consent process instead of a banner.
            boolean online = EUGeneralClass.isOnline(Gallery_Others_Activity.this);
            if (online){
                boolean whetherusercomefromeea = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (whetherusercomefromeea){
                    boolean setted = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (setted){
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(Gallery_Others_Activity.this, activity);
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

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra, passed through AdMobAdapter, marks the request as
            // non-personalized; it is attached only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            boolean Non_Personalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (Non_Personalize){
                // Non-personalized ads
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            // Built with the static activity, so LoadAd depends on onResume having run first.
            AdView bannerView = new AdView(Gallery_Others_Activity.activity);
            AdSize adSize = getAdSize();
            bannerView.setAdSize(adSize);
            bannerView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            bannerView.loadAd(banner_adRequest);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(bannerView);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp and truncates it: 1080 px at density 2.625
        // gives 411.43, so 411 dp.
        int adWidth = (int) (widthPixels / density);
        // The SDK picks the banner height for that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Recomputed at the start of every loadNativeAd call, so 5 only holds before the first call.
     */
    int NUMBER_OF_ADS = 5;

    // List of native ads that have been successfully loaded.
    private List<NativeAd> mNativeAds = new ArrayList<>();

    /**
     * Loads native ads one after another up to {@code NUMBER_OF_ADS}. Once all the
     * ads are loaded, {@link #insertAdsInMenuItems()} is called.
     */

    private void loadNativeAd(final int adLoadCount) {

        // This works out to about one ad per five items: 23 paths give 23 / 5 = 4 ads, 1 to 5
        // paths give 1 ad, and an empty list gives none.
        if (array_data_With_ads.size() > 5){
            NUMBER_OF_ADS = array_data_With_ads.size() / 5;
        } else if (array_data_With_ads.size() == 0){
            NUMBER_OF_ADS = 0;
        } else {
            NUMBER_OF_ADS = 1;
        }

        // The chain ends once adLoadCount reaches the target. The ads are then inserted, and a new
        // adapter is built over the enlarged list so the RecyclerView shows them. The list does
        // not grow during the chain, so the target is the same at every step.
        if (adLoadCount >= NUMBER_OF_ADS) {
            insertAdsInMenuItems();

            if(List_Other_Adapter != null){
                List_Other_Adapter = null;
            }

            List_Other_Adapter = new GalleryOtherFilesAdapter(Gallery_Others_Activity.this, array_data_With_ads);
            galleryImagesListview.setAdapter(List_Other_Adapter);
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);
        // An app-install ad and a content ad each count as one loaded ad, and a failed load also
        // advances the count. Each step therefore makes one load attempt, and the chain moves on
        // whether it succeeds or fails.
        AdLoader adLoader = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                mNativeAds.add(ad);
                loadNativeAd(adLoadCount + 1);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                mNativeAds.add(ad);
                loadNativeAd(adLoadCount + 1);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to" +
                        " load another.");
                loadNativeAd(adLoadCount + 1);
            }
        }).build();

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adLoader.loadAd(adRequest);

    }

    /**
     * Inserts the NativeAds within the main items.
     */
    private void insertAdsInMenuItems() {
        // Returning on an empty ad list also avoids a division by zero below.
        if (mNativeAds.size() <= 0) {
            return;
        }

        // With n items and k ads, the ads go at 0, offset, 2·offset and so on, where offset is n/k
        // + 1. For example, 20 paths and 4 ads give offset 6, so the ads land at 0, 6, 12 and 18,
        // each followed by five paths. Since (k−1)·(n/k) never exceeds n, each index stays within
        // the list's current size.
        int offset = (array_data_With_ads.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (NativeAd ad : mNativeAds) {
            array_data_With_ads.add(index, ad);
            index = index + offset;
        }
    }
}
