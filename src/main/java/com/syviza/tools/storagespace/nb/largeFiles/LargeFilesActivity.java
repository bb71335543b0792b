/*
 * Lists document and archive files on external storage that are larger than a user-set number of
 * megabytes, and lets the user open or delete them. FillDataProcess starts a GetDataTask, which
 * walks the storage tree off the main thread and filters by extension and by
 * calculateFileSize_Check_Large. On the main thread it then installs a new LargeFilesAdapter over
 * the result. The adapter's checked items drive showSelectButton, which updates the delete button
 * and title; deleting sends a media-scan broadcast per path and rescans after 500 ms. The options
 * menu changes MinSize and rescans, and onResume decides whether a banner ad is shown.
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
import com.syviza.tools.storagespace.nb.AppConstants;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.classes.FileOpen;
import com.syviza.tools.storagespace.nb.largeFiles.Adapter.LargeFilesAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LargeFilesActivity extends AppCompatActivity {
    /**
     * Static, so it holds the view of the most recently created instance; onPostExecute sets each
     * new adapter on it.
     */
    private static RecyclerView galleryImagesListView;
    /**
     * After a scan this is the same list object as list_doc_data. The next scan fills a new one.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    /**
     * Ad Banner
     */
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    LargeFilesAdapter List_Doc_Adapter;
    /**
     * Static reference to the most recently created instance, set in SetView.
     */
    public static LargeFilesActivity large_files_activity;
    CounterFab fab_delete;
    Toolbar toolbar;
    TextView txt_actionTitle;
    LinearLayout lin_loading;
    TextView txt_loading_message;
    /**
     * Result list of the current scan: doInBackground replaces it, and findFiles appends matching
     * paths to it from the background thread.
     */
    private List<Object> list_doc_data;
    /**
     * Threshold in whole megabytes; a file is listed only when its size, rounded down to whole
     * MiB, is strictly greater. The size dialog replaces it.
     */
    int MinSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_gallery_docs);

        large_files_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ToolBarSetup();

        lin_loading = findViewById(R.id.line_lottie_anim_view);
        // Stays hidden until a scan starts; onPreExecute shows it and onPostExecute hides it.
        lin_loading.setVisibility(View.GONE);
        txt_loading_message = findViewById(R.id.lbl_loading_message);
        txt_loading_message.setText(getResources().getString(R.string.lbl_loading_files));
        initViews();
    }

    private void initViews() {
        list_doc_data = new ArrayList();
        galleryImagesListView = findViewById(R.id.galleryImagesListview);
        galleryImagesListView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListView.setLayoutManager(layoutManager);

        fab_delete = findViewById(R.id.fab);
        // The button starts hidden and is shown by showSelectButton only while at least one item
        // is checked.
        fab_delete.hide();
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });

        FillDataProcess();
    }

    /**
     * Only the positive button, matched by the DialogAction enum name, leads to deletion; any
     * other button just closes the dialog.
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
                }).show();
    }

    /**
     * Deletes every path the adapter reports as checked. A path whose File.delete returns false
     * still gets its broadcast and shows up again after the rescan if it is still large enough.
     */
    private void Delete_Images() {
        fab_delete.hide();
        fab_delete.setCount(0);
        ArrayList<Object> delete_list = List_Doc_Adapter.getCheckedItems();
        // Copying into a String[] requires every checked item to be a String path.
        String[] delete_list_names = delete_list.toArray(new String[delete_list.size()]);

        for (int x = 0; x < delete_list_names.length; x++) {
            Log.d("string is", delete_list_names[x]);
            File file = new File(delete_list_names[x]);
            file.delete();
            // ACTION_MEDIA_SCANNER_SCAN_FILE for the path asks the media scanner to update its
            // entry for that file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(delete_list_names[x]))));
        }

        // FillDataProcess only starts the async scan, so showSelectButton here still reads the
        // adapter of the previous scan; onPostExecute calls it again once the new adapter is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FillDataProcess();
                showSelectButton();
            }
        }, 500);
    }

    /**
     * Needs List_Doc_Adapter to be set. For example, 3 checked items show the button with badge 3
     * and the title "3 - Files Selected"; 0 hides it and restores the header text.
     */
    public void showSelectButton() {
        ArrayList<Object> checkedItems = List_Doc_Adapter.getCheckedItems();
        if (checkedItems.size() > 0) {
            fab_delete.show();
            txt_actionTitle.setText(checkedItems.size() + " - Files Selected");
        } else {
            fab_delete.hide();
            txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_files));
        }
        fab_delete.setCount(checkedItems.size());
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_files));
        ImageView toolbar_image_back = findViewById(R.id.tool_image_back);
        toolbar_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(LargeFilesActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });
        // The toolbar becomes the action bar so the size menu item appears; the built-in title and
        // up arrow are turned off because the custom title TextView and back image take their
        // place.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_size, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the minimum-size dialog, which rescans on submit.
            case R.id.action_size:
                Set_Size();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns the superclass result even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Number keyboard, 1 to 4 characters and no empty input, so parseInt gets at most four digits.
     * For example "50" sets MinSize 50, which lists files of at least 51 MiB, and "0" lists every
     * matching file of at least 1 MiB. "10 MB" is only the hint.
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
                        String inputString = input.toString();
                        MinSize = Integer.parseInt(inputString);
                        FillDataProcess();
                    }
                }).show();
    }

    /**
     * Builds a File for the path and hands it to FileOpen.openFile; an IOException goes to the
     * caller.
     */
    public void Open_Doc(String Doc_path) throws IOException {
        File file = new File(Doc_path);
        FileOpen.openFile(this, file);
    }

    /**
     * Each call starts a new GetDataTask; an earlier task still running is not cancelled.
     */
    private void FillDataProcess() {
        new GetDataTask(this).execute();
    }

    /**
     * The MiB value comes from long division before conversion to float, so it is rounded down.
     * 2,500,000 bytes gives 2441 KiB, then 2 MiB, which passes MinSize 1; 2,000,000 bytes gives 1
     * and does not. A missing file has length 0 and never passes.
     */
    public Boolean calculateFileSize_Check_Large(String filePath) {
        File filenew = new File(filePath);
        float file_length = (filenew.length() / 1024) / 1024;
        if (file_length > MinSize) {
            return true;
        }
        return false;
    }

    /**
     * Shows the loading view, scans in doInBackground and publishes in onPostExecute on the main
     * thread. As an inner class it reads the activity's MinSize and writes its list_doc_data.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Object>> {
        private Context context;

        public GetDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ShowLoadingView();
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
            // The scan root is the primary external storage directory.
            File dir = Environment.getExternalStorageDirectory();
            // A new list, so the adapter keeps the previous scan's list untouched.
            list_doc_data = new ArrayList<>();
            list_doc_data = findFiles(dir);
            return list_doc_data;
        }

        @Override
        protected void onPostExecute(List<Object> ListDocData) {
            super.onPostExecute(ListDocData);
            // When nothing matches and no list is shown yet, only the loading view is hidden. A
            // shown list is replaced, also by an empty one.
            if (ListDocData.size() == 0 && List_Doc_Adapter == null) {
                HideLoadingView();
            } else {
                // The static list and the adapter share the returned list object.
                array_data_With_ads = ListDocData;
                List_Doc_Adapter = new LargeFilesAdapter(context, array_data_With_ads);
                galleryImagesListView.setAdapter(List_Doc_Adapter);
                showSelectButton();
                HideLoadingView();
            }
        }

        /**
         * Recursive depth-first walk. Nested calls append to list_doc_data and their return value
         * is dropped, so the outermost call returns the full list. Directories where listFiles
         * returns null are skipped. The extension match is case sensitive, so "report.PDF" is not
         * listed.
         */
        public List<Object> findFiles(File dir) {
            File listFile[] = dir.listFiles();
            if (listFile != null){
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].isDirectory()) {
                        findFiles(listFile[i]);
                    } else {
                        if (listFile[i].getName().endsWith(".zip")
                                || listFile[i].getName().endsWith(".doc")
                                || listFile[i].getName().endsWith(".pdf")
                                || listFile[i].getName().endsWith(".rtf")
                                || listFile[i].getName().endsWith(".tex")
                                || listFile[i].getName().endsWith(".txt")
                                || listFile[i].getName().endsWith(".wks")
                                || listFile[i].getName().endsWith(".wpd")
                                || listFile[i].getName().endsWith(".jar")
                                || listFile[i].getName().endsWith(".ppt")
                                || listFile[i].getName().endsWith(".pptx")
                                || listFile[i].getName().endsWith(".xls")
                                || listFile[i].getName().endsWith(".xlsx")
                                || listFile[i].getName().endsWith(".rar")
                                || listFile[i].getName().endsWith(".docx")) {

                            // The size is read only for files whose extension matched.
                            if (calculateFileSize_Check_Large(listFile[i].getAbsolutePath().toString())) {
                                list_doc_data.add(listFile[i].getAbsolutePath().toString());
                            }
                        }
                    }
                }
            }

            return list_doc_data;
        }
    }

    private void ShowLoadingView() {
        if (lin_loading != null) {
            lin_loading.setVisibility(View.VISIBLE);
        }
    }

    private void HideLoadingView() {
        if (lin_loading != null) {
            lin_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * A banner is shown only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true in FastSave; every other case hides ad_layout.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(LargeFilesActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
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

    /**
     * Each call, made on every qualifying onResume, builds a new AdView sized for the current
     * screen width and adds it to ad_layout.
     */
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Get adaptive ad size for the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, getResources().getConfiguration().screenWidthDp);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity; BackScreen then sets is_show_open_ad and
        // applies the exit transition.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
