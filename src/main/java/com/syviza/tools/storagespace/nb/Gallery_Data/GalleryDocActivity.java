/*
 * Finds document and archive files by walking external storage and lets the user select and delete
 * them. onCreate sets up the toolbar and then initViews, which starts a GetAsynk scan:
 * onPreExecute gives the scan a new list and shows a progress dialog, doInBackground fills that
 * list recursively, and onPostExecute binds the result to a new GalleryDocsAdapter and closes the
 * dialog. The adapter's checked paths drive the floating button's count and the toolbar title
 * through showSelectButton. A confirmed delete removes each checked file, asks the media scanner
 * to rescan it, and starts a new scan after a short delay. onResume decides each time whether a
 * banner ad is shown.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andremion.counterfab.CounterFab;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.AppConstants;
import com.syviza.tools.storagespace.nb.classes.FileOpen;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.GalleryDocsAdapter;
import com.syviza.tools.storagespace.nb.R;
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

public class GalleryDocActivity extends AppCompatActivity {

    /**
     * Holds the list the adapter shows after a scan that found files. Being static, it is shared
     * by every instance of this activity and outlives any one of them.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    /**
     * Static so the scan's onPostExecute can reach it; it is assigned in initViews.
     */
    private static RecyclerView galleryImagesListview;
    /**
     * Set to the current instance in initViews.
     */
    static GalleryDocActivity documents_activity;
    /**
     * Replaced by a new adapter after each scan. showSelectButton and Delete_Images read the
     * checked paths from whichever adapter is current.
     */
    GalleryDocsAdapter List_Doc_Adapter;
    AdRequest banner_adRequest;
    CounterFab fab;
    TextView txt_actionTitle;
    TextView lbl_no_data;
    RelativeLayout rel_ad_layout;
    Toolbar toolbar;
    SimpleArcDialog mDialog;
    /**
     * Target of the recursive scan. onPreExecute replaces it with a new empty list before each
     * run, and doInBackground fills it off the main thread.
     */
    private List<Object> list_doc_data;

    /**
     * Decides on each resume whether a banner can load. If ads are removed or the device is
     * offline, the ad area is hidden. An EEA user with no stored consent goes through the consent
     * flow instead, and everyone else reaches AdsProcess. Example: REMOVE_ADS false, online,
     * EEA_USER true and ADS_CONSENT_SET false lead to DoConsentProcess, and this call loads no
     * banner.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this);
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
     * Loads the banner only when GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise the ad area is
     * hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * Sets the EUGeneralHelper open-ad flag back to true before finishing, then plays the exit
     * transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }


    /**
     * Only the positive button leads to Delete_Images; the negative button leaves the files in
     * place.
     */
    private void Delete_File_Dialog() {

        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    /**
     * Deletes each checked path and starts a rescan after 500 ms. The checked list is copied into
     * a String array, so every checked item must be a String path or toArray throws
     * ArrayStoreException. The media-scanner broadcast goes out for each path whatever delete()
     * returns.
     */
    private void Delete_Images() {

        // The button is hidden and zeroed at once; showSelectButton sets it again from the
        // adapter.
        fab.hide();
        fab.setCount(0);
        ArrayList<Object> checked_data = List_Doc_Adapter.getCheckedItems();
        String[] string = checked_data.toArray(new String[checked_data.size()]);
        for (int i = 0; i < string.length; i++) {
            Log.d("string is", string[i]);
            File file = new File(string[i]);
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(string[i]))));
        }
        // callAsynk only starts the scan, so the new adapter is set later, in onPostExecute, which
        // calls showSelectButton again.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                callAsynk();
                showSelectButton();
            }
        }, 500);

    }

    /**
     * GONE collapses the ad container, so it takes no space in the layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    /**
     * When SHOW_NON_PERSONALIZE_ADS is true, the request carries npa=1 in the AdMob adapter extras
     * to ask for non-personalized ads; otherwise a plain request is built.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();

        }

        // Each call puts a new AdView in place of the last one.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView admobBannerAdView = new AdView(this);
        admobBannerAdView.setAdSize(getAdSize());
        admobBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        admobBannerAdView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(admobBannerAdView);


    }


    /**
     * Hides the action bar's own title and shows the text in toolbar_title instead;
     * showSelectButton later rewrites that text with the selection count.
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
     * Makes a new task on every call, because an AsyncTask instance can be executed only once.
     */
    private void callAsynk() {

        new GetAsynk(GalleryDocActivity.this).execute();

    }

    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, getResources().getConfiguration().screenWidthDp);
    }

    /**
     * Must run after ToolBarSetup, because the scan it starts ends in showSelectButton, which
     * writes to txt_actionTitle.
     */
    private void initViews() {
        // onPreExecute gives each scan its own new list.
        list_doc_data = new ArrayList<Object>();
        documents_activity = GalleryDocActivity.this;
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutManager);
        fab = findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });


        // Created before callAsynk because onPreExecute calls mDialog.show().
        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        mDialog.setConfiguration(configuration);
        callAsynk();
    }

    /**
     * Wraps the path in a File and passes it, with this activity, to FileOpen.openFile; an
     * IOException from there goes to the caller.
     */
    public void Open_Doc(String path) throws IOException {

        File file = new File(path);
        FileOpen.openFile(this, file);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_gallery_docs);
        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Stays hidden until a scan finishes with no matches.
        lbl_no_data = findViewById(R.id.lbl_no_data_files);
        lbl_no_data.setVisibility(View.GONE);
        ToolBarSetup();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the consent check repeats and a banner is loaded again each
        // time the activity comes to the front.
        AdMobConsent();
    }

    /**
     * Reads the current adapter's checked paths. With two checked, the title reads "2 - Documents
     * Selected" and the badge shows 2; with none, the button hides and the title goes back to "All
     * Documents".
     */
    public void showSelectButton() {
        ArrayList<Object> selectedItems = List_Doc_Adapter.getCheckedItems();
        if (selectedItems.size() > 0) {
            fab.show();
            txt_actionTitle.setText(selectedItems.size() + " - Documents Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("All Documents");
        }
        fab.setCount(selectedItems.size());
    }

    /**
     * An inner class, not a static one, so it can write list_doc_data and the views of the
     * activity that started it.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {

        private Context context;

        public GetAsynk(Context context){
            this.context=context;
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {

            // findFiles appends into list_doc_data and returns that same list, so the value
            // returned here is the list onPreExecute created.
            list_doc_data = findFiles(Environment.getExternalStorageDirectory());
            return list_doc_data;
        }

        /**
         * Walks depth-first: subfolders recurse, and files whose names end in a listed extension
         * are appended as absolute paths. The match is case-sensitive, so "report.pdf" is added
         * and "REPORT.PDF" is not. Recursive calls add into the shared list, and their return
         * values are ignored.
         */
        public List<Object> findFiles(File rootFolder) {

            File[] files = rootFolder.listFiles(); // null when the folder can't be read
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        findFiles(files[i]);
                    } else {
                        if (files[i].getName().endsWith(".zip") || files[i].getName().endsWith(".doc") || files[i].getName().endsWith(".pdf")
                                || files[i].getName().endsWith(".rtf") || files[i].getName().endsWith(".tex") || files[i].getName().endsWith(".txt")
                                || files[i].getName().endsWith(".wks") || files[i].getName().endsWith(".wpd") || files[i].getName().endsWith(".jar")
                                || files[i].getName().endsWith(".ppt") || files[i].getName().endsWith(".pptx") || files[i].getName().endsWith(".xls")
                                || files[i].getName().endsWith(".rar") || files[i].getName().endsWith(".rtf")) {

                            list_doc_data.add(files[i].getAbsolutePath().toString());
                        }
                    }
                }
            }


            return list_doc_data;
        }

        @Override
        protected void onPostExecute(List<Object> files) {
            super.onPostExecute(files);

            // With no matches the label is shown over the (empty) result.
            if (files.size() == 0) {
                lbl_no_data.setVisibility(View.VISIBLE);
                List_Doc_Adapter = new GalleryDocsAdapter(context, files);
                galleryImagesListview.setAdapter(List_Doc_Adapter);
                showSelectButton();
                mDialog.cancel();
            } else {
                lbl_no_data.setVisibility(View.GONE);
                // Clears the previous list only when it is a different object, so the list about
                // to be bound is never emptied.
                if (array_data_With_ads != files) array_data_With_ads.clear();
                // From here on the static list and list_doc_data are one object, until the next
                // scan takes a new list.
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
            // Runs on the main thread before doInBackground, so each scan starts from a new empty
            // list and the list the adapter shows is not touched off the main thread.
            list_doc_data = new ArrayList<Object>();
            // Cancelled in onPostExecute in both branches.
            mDialog.show();

        }
    }
}
