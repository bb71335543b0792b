/*
 * Walks the whole external storage tree on a background task for document and archive files whose
 * size exceeds a megabyte threshold set by the user, and lists their paths for multi-select
 * deletion. initViews starts the scan. GetAsynk shows a loader and recursively collects matches
 * into the list_doc_data accumulator. On the main thread it then swaps the result into the shared
 * static list behind a new adapter. Deletion and any threshold change both rerun the full scan.
 * Each onResume runs the same banner-ad consent chain as the audio screen.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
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
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.LargeDocsAdapter;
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

public class LargeDocsActivity extends AppCompatActivity {

    /**
     * Accumulator for the running scan; findFiles appends to whatever list this field currently
     * holds. Each walk puts a new list here first; walks run one at a time (execute()'s serial
     * executor), so no walk adds to a list that an earlier scan returned.
     */
    private List<Object> list_doc_data;
    /**
     * Public static list shown by the adapter; onPostExecute repoints it to each scan's result
     * list rather than copying rows into it.
     */
    public static List<Object> array_data_With_ads = new ArrayList<Object>();
    /**
     * Stays null until a scan finds at least one file, which is why the empty-result path checks
     * it before use.
     */
    LargeDocsAdapter List_Doc_Adapter;
    private static RecyclerView galleryImagesListView;
    public static Activity activity = null;
    SimpleArcDialog mDialog;
    /**
     * Set to this activity in initViews; being static, it keeps that reference after the activity
     * finishes, until it is reassigned.
     */
    static LargeDocsActivity instance;
    CounterFab fab;
    Toolbar toolbar;
    TextView txt_actionTitle;
    /**
     * Threshold in whole megabytes; the default of 1 means a file must reach 2 MB after truncation
     * to be listed.
     */
    int MinSize = 1;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    /**
     * Same decision chain: ad removal or no network hides the container, EEA users without consent
     * go to DoConsentProcess, and everyone else goes to AdsProcess.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            if (EUGeneralClass.isOnline(LargeDocsActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                        AdsProcess();
                    }
                    else {
                        EUGeneralClass.DoConsentProcess(LargeDocsActivity.this,LargeDocsActivity.this);
                    }
                }
                else {
                    AdsProcess();
                }
            }
            else{
                HideViews();
            }
        }
        else{
            HideViews();
        }
    }
    private void AdsProcess(){
        // A banner loads only when this stored flag is true; otherwise the container is hidden.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)){
            LoadAdMobBannerAd();
        }
        else {
            HideViews();
        }
    }

    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // Requests non-personalized ads, but only when SHOW_NON_PERSONALIZE_ADS is set does the
        // bundle go into the request.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Drops any AdView from an earlier resume before adding the new one.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        Configuration configuration = this.getResources().getConfiguration();
        // screenWidthDp is already in dp, so no density conversion is needed here.
        int screenWidthDp = configuration.screenWidthDp; // current width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidthDp);
    }

    private void HideViews() {
        // Looked up again because this can run before LoadAdMobBannerAd has set the field.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(LargeDocsActivity.this);
        setContentView(R.layout.activity_gallery_docs);
        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ToolBarSetup();
        // initViews also starts the first scan, so the list fills asynchronously after onCreate
        // returns.
        initViews();
    }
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
    private void initViews() {

        list_doc_data = new ArrayList<>();
        instance = this;
        galleryImagesListView = findViewById(R.id.galleryImagesListview);
        galleryImagesListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        galleryImagesListView.setLayoutManager(linearLayoutManager);

        fab = findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
        // The loader must exist before callAsynk, because onPreExecute shows it.
        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
        callAsynk();
    }

    /**
     * A new GetAsynk is built on each call, because an AsyncTask instance can execute only once.
     */
    private void callAsynk() {
        GetAsynk getAsynk = new GetAsynk(LargeDocsActivity.this);
        getAsynk.execute();
    }

    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {
        private Context context;
        public GetAsynk(Context context) {
            this.context = context;
        }
        @Override
        protected List<Object> doInBackground(Void... voids) {
            // Resets the accumulator before the walk; findFiles returns that same object, so the
            // second assignment keeps the same reference.
            list_doc_data = new ArrayList<>();
            list_doc_data = findFiles(Environment.getExternalStorageDirectory());
            return list_doc_data;
        }

        /**
         * Walks depth-first. Subdirectories add to the shared accumulator, so the recursive calls'
         * return values are ignored. Files match by case-sensitive name suffix, so "REPORT.PDF" is
         * skipped. A match is kept only if it passes the size check against MinSize. listFiles
         * gives null for unreadable entries, which are skipped.
         */
        public List<Object> findFiles(File dir) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // recurse into sub-directories, collect large documents and archives
                    if (children[i].isDirectory()) {
                        findFiles(children[i]);
                    } else if (children[i].getName().endsWith(".zip") || children[i].getName().endsWith(".doc") || children[i].getName().endsWith(".pdf") || children[i].getName().endsWith(".rtf") || children[i].getName().endsWith(".tex") || children[i].getName().endsWith(".txt") || children[i].getName().endsWith(".wks") || children[i].getName().endsWith(".wpd") || children[i].getName().endsWith(".jar") || children[i].getName().endsWith(".ppt") || children[i].getName().endsWith(".pptx") || children[i].getName().endsWith(".xls") || children[i].getName().endsWith(".rar") || children[i].getName().endsWith(".rtf")) {
                        if (calculateFileSize_Check_Large(children[i].getAbsolutePath().toString())) {
                            // Stores absolute path strings, which Delete_Images later copies into
                            // a String[].
                            list_doc_data.add(children[i].getAbsolutePath().toString());
                        }
                    }
                }
            }
            return list_doc_data;
        }

        @Override
        protected void onPostExecute(List<Object> data) {
            super.onPostExecute(data);
            if (data.size() == 0) {
                array_data_With_ads.clear();
                if (List_Doc_Adapter != null) {
                    List_Doc_Adapter.notifyDataSetChanged();
                    showSelectButton();
                }
                mDialog.cancel();
            } else {
                // Empties the previous scan's list before the field is repointed to data.
                array_data_With_ads.clear();
                array_data_With_ads = data;
                List_Doc_Adapter = new LargeDocsAdapter(this.context, array_data_With_ads);
                galleryImagesListView.setAdapter(List_Doc_Adapter);
                showSelectButton();
                mDialog.cancel();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.show();
        }
    }

    /**
     * Hands the file to FileOpen.openFile; the declared IOException passes to the caller.
     */
    public void Open_Doc(String media_path) throws IOException {
        FileOpen.openFile(LargeDocsActivity.this, new File(media_path));
    }

    /**
     * Two integer divisions by 1024 drop fractions before the float comparison. At MinSize 1,
     * 1,900,000 bytes gives 1855 and then 1, which is not greater than 1; 2,200,000 bytes gives
     * 2148 and then 2, which is listed.
     */
    public Boolean calculateFileSize_Check_Large(String filepath) {
        File file = new File(filepath);
        long size = file.length();
        size = size / 1024;
        float file_size_mb = size / 1024;
        if (file_size_mb > MinSize) {
            return true;
        } else return false;
    }

    public void showSelectButton() {
        // Throws if no adapter has been attached yet, so callers need a scan that found at least
        // one file.
        ArrayList selected_list = List_Doc_Adapter.getCheckedItems();
        if (selected_list.size() > 0) {
            fab.show();
            txt_actionTitle.setText(selected_list.size() + " - Documents Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("All Documents");
        }
        fab.setCount(selected_list.size());

    }

    /**
     * Checked items must be path strings, since they are copied into a String[]. The result of
     * each delete is ignored, and a scanner broadcast goes out for every path.
     */
    private void Delete_Images() {
        fab.hide();
        fab.setCount(0);
        ArrayList selected_list = List_Doc_Adapter.getCheckedItems();
        String string_list[] = (String[]) selected_list
                .toArray(new String[selected_list.size()]);
        for (int i = 0; i < string_list.length; i++) {
            Log.d("string is", string_list[i]);
            File file = new File(string_list[i]);
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(string_list[i]))));
        }
        // After 500 ms on the main thread, reruns the full storage scan, which rebuilds the list
        // and the adapter.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                callAsynk();
            }
        }, 500);
    }

    private void Delete_File_Dialog() {
        // onAny fires for either button; only the positive one deletes.
        new MaterialDialog.Builder(LargeDocsActivity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();// positive is selected
                        }
                    }
                })
                .show();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Sets the open-ad flag again and plays the exit transition right after finish.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(LargeDocsActivity.this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Home goes through onBackPressed and action_size opens the threshold dialog; both fall
        // through to the superclass result.
        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_size:
                Set_Size();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Digits only, 1 to 4 characters and never empty, so parseInt gets 0 to 9999. The new
     * threshold triggers a full rescan of storage.
     */
    private void Set_Size() {
        new MaterialDialog.Builder(LargeDocsActivity.this)
                .title("Set Size")
                .content("Please enter minimum size of file in MB.")
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                .inputRange(1, 4)
                .positiveText(R.string.submit)
                .input("10 MB", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String inputString = input.toString();
                        MinSize = Integer.parseInt(inputString);
                        callAsynk();
                    }
                }).show();
    }

    @Override
    public void onResume() {
        // Reruns the consent chain on every resume, so changes made elsewhere to flags,
        // connectivity or consent apply on return.
        super.onResume();
        AdMobConsent();
    }
}
