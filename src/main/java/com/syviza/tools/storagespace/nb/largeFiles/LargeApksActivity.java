/*
 * Scans external storage for files ending in .apk on a background task, lists them with
 * checkboxes, and deletes the ticked ones after a confirmation dialog. Setup builds the toolbar,
 * loading view, list and delete button, then starts a GetDataTask, whose result replaces both the
 * static list and the adapter. Tick changes in the adapter call showSelectButton, which updates
 * the counter button and the title. Deleting removes the files, asks the media scanner about each
 * path, and half a second later scans again. Ads are set up on every resume, and the interstitial
 * callbacks are what close the screen on back.
 */
package com.syviza.tools.storagespace.nb.largeFiles;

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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.classes.FileOpen;
import com.syviza.tools.storagespace.nb.largeFiles.Adapter.AllApksAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LargeApksActivity extends AppCompatActivity {


    /**
     * Set in initViews. Each scan result is shown through it: onPostExecute sets its visibility
     * and its adapter.
     */
    private static RecyclerView galleryImagesListView;
    /**
     * Stays null until the first scan ends. showSelectButton and Delete_Apks use it
     * without a null check.
     */
    private static AllApksAdapter List_apks_Adapter;


    /**
     * Shared result list. The scan appends into it, so every scan starts a new one and the shown
     * adapter keeps the previous list.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();

    /**
     * Points at the most recently created instance. It is public and static, so it stays set after
     * that instance finishes.
     */
    public static LargeApksActivity large_apk_activity;


    Context mContext;
    LinearLayout lin_loading;
    TextView txt_loading_message;
    TextView txt_actionTitle;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_gallery_apks);
        large_apk_activity = this;
        EUGeneralHelper.is_show_open_ad = true;


        // Replaces the process-wide VM policy with one that enables no detections.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        // The toolbar must be set up before initViews: initViews starts the scan, and the end of
        // the scan calls showSelectButton, which writes txt_actionTitle.
        ToolBarSetup();

        lin_loading = findViewById(R.id.line_lottie_anim_view);
        // Hidden until a scan's onPreExecute shows it.
        lin_loading.setVisibility(View.GONE);
        txt_loading_message = findViewById(R.id.lbl_loading_message);
        txt_loading_message.setText(getResources().getString(R.string.lbl_loading_apks));
        initViews();
    }

    private void initViews() {
        mContext = getApplicationContext();
        galleryImagesListView = findViewById(R.id.galleryImagesListview);
        galleryImagesListView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListView.setLayoutManager(layoutManager);
        // fab_delete is assigned before FillDataProcess because the end of the scan calls
        // showSelectButton, which uses it.
        fab_delete = findViewById(R.id.fab);
        fab_delete.hide();
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });

        FillDataProcess();
    }

    CounterFab fab_delete;

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(LargeApksActivity.this).title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the positive button deletes; any other button just closes the
                        // dialog. The enum name is compared as text.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Apks();
                        }
                    }
                })
                .show();
    }

    private void Delete_Apks() {
        // The counter is cleared at once. The delayed showSelectButton sets it again from the new
        // adapter, which starts with no ticks.
        fab_delete.hide();
        fab_delete.setCount(0);
        // Every checked item must be a String, or toArray into String[] throws
        // ArrayStoreException. findFiles only adds path Strings.
        ArrayList<Object> mSelecteditems = List_apks_Adapter.getCheckedItems();
        String[] strArray = mSelecteditems.toArray(new String[0]);

        for (int i = 0; i < strArray.length; i++) {
            Log.d("string is", strArray[i]);
            File file = new File(strArray[i]);
            // A file that delete() fails to remove is found again by the rescan and stays in the
            // list.
            file.delete();
            // Notifies the media scanner about each deleted path so media indexes can drop it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strArray[i]))));
        }


        // The no-argument Handler uses the looper of the current thread. The dialog callback runs
        // on the main thread, so the rescan and the button update run there 500 ms later.
        Handler handler = new Handler();
        Runnable delayrunnable = new Runnable() {
            @Override
            public void run() {
                FillDataProcess();
                showSelectButton();
            }
        };
        handler.postDelayed(delayrunnable, 500);
    }

    /**
     * Recounts from the adapter on every call. For example, three ticks show the button with count
     * 3 and the title "3 - Apks Selected"; zero ticks hide it and restore the header.
     */
    public void showSelectButton() {
        ArrayList<Object> mSelecteditems = List_apks_Adapter.getCheckedItems();

        if (mSelecteditems.size() > 0) {
            fab_delete.show();
            txt_actionTitle.setText(mSelecteditems.size() + " - Apks Selected");
        } else {
            fab_delete.hide();
            txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_apks));
        }
        fab_delete.setCount(mSelecteditems.size());
    }

    /**
     * Opens the file at the given path through FileOpen with this activity as the context. An
     * IOException is passed on to the caller.
     */
    public void Open_Doc(String uri) throws IOException {
        File file = new File(uri);
        FileOpen.openFile(LargeApksActivity.this, file);
    }


    /**
     * Each call starts a new scan task. Tasks run one after another, each filling its own list.
     */
    private void FillDataProcess() {
        new GetDataTask(LargeApksActivity.this).execute();
    }


    /**
     * lin_loading is null only before SetView finds it; the guard covers a call made before that.
     */
    private void ShowLoadingView() {
        if (lin_loading != null)
            lin_loading.setVisibility(View.VISIBLE);
    }

    private void HideLoadingView() {
        if (lin_loading != null)
            lin_loading.setVisibility(View.GONE);
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_apks));
        ImageView img_back = findViewById(R.id.tool_image_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(LargeApksActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate the menu layout
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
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
     * Runs findFiles off the main thread and applies the result on it. As an inner class it calls
     * the activity's loading and button methods directly.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Object>> {
        private Context context;

        public GetDataTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoadingView();
        }

        @Override
        protected List<Object> doInBackground(Void... arg0) {

            // A new list, because findFiles appends to it and the shown adapter holds the old one.
            array_data_With_ads = new ArrayList<>();
            // Walks the whole external storage tree, so the time grows with the number of files
            // and folders.
            array_data_With_ads = findFiles(Environment.getExternalStorageDirectory());

            return array_data_With_ads;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);

            // An empty result hides the list; it still replaces the adapter, so no old check counts.
            if (result.size() == 0) {
                galleryImagesListView.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "File Not Found!", Toast.LENGTH_SHORT).show();
                List_apks_Adapter = new AllApksAdapter(context, result);
                galleryImagesListView.setAdapter(List_apks_Adapter);
                showSelectButton();
                HideLoadingView();
            } else {
                galleryImagesListView.setVisibility(View.VISIBLE);
                // result is the list the scan filled, so this keeps the static field and the
                // adapter on the same list.
                array_data_With_ads = result;
                List_apks_Adapter = new AllApksAdapter(context, array_data_With_ads);
                galleryImagesListView.setAdapter(List_apks_Adapter);
                showSelectButton();
                HideLoadingView();
            }
        }

        /**
         * Depth-first walk that appends each file whose name ends in ".apk", case-sensitive, to
         * array_data_With_ads. The value returned by the recursive call is ignored because it is
         * that same list. Files come in the order listFiles returns them at each level, with a
         * folder's contents added at the point where the folder is met. A null from listFiles, for
         * an unreadable directory, skips that branch.
         */
        public List<Object> findFiles(File directory) {

            File[] files = directory.listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        findFiles(files[i]);
                    } else {
                        if (files[i].getName().endsWith(".apk")) {
                            array_data_With_ads.add(files[i].getAbsolutePath().toString());
                        }
                    }
                }
            }
            return array_data_With_ads;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }


    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(LargeApksActivity.this,
                ad_layout);
    }

    MyInterstitialAdsManager interstitialAdManager;

    /**
     * Both callbacks end in BackScreen, so once a manager exists, back closes the screen whether
     * the ad succeeds or fails. Only success sets is_show_interstitial_ad to false.
     */
    private void LoadInterstitialAd() {

        interstitialAdManager = new MyInterstitialAdsManager(LargeApksActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                LargeApksActivity.this.BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // With a manager, its callbacks finish the activity: after the ad, or at once when none
        // shows.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
            return;
        } else {
            // Reached only while no resume has created the manager. The activity is finished here,
            // and super.onBackPressed still runs after it.
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }

        super.onBackPressed();
        overridePendingTransition(0, 0);
    }


    /**
     * Sets is_show_open_ad before finishing, and turns off the exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
