/*
 * Walks the external storage directory tree on a background AsyncTask, collects the absolute paths
 * of files with listed document and archive extensions whose size in whole MB exceeds MinSize, and
 * shows them through a LargeDocsAdapter. initViews starts the first scan. An arc progress dialog
 * is shown in onPreExecute and cancelled in onPostExecute, where the list is rebound and the
 * select button synced. Checked paths are deleted after confirmation, each followed by a media
 * scanner broadcast, and a fresh scan runs half a second later; Set_Size changes the threshold and
 * rescans. The list view, the instance and the last result list are held in static fields, and the
 * banner ad path ends in HideViews because REMOVE_ADS is forced true.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster;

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
import android.text.InputType;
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
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.LargeDocsAdapter;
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

public class Gallery_Large_Doc_Activity extends AppCompatActivity {
    private static RecyclerView galleryImagesListview;

    /**
     * Stays null until a scan returns at least one path, and is replaced by a new adapter on each
     * later result.
     */
    LargeDocsAdapter List_Doc_Adapter;

    /**
     * Written by the background scan and returned as its result.
     */
    private List<Object> list_doc_data;

    SimpleArcDialog mDialog;
    ProgressDialog pDialog;

    /**
     * Static list of path strings from the last non-empty scan, replaced by each new non-empty
     * result.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();

    Toolbar toolbar;
    TextView txt_actionTitle;
    CounterFab fab;

    static Gallery_Large_Doc_Activity instance;

    public static Activity activity = null;

    AdRequest banner_adRequest;

    RelativeLayout rel_ad_layout;

    /**
     * With the strict comparison, the default of 1 keeps only files of 2 whole MB or more.
     */
    int MinSize = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_doc_activity);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ToolBarSetup();

        initViews();
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("All Documents");

        ActionBar act = getSupportActionBar();
        act.setDisplayShowTitleEnabled(false);
        act.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initViews() {
        list_doc_data = new ArrayList<>();
        instance = this;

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

        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));

        // Must come after mDialog is created, because the task's onPreExecute shows that dialog.
        callAsynk();
    }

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

    private void Delete_Images() {
        fab.hide();
        fab.setCount(0);

        // The adapter's checked items must all be path Strings; toArray into a String[] throws
        // ArrayStoreException for any other type.
        ArrayList<Object> checkedItems = List_Doc_Adapter.getCheckedItems();

        String[] strings = checkedItems.toArray(new String[checkedItems.size()]);
        for (int i = 0; i < strings.length; i++) {
            Log.d("string is", strings[i]);
            // The delete result is ignored, and the scanner broadcast is sent either way.
            new File(strings[i]).delete();

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(strings[i]))));

        }

        // Rescans 500 ms later on the main looper. The new scan's onPostExecute rebinds the list
        // and calls showSelectButton.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                callAsynk();
            }
        }, 500);

    }
    /**
     * Reads the current adapter, so callers need it non-null. For example, 2 checked paths show
     * the button with count 2 and the title "2 - Documents Selected".
     */
    public void showSelectButton() {

        ArrayList<Object> checkedItems = List_Doc_Adapter.getCheckedItems();

        if (checkedItems.size() > 0) {
            fab.show();
            txt_actionTitle.setText(checkedItems.size()+" - Documents Selected");

        } else {
            fab.hide();
            txt_actionTitle.setText("All Documents");
        }
        fab.setCount(checkedItems.size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;

            // Opens the threshold dialog; a submitted value triggers a full rescan.
            case R.id.action_size:
                Set_Size();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void Set_Size() {
        new MaterialDialog.Builder(this)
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

                        // A new walk of the whole tree runs with the new threshold.
                        callAsynk();

                    }
                }).show();
    }

    /**
     * Wraps the path in a File and hands it to FileOpen.openFile. IOException is declared so that
     * callers handle it.
     */
    public void Open_Doc(String path) throws IOException {

        FileOpen.openFile(this, new File(path));

    }
    /**
     * The results accumulate in the outer field list_doc_data, not in a local list. Tasks started
     * by execute() run one after another on AsyncTask's serial executor, and each walk puts a new
     * list in that field first, so no walk adds to a list that an earlier scan returned.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {
        /**
         * Used to build each new adapter in onPostExecute.
         */
        private Context context;


        public GetAsynk(Context context) {
            this.context = context;
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            list_doc_data = new ArrayList<>();
            // findFiles returns that same field list, so the assignment keeps the list it filled.
            list_doc_data = findFiles(Environment.getExternalStorageDirectory());
            return list_doc_data;
        }

        /**
         * Depth-first recursion. The results of recursive calls are ignored because every level
         * adds to the shared field. listFiles returns null for unreadable directories, and those
         * are skipped.
         */
        public List<Object> findFiles(File parentDir) {
            File[] files = parentDir.listFiles();
            if (files != null)
                for (int i = 0; i < files.length; ++i) {
                    File file = files[i];

                    if (file.isDirectory()) {
                        findFiles(file);
                    } else {
                        // Matching is case-sensitive on the name's ending, so "Report.PDF" is not
                        // collected.
                        if ((file.getName().endsWith(".zip")) || (file.getName().endsWith(".doc")) || (file.getName().endsWith(".pdf"))
                                || (file.getName().endsWith(".rtf")) || (file.getName().endsWith(".tex")) || (file.getName().endsWith(".txt"))
                                || (file.getName().endsWith(".wks")) || (file.getName().endsWith(".wpd")) || (file.getName().endsWith(".jar"))
                                || (file.getName().endsWith(".ppt")) || (file.getName().endsWith(".pptx")) || (file.getName().endsWith(".xls"))
                                || (file.getName().endsWith(".rar")) || (file.getName().endsWith(".rtf"))
                                ) {
                            // The size test applies only after the extension matches, so other
                            // files are never measured.
                            if (calculateFileSize_Check_Large(file.getAbsolutePath().toString())) {
                                list_doc_data.add(file.getAbsolutePath().toString());
                            }
                        }

                    }
                }

            return list_doc_data;
        }

        @Override
        protected void onPostExecute(List<Object> array_data_With_ads) {
            // Runs on the main thread, so the views can be touched here.
            super.onPostExecute(array_data_With_ads);

            // When nothing matches, the list view gets the empty result in place of the old rows.
            if (array_data_With_ads.size() == 0) {
                // If no earlier result built an adapter, an empty result leaves the list unbound
                // and only the dialog is cancelled.
                if (List_Doc_Adapter != null) {
                    List_Doc_Adapter = new LargeDocsAdapter(context, array_data_With_ads);
                    galleryImagesListview.setAdapter(List_Doc_Adapter);
                    showSelectButton();
                }
                mDialog.cancel();
            } else {
                // The stored list is an earlier scan's, never the new result
                if (Gallery_Large_Doc_Activity.array_data_With_ads != array_data_With_ads) {
                    // Clearing the new result itself would empty the rows about to be shown.
                    Gallery_Large_Doc_Activity.array_data_With_ads.clear();
                }
                // The static field now points at the list the new adapter shows.
                Gallery_Large_Doc_Activity.array_data_With_ads = array_data_With_ads;
                List_Doc_Adapter = new LargeDocsAdapter(context, array_data_With_ads);
                galleryImagesListview.setAdapter(List_Doc_Adapter);
                showSelectButton();
                mDialog.cancel();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog appears before the walk
            // starts.
            mDialog.show();
        }
    }

    private void callAsynk() {
        GetAsynk getAsynk = new GetAsynk(Gallery_Large_Doc_Activity.this);
        // A new task is made per call because an AsyncTask instance can be executed only once.
        getAsynk.execute();
    }


    public Boolean calculateFileSize_Check_Large(String filePath) {
        Boolean isLarge = false;

        File file = new File(filePath);
        long size = file.length();
        size = size / 1024;

        // Truncated to whole MB by integer division. With MinSize 1, 1,572,864 bytes gives 1536
        // KB, then 1 MB, which is not large; 2,097,152 bytes gives 2 MB, which is.
        float fileInMB=(float) (size/1024);

        if(fileInMB>MinSize)
            isLarge=true;


        return isLarge;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Refreshed before the ad path, which uses it as the AdView context.
            activity = this;

            AdMobConsent();
        } catch (Exception exe) {
            // Exceptions from super.onResume or the ad path are swallowed.
            exe.toString();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void AdMobConsent() {
        boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads stay hidden whatever the stored preference says
        REMOVE_ADS = true;
        if (!REMOVE_ADS) {

            if (EUGeneralClass.isOnline(this)) {
                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);

                // When online, EEA users need stored consent before AdsProcess runs. Other users
                // go straight to it, and offline devices hide the slot.
                if (EEA_USER) {
                    boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    if (ADS_CONSENT_SET) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, activity);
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

    private void AdsProcess() {
        boolean GOOGLE_PLAY_STORE_USERS_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

        // Loads the banner only when this stored flag is true.
        if (GOOGLE_PLAY_STORE_USERS_ONLY) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" requests non-personalized ads. It is added only when the
            // stored flag is set.
            extras.putString("npa", "1");

            boolean SHOW_NON_PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (SHOW_NON_PERSONALIZE_ADS) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {

                banner_adRequest = new AdRequest.Builder().build();
            }


            AdView mAdView = new AdView(activity);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            mAdView.loadAd(banner_adRequest);

            rel_ad_layout = findViewById(R.id.ad_layout);
            // The adaptive banner is added to the ad_layout container.
            rel_ad_layout.addView(mAdView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Ad width in dp; for example, 720 px at density 2.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing with no pending transition removes the exit animation.
        BackScreen();
    }
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }
}
