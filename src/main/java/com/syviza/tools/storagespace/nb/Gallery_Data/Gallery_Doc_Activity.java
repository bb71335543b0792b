/*
 * Finds document and archive files by walking external storage, lists them, and lets the user tick
 * and delete some. initViews sets up the views and starts GetAsynk. Its onPreExecute shows the
 * loading dialog and starts a fresh list_doc_data, doInBackground fills that list recursively on a
 * worker thread, and onPostExecute puts the result in the static array_data_With_ads, builds a new
 * adapter and hides the dialog. Checked rows drive showSelectButton. Confirming the dialog deletes
 * each checked path, asks the media scanner to rescan it, and half a second later starts a new
 * scan.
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

import androidx.annotation.NonNull;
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
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.GalleryDocsAdapter;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Gallery_Doc_Activity extends AppCompatActivity {

    public static Activity activity = null;
    /**
     * Static. onPostExecute replaces it with each non-empty scan result and passes it to the new
     * adapter.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    /**
     * initViews sets this to the newest instance.
     */
    static Gallery_Doc_Activity documents_activity;
    private static RecyclerView galleryImagesListview;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    Toolbar toolbar;
    TextView txt_actionTitle;
    CounterFab fab;
    SimpleArcDialog mDialog;
    GalleryDocsAdapter List_Doc_Adapter;
    ProgressDialog pDialog;
    TextView sorryTxt;
    /**
     * onPreExecute replaces this list before each scan, and findFiles adds to whichever list the
     * field holds at that moment.
     */
    private List<Object> list_doc_data;


    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always hidden; the consent flow below is never reached.
        if (true) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(Gallery_Doc_Activity.this)) {
                boolean eea = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea) {
                    boolean ads_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_set) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(Gallery_Doc_Activity.this, activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }
    }

    private void AdsProcess() {
        boolean GooglePlayUsers = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (GooglePlayUsers) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The callback fires for every button. Only the positive one, matched by its enum name, starts
     * the deletion.
     */
    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    /**
     * Each checked item must be a String, as findFiles adds them, because toArray into a String[]
     * throws ArrayStoreException for any other type. A path that delete() can't remove is still on
     * disk, so the rescan lists it again.
     */
    private void Delete_Images() {

        fab.hide();
        fab.setCount(0);

        ArrayList<Object> selectedStrings = List_Doc_Adapter.getCheckedItems();

        String strArray[] = selectedStrings.toArray(new String[selectedStrings.size()]);
        for (int i = 0; i < strArray.length; i++) {
            Log.d("string is", strArray[i]);
            File fdelete = new File(strArray[i]);
            fdelete.delete();
            // This list comes from walking the file tree rather than from MediaStore, so the
            // broadcast only updates the media store that other apps read.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strArray[i]))));
        }

        // After 500 ms a rescan starts. showSelectButton runs right away, before that scan ends,
        // so it sees the adapter that is still in place.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                callAsynk();
                showSelectButton();
            }
        }, 500);
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * With SHOW_NON_PERSONALIZE_ADS set, the request carries npa=1, which asks for
     * non-personalized ads. Errors are printed, and the ad view is added only if every earlier
     * step succeeds.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean Non_Personalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (Non_Personalize) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }
            AdView mAdView = new AdView(activity);
            AdSize adSize = getAdSize();
            mAdView.setAdSize(adSize);
            mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            mAdView.loadAd(banner_adRequest);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the toolbar_title text shows a title, and showSelectButton rewrites it. Home-as-up
     * makes the back arrow reach onOptionsItemSelected as android.R.id.home.
     */
    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("All Documents");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A new task is created each time because an AsyncTask can be executed only once. execute()
     * runs tasks one after another on the shared serial executor.
     */
    private void callAsynk() {
        GetAsynk getAsynk = new GetAsynk(this);
        getAsynk.execute();
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 720 px at density 2.0 gives a banner width of 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * callAsynk must come last. onPreExecute shows mDialog, and onPostExecute uses the list view,
     * sorryTxt and fab, all of which are created or found above.
     */
    private void initViews() {

        list_doc_data = new ArrayList<>();

        documents_activity = this;
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutManager);

        fab = findViewById(R.id.fab);
        fab.hide();
        // onPostExecute makes this label visible when a scan finds no files.
        sorryTxt = findViewById(R.id.lbl_no_data_files);

        /**
         * Fab for delete files
         */
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });

        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
        callAsynk();
    }

    /**
     * Opening is left to FileOpen, and its IOException passes on to the caller.
     */
    public void Open_Doc(String FilePath) throws IOException {
        FileOpen.openFile(Gallery_Doc_Activity.this, new File(FilePath));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_doc_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // ToolBarSetup must run before initViews, because the scan's onPostExecute calls
        // showSelectButton, which writes to txt_actionTitle.
        ToolBarSetup();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; the result from super is still returned for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The static activity is set before AdMobConsent, because LoadAd builds its banner
            // with it. Any exception is caught and dropped.
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * With 2 items checked, the button shows with count 2 and the title reads "2 - Documents
     * Selected". With none checked, the button hides and the title goes back to "All Documents".
     * List_Doc_Adapter must already exist, which is why onPostExecute sets the adapter before
     * calling this method.
     */
    public void showSelectButton() {

        ArrayList selectedStrings = List_Doc_Adapter.getCheckedItems();

        if (selectedStrings.size() > 0) {
            fab.show();
            txt_actionTitle.setText(selectedStrings.size() + " - Documents Selected");

        } else {
            fab.hide();
            txt_actionTitle.setText("All Documents");
        }
        fab.setCount(selectedStrings.size());
    }

    /**
     * The context passed in is the activity, and it is used only to build the adapter on the main
     * thread.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {

        private Context context;

        public GetAsynk(Context context) {
            this.context = context;
        }

        /**
         * This runs on a worker thread, so the scan must not touch views. The list it returns
         * reaches onPostExecute as files.
         */
        @Override
        protected List<Object> doInBackground(Void... voids) {
            list_doc_data = (findFiles(Environment.getExternalStorageDirectory()));
            return list_doc_data;
        }

        /**
         * Walks the tree depth first and adds matches to list_doc_data rather than to a local
         * list, so every recursive call shares one result. listFiles returns null for unreadable
         * directories, and those are skipped. Matching is a case-sensitive suffix check:
         * "notes.txt" is listed but "NOTES.TXT" is not. ".pptx" needs its own check because it
         * doesn't end with ".ppt".
         */
        public List<Object> findFiles(File parentDir) {
            File[] files = parentDir.listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    if (files[i].isDirectory()) {
                        findFiles(files[i]);
                    } else {
                        if (files[i].getName().endsWith(".zip") ||
                                files[i].getName().endsWith(".doc") ||
                                files[i].getName().endsWith(".pdf") ||
                                files[i].getName().endsWith(".rtf") ||
                                files[i].getName().endsWith(".tex") ||
                                files[i].getName().endsWith(".txt") ||
                                files[i].getName().endsWith(".wks") ||
                                files[i].getName().endsWith(".wpd") ||
                                files[i].getName().endsWith(".jar") ||
                                files[i].getName().endsWith(".ppt") ||
                                files[i].getName().endsWith(".pptx") ||
                                files[i].getName().endsWith(".xls") ||
                                files[i].getName().endsWith(".rar") ||
                                files[i].getName().endsWith(".rtf")) {
                            // Stores the absolute path as a String, and Delete_Images relies on
                            // that type.
                            list_doc_data.add((files[i].getAbsolutePath()).toString());
                        }
                    }
                }
            }
            return list_doc_data;
        }

        /**
         * This runs on the main thread, so both branches can build the adapter, refresh the button
         * and close the loading dialog.
         */
        @Override
        protected void onPostExecute(List<Object> files) {
            super.onPostExecute(files);
            // When the scan finds nothing, the list shows the (empty) result.
            if (files.size() == 0) {
                sorryTxt.setVisibility(View.VISIBLE);
                List_Doc_Adapter = new GalleryDocsAdapter(context, files);
                galleryImagesListview.setAdapter(List_Doc_Adapter);
                showSelectButton();
                mDialog.cancel();
            } else {
                // Each scan fills a new list, so the old one is emptied only once it is replaced.
                if (array_data_With_ads != files) {
                    array_data_With_ads.clear();
                }
                array_data_With_ads = files;
                List_Doc_Adapter = new GalleryDocsAdapter(context, array_data_With_ads);
                galleryImagesListview.setAdapter(List_Doc_Adapter);
                showSelectButton();
                mDialog.cancel();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the scan. A new list makes a rescan after deletion
            // start empty, and leaves the list the adapter shows untouched off the main thread.
            list_doc_data = new ArrayList<>();
            mDialog.show();
        }
    }
}
