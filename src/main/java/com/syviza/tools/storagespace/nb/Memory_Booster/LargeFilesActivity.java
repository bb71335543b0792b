/*
 * Lists document and archive files on external storage that are larger than a user-set number of
 * megabytes, and deletes the ones checked in the list. onCreate sets up the toolbar and views, and
 * initViews starts a GetAsynk scan. In that scan, onPreExecute shows the loading dialog and
 * doInBackground walks the storage tree through findFiles, which filters by name suffix and by
 * calculateFileSize_Check_Large against MinSize. onPostExecute then hands the matches to a new
 * LargeFilesAdapter. Changing the size from the menu or deleting files starts a fresh scan, and
 * onResume decides each time whether to show a banner ad or hide its container.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.LargeFilesAdapter;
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

public class LargeFilesActivity extends AppCompatActivity {
    public static Activity activity = null;
    /**
     * Paths shown in the list. The field is static, so it outlives this instance. onPostExecute
     * clears it and then points it at a copy of the scan result, which the new adapter is built
     * on.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();

    static LargeFilesActivity instance;
    private static RecyclerView galleryImagesListView;
    CounterFab fab;
    LargeFilesAdapter List_Doc_Adapter;

    Toolbar toolbar;
    TextView txt_actionTitle;
    /**
     * Paths collected by the current scan; findFiles appends to this field from every level of its
     * recursion instead of merging returned lists.
     */
    private List<Object> list_doc_data;
    SimpleArcDialog mDialog;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Minimum size in whole megabytes. A file is listed only when its truncated megabyte count is
     * strictly greater than this. It starts at 1 and is replaced by Set_Size.
     */
    int MinSize = 1;

    /**
     * Runs on every resume. With ads not removed and the device online, an EEA user gets ads only
     * after consent has been stored, and otherwise the consent process starts; non-EEA users go
     * straight to AdsProcess. Removed ads or no connection hide the ad container.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(LargeFilesActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false) == true) {
                        //Load ADS
                        AdsProcess();
                    } else {   //Consent dialog will be shown
                        //Show Consent dialog
                        EUGeneralClass.DoConsentProcess(this, LargeFilesActivity.this);
                    }

                } else {
                    //Load ADS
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
     * Loads the banner only when the GOOGLE_PLAY_STORE_USERS_ONLY flag is set; otherwise the ad
     * area is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Confirmation before deletion; only the positive button deletes, and any other button leaves
     * the files in place.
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
     * Deletes every checked path, then rescans after 500 ms. The fab is hidden and its counter
     * zeroed first because the checked set is about to go away with the old adapter.
     */
    private void Delete_Images() {

        fab.hide();
        fab.setCount(0);
        ArrayList<Object> imagelist = List_Doc_Adapter.getCheckedItems();
        // This conversion needs every checked item to be a String, which holds because findFiles
        // only adds absolute path strings.
        String[] filesstrings = imagelist.toArray(new String[imagelist.size()]);
        for (int i = 0; i < filesstrings.length; i++) {
            Log.d("string is", filesstrings[i]);
            File file = new File(filesstrings[i]);
            // A file that fails to delete is still on disk and so appears again in the rescan.
            file.delete();
            // Asks the media scanner to look at the path again so the media database can drop the
            // removed file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filesstrings[i]))));

        }

        // The rescan is posted to this thread's looper 500 ms later instead of running at once
        // inside the dialog callback.
        Handler hdl = new Handler();
        hdl.postDelayed(new Runnable() {
            @Override
            public void run() {
                callAsynk();
            }
        }, 500L);

    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds the ad request, adding the npa=1 network extra (the AdMob flag for non-personalized
     * ads) only when SHOW_NON_PERSONALIZE_ADS is set, then puts a fresh adaptive banner in the ad
     * container.
     */
    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().
                    addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(LargeFilesActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Clearing the container first keeps repeated resumes from stacking several banners.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);

    }

    /**
     * Asks for a new minimum size and rescans with it. The field takes 1 to 4 characters on a
     * numeric keyboard and must not be empty. The parsed number becomes MinSize before the new
     * scan starts.
     */
    private void Set_Size() {
        new MaterialDialog.Builder(this)
                .title("Set Size")
                .content("Please enter minimum size of file in MB.")
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                .inputRange(1, 4)
                .positiveText(R.string.submit)
                .input("10 MB", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String value = input.toString();
                        MinSize = Integer.parseInt(value);
                        callAsynk();
                    }
                }).show();
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("All Documents");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Every call makes a new GetAsynk because an AsyncTask instance can be executed only once.
     */
    private void callAsynk() {
        GetAsynk asynk = new GetAsynk(this);
        asynk.execute();
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * mDialog must exist before callAsynk, since onPreExecute shows the dialog.
     */
    private void initViews() {
        list_doc_data = new ArrayList<>();
        instance = this;
        galleryImagesListView = findViewById(R.id.galleryImagesListview);
        galleryImagesListView.setHasFixedSize(true);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        galleryImagesListView.setLayoutManager(layoutmanager);
        fab = findViewById(R.id.fab);
        // The delete button stays hidden until showSelectButton sees at least one checked item.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();

            }
        });
        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
        callAsynk();

    }

    /**
     * Opens the file at the given path through FileOpen; the IOException is left to the caller.
     */
    public void Open_Doc(String docPath) throws IOException {

        FileOpen.openFile(LargeFilesActivity.this, new File(docPath));
    }

    /**
     * Converts bytes to whole megabytes with integer division before the float cast, then requires
     * the result to exceed MinSize. Example: 15,728,640 bytes gives 15360 KB and then 15 MB, which
     * passes with MinSize 1 but not with MinSize 15. 1,572,864 bytes gives 1 MB and fails with
     * MinSize 1.
     */
    public Boolean calculateFileSize_Check_Large(String path) {

        Boolean is_large = false;
        File file = new File(path);
        long length = file.length();
        length = length / 1024;
        float size_left = (float) (length / 1024);

        if (size_left > MinSize) {
            is_large = true;
        } else {
            is_large = false;
        }

        return is_large;
    }

    /**
     * Both the back key and the toolbar home item end here and close the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(LargeFilesActivity.this);

        setContentView(R.layout.activity_gallery_docs);
        EUGeneralHelper.is_show_open_ad = true;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The toolbar is set up first so the title view exists before showSelectButton can update
        // it.
        ToolBarSetup();
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_size, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            // The size item opens the minimum-size dialog, which triggers a new scan.
            case R.id.action_size:
                Set_Size();
                break;
            default:
                break;

        }

        // Returns the superclass result even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ad state is decided again on each resume, so changes to the stored flags apply when the
        // screen is shown again.
        AdMobConsent();
    }

    /**
     * Updates the delete button and title from the adapter's checked items; with none checked, the
     * button hides and the title returns to All Documents. It needs List_Doc_Adapter, which exists
     * only after a scan has found at least one file.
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
     * Background storage scan. onPreExecute and onPostExecute run on the main thread around
     * doInBackground, so the loading dialog covers the whole walk and the adapter is only touched
     * from the main thread.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {

        /**
         * The activity that started the scan, used to build the adapter.
         */
        private Context context;

        public GetAsynk(Context context) {
            this.context = context;

        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
            // A new list for each walk, made here: walks run one at a time (execute()'s serial
            // executor), so a scan still walking never has its list emptied by the next one.
            list_doc_data = new ArrayList<>();
            list_doc_data = findFiles(Environment.getExternalStorageDirectory());
            return list_doc_data;

        }

        /**
         * Depth-first walk: each subdirectory is descended into as soon as it is met, and each
         * file is tested by suffix and size. listFiles returns null for unreadable directories,
         * and the null check turns that into no entries.
         */
        public List<Object> findFiles(File directory) {
            // Get all the files from a directory, recursing into subdirectories.
            File[] fList = directory.listFiles();
            if (fList != null) {

                for (int i = 0; i < fList.length; i++) {
                    if (fList[i].isDirectory()) {
                        findFiles(fList[i]);
                    } else {
                        // Suffix checks are exact and case sensitive, so NOTES.PDF or report.docx
                        // do not match. .pptx needs its own check because .ppt is not its suffix.
                        if ((fList[i].getName().endsWith(".zip")
                                || fList[i].getName().endsWith(".doc")
                                || fList[i].getName().endsWith(".pdf")
                                || fList[i].getName().endsWith(".rtf")
                                || fList[i].getName().endsWith(".tex")
                                || fList[i].getName().endsWith(".txt")
                                || fList[i].getName().endsWith(".wks")
                                || fList[i].getName().endsWith(".wpd")
                                || fList[i].getName().endsWith(".jar")
                                || fList[i].getName().endsWith(".ppt")
                                || fList[i].getName().endsWith(".pptx")
                                || fList[i].getName().endsWith(".xls")
                                || fList[i].getName().endsWith(".rar")
                                || fList[i].getName().endsWith(".rtf"))) {

                            if (calculateFileSize_Check_Large(fList[i].getAbsolutePath().toString()) == true) {
                                list_doc_data.add(fList[i].getAbsolutePath().toString());
                            }
                        }

                    }
                }
            }
            // Returns the shared field, so each recursive call hands back the same list and its
            // return value can be ignored.
            return list_doc_data;
        }

        /**
         * With matches, the static list gets a copy and a new adapter is set on the list view. The
         * loading dialog is cancelled in both branches.
         */
        @Override
        protected void onPostExecute(List<Object> allfiles) {
            super.onPostExecute(allfiles);

            // With no matches the shown list is emptied.
            if (allfiles.size() == 0) {
                array_data_With_ads.clear();
                // On a first scan with no matches no adapter exists yet, so there is nothing to
                // notify.
                if (List_Doc_Adapter != null) {
                    List_Doc_Adapter.notifyDataSetChanged();
                }
                mDialog.cancel();

            } else {
                array_data_With_ads.clear();
                // Copy so that clearing or refilling list_doc_data does not touch the shown list
                array_data_With_ads = new ArrayList<>(allfiles);
                List_Doc_Adapter = new LargeFilesAdapter(context, array_data_With_ads);
                galleryImagesListView.setAdapter(List_Doc_Adapter);
                mDialog.cancel();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and cancelled in onPostExecute, so it stays up for the whole walk.
            mDialog.show();

        }
    }
}
