/*
 * Walks the whole external storage tree on a background task to collect every file whose name ends
 * in ".apk", lists the paths, and lets the user delete the checked ones. initViews wires the views
 * and starts the first GetAsynk scan. Its onPreExecute shows the progress dialog, and
 * onPostExecute binds a fresh AllApksAdapter, syncs the counter button and cancels the dialog. A
 * delete triggers a new scan half a second later. The adapter, list, RecyclerView and instance
 * fields are static and shared by every instance, and onResume runs the banner decision.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.AllApksAdapter;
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

public class Gallery_Apks_Activity  extends AppCompatActivity {

    private static RecyclerView galleryImagesListview;
    /**
     * Replaced, not cleared, by the result list of each non-empty scan. An empty scan leaves it as
     * it was.
     */
    public static List<Object> array_data_With_ads = new ArrayList<Object>();
    public static Activity activity = null;
    Toolbar toolbar;
    TextView txt_actionTitle;
    CounterFab fab;
    /**
     * Null until the first scan's onPostExecute binds one, and showSelectButton reads it.
     */
    private static AllApksAdapter List_apks_Adapter;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
     static Gallery_Apks_Activity instance;
    SimpleArcDialog mDialog;
    Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_apks_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        ToolBarSetup();
        initViews();

    }

    /**
     * The same chain as the other gallery screen: a banner loads only when online, when EEA
     * consent is stored, and when the Play-store flag is set. Every other path hides the
     * container.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off, so the banner is always hidden
        Boolean REMOVE_ADS_Key = true;
        if (!REMOVE_ADS_Key) {
            if (EUGeneralClass.isOnline(this)) {
                Boolean Eea_User = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (Eea_User) {
                    Boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ADS_CONSENT_SET) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this,activity);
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
        Boolean GooglePlayStoreOnly = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (GooglePlayStoreOnly) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    /**
     * Uses the static activity as the AdView context, which onResume sets before AdMobConsent
     * runs. Failures are printed and leave the container empty.
     */
    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }
            AdView adView = new AdView(activity);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void ToolBarSetup() {

        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("All Apks");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Passing 0 and 0 turns off the exit animation for this finish.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The dialog must exist before callAsynk, because the task's onPreExecute shows it.
     */
    private void initViews() {
        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
        instance=this;
        mContext=getApplicationContext();
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(mLayoutManager);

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
        // Each call starts a new full scan, which fills a list of its own.
        new GetAsynk(this).execute();
    }

    /**
     * Returns the found paths to the UI thread, where onPostExecute swaps in a new adapter.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {
        /**
         * The activity passed in by callAsynk, used as the adapter's context.
         */
        private Context context;
        // This scan's own list: no scan clears or fills the list a shown adapter reads, nor the
        // list of another scan still walking.
        private final List<Object> found = new ArrayList<Object>();

        public GetAsynk(Context context) {
            this.context = context;
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
            // listFiles returns null for anything it cannot list, and findFiles then skips it, so
            // unreadable folders add nothing.
            File file = Environment.getExternalStorageDirectory();
            // findFiles adds into this scan's own list and returns that list.
            return findFiles(file);
        }

        // Walks the directory tree and collects the paths of all .apk files
        public List<Object> findFiles(File fileOrDirectory) {
            File[] listFile = fileOrDirectory.listFiles();
            if (listFile != null) {
                for (int x = 0; x < listFile.length; x++) {
                    if (listFile[x].isDirectory()) {
                        // Recursion depth follows directory nesting. Results go straight into the
                        // scan's list, so the return value here is not needed.
                        findFiles(listFile[x]);

                    } else {
                        // The suffix test is case-sensitive: "app.apk" matches, "app.APK" does
                        // not.
                        if (listFile[x].getName().endsWith(".apk")) {
                            found.add(listFile[x].getAbsolutePath().toString());
                        }
                    }


                }
            }
            return found;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            super.onPostExecute(objects);
            // With no results the list is hidden and gets the empty result in place of the old
            // rows. The progress dialog is cancelled on both branches.
            if(objects.size() == 0) {
                 // INVISIBLE keeps the list's space in the layout while hiding it. A fresh adapter
                 // on the empty result still replaces the old rows, so showSelectButton reads an
                 // empty selection.
                 galleryImagesListview.setVisibility(View.INVISIBLE);
                List_apks_Adapter = new AllApksAdapter(context, objects);
                galleryImagesListview.setAdapter(List_apks_Adapter);
                showSelectButton();
                Toast.makeText(Gallery_Apks_Activity.this, "File Not Found", Toast.LENGTH_SHORT).show();
                mDialog.cancel();

            }
            else {
                galleryImagesListview.setVisibility(View.VISIBLE);
                // After this, the static list and the new adapter refer to the same list object.
                array_data_With_ads = objects;
                List_apks_Adapter = new AllApksAdapter(context, array_data_With_ads);
                galleryImagesListview.setAdapter(List_apks_Adapter);
                showSelectButton();

                mDialog.cancel();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so the dialog is up for the
            // whole walk.
            mDialog.show();
        }
    }

    /**
     * Hands the path to FileOpen, and any IOException goes to the caller.
     */
    public void Open_Doc(String FILEPATH) throws IOException {
        FileOpen.openFile(Gallery_Apks_Activity.this, new File(FILEPATH));
    }

    /**
     * Needs List_apks_Adapter to be bound by a finished scan. For example, 2 checked items show
     * the button with a count of 2 and the title "2 - Apks Selected".
     */
    public void showSelectButton() {
        ArrayList<Object> checkedItems = List_apks_Adapter.getCheckedItems();
        if (checkedItems.size() > 0) {
            fab.show();
            txt_actionTitle.setText(checkedItems.size() + " - Apks Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("All Apks");
        }
        fab.setCount(checkedItems.size());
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
                        if(which.name().equals("POSITIVE")){
                            Delete_Apks();
                        }
                    }
                })
                .show();
    }

    /**
     * Deletes each checked path and broadcasts a scan for it, then rescans storage after 500 ms.
     */
    private void Delete_Apks() {
        fab.hide();
        fab.setCount(0);
        ArrayList<Object> checkedItems = List_apks_Adapter.getCheckedItems();
        // Every checked item must be a String for this toArray, otherwise it throws
        // ArrayStoreException.
        String[] checkedPaths = checkedItems.toArray(new String[checkedItems.size()]);


        for (int i = 0; i<checkedPaths.length; i++) {
            Log.d("string is", checkedPaths[i]);
            File file = new File(checkedPaths[i]);
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(checkedPaths[i]))));
        }

        // In the delayed run, showSelectButton still reads the old adapter, because the new scan
        // has only just started. That scan's onPostExecute calls showSelectButton again against
        // the new adapter.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callAsynk();
                showSelectButton();
            }
        }, 500);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts the screen width from pixels to dp. For example, 1440 px at density 4.0 gives a 360
     * dp adaptive banner.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Stored before AdMobConsent, because LoadAd and the consent process use this static
            // activity.
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }
}
