/*
 * Walks the whole external storage tree for document and archive files whose size is above a
 * user-set number of megabytes, lets the user tick and delete them, and opens one on request. Each
 * scan runs in GetDataTask. onPreExecute shows the loader, and doInBackground recurses through the
 * tree, appending into the activity's list_doc_data field. onPostExecute then copies the result
 * into the static array_data_With_ads, builds a fresh adapter, refreshes the selection UI and
 * hides the loader. Startup, the size dialog and the delayed reload after deletion all start a
 * scan through FillDataProcess. Ads are set up on every resume, and back navigation goes through
 * the interstitial manager once one exists.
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
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.syviza.tools.storagespace.nb.largeFiles.Adapter.LargeDocsAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LargeDocsActivity extends AppCompatActivity {

    /**
     * Static list behind the adapter. It is replaced by a new list after each scan.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    /**
     * Holds the most recently created instance. Nothing in this class clears it.
     */
    public static LargeDocsActivity large_docs_activity;
    private static RecyclerView galleryImagesListView;
    Toolbar toolbar_main;
    CounterFab fab_delete;
    LinearLayout lin_loading;
    TextView txt_actionTitle;
    TextView txt_loading_message;
    MyInterstitialAdsManager interstitialAdManager;
    LargeDocsAdapter List_Doc_Adapter;
    /**
     * Written on the worker thread during a scan and returned as that scan's result. findFiles
     * appends to it at every recursion level.
     */
    private List<Object> list_doc_data;
    /**
     * Threshold in whole megabytes, 1 by default. A file must be strictly above it after its size
     * is floored to whole MB.
     */
    int MinSize = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set view
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_gallery_docs);
        large_docs_activity = this;
        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ToolBarSetup();

        // Bound before initViews, because initViews starts the first scan, and that scan's
        // onPreExecute shows this loader at once.
        lin_loading = findViewById(R.id.line_lottie_anim_view);
        lin_loading.setVisibility(View.GONE);

        txt_loading_message = findViewById(R.id.lbl_loading_message);
        txt_loading_message.setText(getResources().getString(R.string.lbl_loading_documents));

        // Must run after ToolBarSetup, since the scan it starts ends in showSelectButton, which
        // writes txt_actionTitle.
        initViews();
    }

    private void initViews() {
        //Initialize List of Documents
        list_doc_data = new ArrayList<>();

        //RecyclerView galleryImagesListView
        galleryImagesListView = findViewById(R.id.galleryImagesListview);
        // The RecyclerView is static and is rebound on each creation.
        galleryImagesListView.setHasFixedSize(true);

        //LinearLayoutManager
        LinearLayoutManager allImagesLinearLayoutManager = new LinearLayoutManager(this);
        galleryImagesListView.setLayoutManager(allImagesLinearLayoutManager);

        //Floating Action Button FAB
        fab_delete = findViewById(R.id.fab);
        fab_delete.hide();
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Show Dialog Message
                Delete_File_Dialog();
            }
        });

        //Load Documents
        FillDataProcess();
    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(LargeDocsActivity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the positive button deletes; the negative button just closes the
                        // dialog.
                        if (which.name().equals("POSITIVE")) {
                            //Delete Documents
                            Delete_Images();
                        }
                    }
                }).show();
    }

    private void Delete_Images() {
        fab_delete.hide();
        fab_delete.setCount(0);
        //set Array list
        ArrayList<Object> List_Deleted_Docs = new ArrayList<>();
        List_Deleted_Docs = List_Doc_Adapter.getCheckedItems();
        // The checked items must be path Strings, as findFiles adds them. They are copied into a
        // String array for the loop.
        String[] string_arr = List_Deleted_Docs.toArray(new String[List_Deleted_Docs.size()]);

        //Get Document to Delete
        for (int i = 0; i < string_arr.length; i++) {
            Log.d("string is", string_arr[i]);
            //delete file
            File file = new File(string_arr[i]);
            // The result of the delete is ignored, and the scanner broadcast goes out for every
            // path either way.
            file.delete();
            //call media scanner
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(string_arr[i]))));
        }

        //Reload Documents
        new Handler().postDelayed(new Runnable() {
            // Starts a new background scan after 500 ms. Its onPostExecute rebuilds the adapter
            // and calls showSelectButton, so the button and title need no update here.
            public void run() {
                FillDataProcess();
            }
        }, 500);
    }

    /**
     * One or more checked paths show the button and a count title; none hides it and restores the
     * header text. The badge is set to the count in both cases.
     */
    public void showSelectButton() {

        ArrayList<Object> List_Deleted_Docs = new ArrayList<>();
        List_Deleted_Docs = List_Doc_Adapter.getCheckedItems();
        if (List_Deleted_Docs.size() > 0) {
            fab_delete.show();
            txt_actionTitle.setText(List_Deleted_Docs.size() + " - Documents Selected");

        } else {
            fab_delete.hide();
            txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_documents));
        }
        fab_delete.setCount(List_Deleted_Docs.size());
    }

    private void ToolBarSetup() {
        toolbar_main = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_documents));

        ImageView back_image = findViewById(R.id.tool_image_back);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(LargeDocsActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        //SetSupport ActionBar
        setSupportActionBar(toolbar_main);
        ActionBar actionBar = getSupportActionBar();
        // The action bar shows neither its own title nor an up arrow; the title is shown in
        // txt_actionTitle.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_size) {
            Set_Size();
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
                        //Get Min Size of Files
                        MinSize = Integer.parseInt(inputString);
                        // Each submission starts another background scan. A scan that is already
                        // running is not cancelled.
                        FillDataProcess();
                    }
                }).show();
    }

    public void Open_Doc(String Path) throws IOException {
        //Open Doc using file open Class
        File file = new File(Path);
        // Delegates to FileOpen.openFile, and any IOException it throws passes on to the caller.
        FileOpen.openFile(LargeDocsActivity.this, file);
    }

    private void FillDataProcess() {
        //Fill Documents with Async Task
        GetDataTask task = new GetDataTask(this);
        task.execute();
    }

    /**
     * Both divisions are integer, so the size is floored to whole MB before the comparison.
     * 1,500,000 bytes gives 1464 KB, then 1, which is not above the default MinSize of 1.
     * 2,097,152 bytes gives 2048 KB, then 2, and passes. A missing file has length 0 and never
     * passes.
     */
    public Boolean calculateFileSize_Check_Large(String filePath) {
        File file = new File(filePath);
        long fileSize = file.length() / 1024; //convert bytes into Kb
        if ((float) (fileSize / 1024) > MinSize) //larger than MinSize MB
        {
            return true;
        } else {
            return false;
        }
    }

    //Show Loader
    private void ShowLoadingView() {
        if (null != lin_loading) {
            lin_loading.setVisibility(View.VISIBLE);
        }
    }

    //Hide Loader
    private void HideLoadingView() {
        if (null != lin_loading) {
            lin_loading.setVisibility(View.GONE);
        }
    }

    /**
     * As an inner class it reads and writes the activity's list_doc_data and MinSize, and calls
     * the activity's UI methods from onPreExecute and onPostExecute, which run on the main thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Object>> {
        private Context context;

        public GetDataTask(Context context) {
            super();
            // Always the activity passed by FillDataProcess. It is used only to build the adapter.
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that called execute, here the main thread, so the
            // loader is visible before the walk starts.
            ShowLoadingView();
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            // A new list on the worker, so findFiles never adds to an earlier scan's results.
            list_doc_data = new ArrayList<>();
            //Find Documents at SD card
            list_doc_data = findFiles(Environment.getExternalStorageDirectory());
            // findFiles returns the same object it filled, so the value returned here is
            // list_doc_data itself.
            return list_doc_data;
        }

        @Override
        protected void onPostExecute(List<Object> array_data_With_ads) {
            // The parameter shadows the static field of the same name, so the field is reached
            // through the class name below.
            super.onPostExecute(array_data_With_ads);
            // Every scan replaces the adapter and list, so an empty scan empties the screen.
            //Add Document Files to Array (a copy, so later scans don't clear it)
            LargeDocsActivity.array_data_With_ads.clear();
            LargeDocsActivity.array_data_With_ads = new ArrayList<>(array_data_With_ads);


            //Create new Documents Adapter
            List_Doc_Adapter = new LargeDocsAdapter(context, LargeDocsActivity.array_data_With_ads);
            //Set Adapter
            galleryImagesListView.setAdapter(List_Doc_Adapter);
            // Runs after the new adapter is set, so the count and title come from that adapter's
            // checked items.
            showSelectButton();

            //Hide Loader
            HideLoadingView();
        }

        /**
         * A null from listFiles, for an unreadable path or a plain file, leaves the list
         * unchanged.
         */
        public List<Object> findFiles(File rootUri) {
            // recursively collects large document files below rootUri

            File[] files = rootUri.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Matching is case-sensitive and checks only how the name ends. So report.PDF
                    // is skipped, and .doc does not match report.docx, which needs its own entry.
                    // Directories are walked depth-first, and the return value of each recursive
                    // call is ignored because every level appends to the same field.
                    if (files[i].isDirectory()) {
                        findFiles(files[i]);

                    } else {
                        //Match with Document Types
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
                                files[i].getName().endsWith(".xlsx") ||
                                files[i].getName().endsWith(".rar") ||
                                files[i].getName().endsWith(".docx")) {
                            //Check Large Files and match file size
                            if (calculateFileSize_Check_Large(files[i].getAbsolutePath().toString()) == true) {
                                //Add Data to List
                                list_doc_data.add(files[i].getAbsolutePath().toString());
                            }
                        }
                    }
                }
            }
            // Returns the whole shared list, not only the entries found under rootUri.
            return list_doc_data;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and the interstitial manager are rebuilt each time
        // the screen returns.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // Replaced on every resume. Success closes the screen and then clears the flag; failure
        // sets the flag first and then closes.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            public void onSuccessInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // After the first onResume the manager is always set, so the usual path shows the
        // interstitial and returns at once.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
            return;
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Reached without a manager; with one, its callbacks close the activity.
        super.onBackPressed();
        // No exit animation
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Re-allows the open ad before the screen finishes.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        // No exit animation
        overridePendingTransition(0, 0);
    }
}
