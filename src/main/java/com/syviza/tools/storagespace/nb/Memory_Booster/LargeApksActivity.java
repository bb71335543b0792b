/*
 * Finds every file ending in ".apk" under external storage on a background AsyncTask, then shows
 * the paths in an AllApksAdapter list. Ticking rows makes showSelectButton show a counting fab,
 * and the fab leads to a confirmation dialog. Confirming deletes the checked files, notifies the
 * media scanner, and rescans after a short delay. The list view and adapter are static fields that
 * each finished scan replaces, and showSelectButton needs an adapter already set. On each resume,
 * flags saved in FastSave decide whether a banner ad is loaded, the consent flow starts, or the ad
 * area is hidden.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster;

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
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.AllApksAdapter;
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

public class LargeApksActivity extends AppCompatActivity {
    Context mContext;
    SimpleArcDialog mDialog;
    private static RecyclerView galleryImagesListView;
    private static AllApksAdapter List_apks_Adapter;
    CounterFab fab;
    static LargeApksActivity instance;
    /**
     * The last non-empty scan's list, which onPostExecute hands to the adapter.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    RelativeLayout rel_ad_layout;
    Toolbar toolbar;
    TextView txt_actionTitle;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(LargeApksActivity.this);
        setContentView(R.layout.activity_gallery_apks);
        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ToolBarSetup();

        initViews();
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        // Uses the custom toolbar TextView as the title, because the built-in title is turned off
        // below. showSelectButton resets the text to this same string when nothing is selected.
        txt_actionTitle.setText("All Apks");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            // onBackPressed finishes the screen with its exit transition. The call to super below
            // still runs afterwards.
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * mDialog must exist before callAsynk, because the task's onPreExecute shows it straight away.
     * The application context is stored in mContext, while the task is given the activity itself.
     */
    private void initViews() {
        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
        instance = this;
        mContext = getApplicationContext();
        galleryImagesListView = findViewById(R.id.galleryImagesListview);
        galleryImagesListView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(LargeApksActivity.this);
        galleryImagesListView.setLayoutManager(manager);
        fab = findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
        callAsynk();
    }

    private void callAsynk() {
        final GetAsynk mTask = new GetAsynk(this);
        mTask.execute();
    }

    /**
     * Requires List_apks_Adapter to be set, which happens in onPostExecute before this is called
     * there. Two checked paths show the fab with count 2 and the title "2 - Apks Selected"; zero
     * hides the fab and restores "All Apks".
     */
    public void showSelectButton() {
        ArrayList<Object> selectData = List_apks_Adapter.getCheckedItems();
        if (selectData.size() > 0) {
            fab.show();
            txt_actionTitle.setText(selectData.size() + " - Apks Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("All Apks");
        }

        fab.setCount(selectData.size());
    }

    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {
        private Context context;
        // This scan's own list: no scan clears or fills the list a shown adapter reads, nor the
        // list of another scan still walking.
        private final List<Object> found = new ArrayList<>();

        public GetAsynk(Context context) {
            this.context = context;
        }


        @Override
        protected List<Object> doInBackground(Void... voids) {
            // findFiles appends to this scan's own list and returns that list.
            return findFiles(Environment.getExternalStorageDirectory());
        }

        /**
         * Walks depth-first. The recursive calls ignore their return value because every level
         * adds to the scan's list. listFiles() returns null for unreadable folders, which are then
         * skipped. The suffix test is case-sensitive, so "A.APK" is not listed.
         */
        public List<Object> findFiles(File rootDir) {

            File filesList[] = rootDir.listFiles();


            if (filesList != null) {
               for (int i = 0; i < filesList.length; i++) {

                    if (filesList[i].isDirectory()) {
                        findFiles(filesList[i]);
                    } else {
                        if (filesList[i].getName().endsWith(".apk")) {
                            found.add((filesList[i].getAbsolutePath()).toString());
                          }
                    }


                }

            }
            return found;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            super.onPostExecute(objects);

            // Both branches give the list view the result and cancel the progress dialog shown in
            // onPreExecute.
            if (objects.size() == 0) {
                galleryImagesListView.setVisibility(View.INVISIBLE);
                // An adapter over the empty list is still installed, so getCheckedItems returns
                // nothing and showSelectButton hides the fab.
                List_apks_Adapter = new AllApksAdapter(context, objects);
                galleryImagesListView.setAdapter(List_apks_Adapter);
                showSelectButton();
                EUGeneralClass.ShowErrorToast(LargeApksActivity.this, "File Not Found!");
                mDialog.cancel();
            } else {
                galleryImagesListView.setVisibility(View.VISIBLE);
                array_data_With_ads = objects;
                List_apks_Adapter = new AllApksAdapter(context, array_data_With_ads);
                galleryImagesListView.setAdapter(List_apks_Adapter);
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

    public void Open_Doc(String fileUrl) throws IOException {
        File file = new File(fileUrl);
        FileOpen.openFile(LargeApksActivity.this, file);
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
                            Delete_Apks();
                        }
                    }
                })
                .show();
    }

    private void Delete_Apks() {
        // The fab is hidden and its count reset before deleting, so it cannot be tapped again for
        // the same selection.
        fab.hide();
        fab.setCount(0);

        final ArrayList<Object> data = List_apks_Adapter.getCheckedItems();
        // The String[] copy depends on every item being a path string, as findFiles adds. A
        // non-String item would throw ArrayStoreException.
        String checkedPaths[] = data.toArray(new String[data.size()]);
        for (int i = 0; i < checkedPaths.length; i++) {
            Log.d("string is", checkedPaths[i]);
            File file = new File(checkedPaths[i]);
            // The boolean result of delete() is not checked, so a file that cannot be removed is
            // passed over silently and turns up again in the rescan.
            file.delete();
            // The scan request for each path lets the media index notice that the file is gone.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(checkedPaths[i]))));

        }
        // The Handler is created on the main thread, so the rescan and the UI update run there
        // about 500 ms later. showSelectButton reads the adapter that is current at that moment,
        // because the new scan has only just started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                callAsynk();
                showSelectButton();
            }
        }, 500);


    }


    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(LargeApksActivity.this);
      }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity. BackScreen then sets the open-ad flag and
        // applies the exit transition.
        super.onBackPressed();
        BackScreen();
    }


    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }



    /**
     * Runs on every resume. If ads are removed or the device is offline, the ad area is hidden.
     * For EEA users who have not yet set consent, the consent process starts and no banner loads
     * this time. Every other case goes to AdsProcess.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(LargeApksActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    //Do Something and Enable Ads
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, LargeApksActivity.this);
                    }
                } else {
                    //DO Something and Enable ADS
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }

    }


    private void AdsProcess() {

        // A banner loads only when this flag is true. Otherwise the ad area is hidden even though
        // ads are enabled.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }

    }


    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" = "1" extra asks AdMob for non-personalized ads. It is attached to the request
        // only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView banner_adView = new AdView(this);
        banner_adView.setAdSize(getAdSize());
        banner_adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        banner_adView.loadAd(banner_adRequest);
        // Clearing the container first means each resume replaces the banner instead of stacking a
        // new AdView beside the old one.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(banner_adView);
    }

    private AdSize getAdSize() {
        // Use the screen width in dp as the ad width.
        int adWidth = getResources().getConfiguration().screenWidthDp;
        // Asks for an anchored adaptive banner as wide as the screen. On a screen 360 dp wide the
        // banner is 360 dp wide, and the SDK picks the height for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
