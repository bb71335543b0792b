/*
 * Lists document-type files found anywhere under external storage and lets the user delete a
 * checked selection. onCreate builds the views and starts GetDataTask, which shows a loading view
 * and walks the storage tree off the main thread into list_doc_data. When the walk finishes, the
 * task puts the result in the static array_documents and sets a fresh GalleryDocsAdapter. The
 * adapter's checked items drive showSelectButton, which sets the delete button and the title;
 * confirming a delete removes the files, asks the media scanner to rescan each path, and reloads
 * after a delay. Back presses go through the interstitial manager that each onResume recreates,
 * and its callbacks finish the activity.
 */
package com.syviza.tools.storagespace.nb.galleryData;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.galleryData.Adapter.GalleryDocsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryDocActivity extends AppCompatActivity {
    /**
     * Shared across instances and holds the last non-empty scan; its previous contents are cleared
     * when a different list replaces it.
     */
    public static List<Object> array_documents = new ArrayList<Object>();
    static GalleryDocActivity documents_activity;
    TextView txt_actionTitle;
    Toolbar toolbar;
    private static RecyclerView galleryImagesListview;
    /**
     * Accumulator that findFiles appends to; doInBackground gives it a new list before each scan,
     * so results never carry over from an earlier scan.
     */
    private List<Object> list_doc_data;
    GalleryDocsAdapter adapter_documents;
    TextView lbl_no_data;
    LinearLayout lin_loading;
    TextView txt_loading_message;
    CounterFab fab_delete;

    MyInterstitialAdsManager interstitialAdManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();

    }

    private void SetView() {
        setContentView(R.layout.activity_gallery_docs);
        documents_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        lbl_no_data = findViewById(R.id.lbl_no_data_files);
        // Both views stay hidden until GetDataTask's onPreExecute or onPostExecute shows them.
        lbl_no_data.setVisibility(View.GONE);
        lin_loading = findViewById(R.id.line_lottie_anim_view);
        lin_loading.setVisibility(View.GONE);
        txt_loading_message = findViewById(R.id.lbl_loading_message);
        txt_loading_message.setText(getResources().getString(R.string.lbl_loading_documents));
        // ToolBarSetup must run before initViews, because initViews starts the scan and
        // onPostExecute calls showSelectButton, which writes txt_actionTitle.
        ToolBarSetup();
        initViews();
    }

    private void initViews() {
        list_doc_data = new ArrayList<>();
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutManager);
        fab_delete = findViewById(R.id.fab);
        // Hidden until showSelectButton sees at least one checked item.
        fab_delete.hide();
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });

        FillDataProcess();
    }

    //Ask for confirmation before deleting the selected files
    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button deletes; the negative button and any other
                        // action do nothing here.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                }).show();
    }

    private void Delete_Images() {
        fab_delete.hide();
        fab_delete.setCount(0);

        // toArray into a String[] needs every checked item to be a String, or it throws
        // ArrayStoreException.
        ArrayList<Object> list_for_delete_files = adapter_documents.getCheckedItems();
        String[] string_list_for_delete_files = new String[list_for_delete_files.size()];
        string_list_for_delete_files = list_for_delete_files.toArray(string_list_for_delete_files);

        for (int i = 0; i < string_list_for_delete_files.length; i++) {
            File temp_file = new File(string_list_for_delete_files[i]);
            // The result of delete is ignored, so a file that could not be removed stays and shows
            // up again on the reload.
            temp_file.delete();
            // Broadcasting each path to the media scanner lets the media store update its entry
            // for the removed file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(string_list_for_delete_files[i]));
            sendBroadcast(mediaScanIntent.setData(contentUri));
        }
        // Reloads after 500 ms. The scan is asynchronous, so showSelectButton here still reads the
        // old adapter's checks; onPostExecute calls it again once the new adapter is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FillDataProcess();
                showSelectButton();
            }
        }, 500);

    }

    /**
     * Example: with 3 checked items the button shows with count 3 and the title reads "3 -
     * Documents Selected"; with none it hides and the header string comes back.
     */
    public void showSelectButton() {
        ArrayList<Object> selectedItems = adapter_documents.getCheckedItems();
        if (selectedItems.size() > 0) {
            fab_delete.show();
            txt_actionTitle.setText(selectedItems.size() + " - Documents Selected");
        } else {
            fab_delete.hide();
            txt_actionTitle.setText(getResources().getString(R.string.lbl_header_documents));
        }
        fab_delete.setCount(selectedItems.size());

    }

    private void FillDataProcess() {
        new GetDataTask(this).execute();
    }

    /**
     * Scans on a background thread and updates the views on the main thread; findFiles appends
     * into the outer list_doc_data rather than into a local list.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Object>> {
        private Context context;

        public GetDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the scan starts.
            ShowLoadingView();
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
            // After a load this is the list the current adapter shows, so each scan fills a new one.
            list_doc_data = new ArrayList<>();
            // The walk starts at the root of external storage and descends into every folder it
            // can list.
            list_doc_data = findFiles(Environment.getExternalStorageDirectory());
            return list_doc_data;
        }

        @Override
        protected void onPostExecute(List<Object> strings) {
            super.onPostExecute(strings);
            // An empty result shows the label and an empty adapter in place of an earlier load's.
            if (strings.size() == 0) {
                lbl_no_data.setVisibility(View.VISIBLE);
                adapter_documents = new GalleryDocsAdapter(context, strings);
                galleryImagesListview.setAdapter(adapter_documents);
                showSelectButton();
                HideLoadingView();
            } else {
                lbl_no_data.setVisibility(View.GONE);
                // on a reload the shown list is the previous scan's, emptied as it is replaced
                if (array_documents != strings) {
                    array_documents.clear();
                }
                array_documents = strings;

                adapter_documents = new GalleryDocsAdapter(context, array_documents);
                galleryImagesListview.setAdapter(adapter_documents);
                showSelectButton();
                HideLoadingView();
            }
        }

        /**
         * Depth-first walk: it recurses into each folder and appends the absolute path of each
         * file whose name ends in one of the listed extensions. The recursive call's return value
         * is dropped because it is the same shared list. Matching is case-sensitive, so report.PDF
         * is skipped, and the order follows listFiles, which guarantees none.
         */
        public List<Object> findFiles(File directory) {
            File[] list = directory.listFiles();
            // listFiles returns null for an unreadable folder or an I/O error, and that folder is
            // then skipped.
            if (list != null)
                for (int i = 0; i < list.length; i++) {
                    if (list[i].isDirectory()) {
                        findFiles(list[i]);
                    } else {
                        if (list[i].getName().endsWith(".zip") ||
                                list[i].getName().endsWith(".doc") ||
                                list[i].getName().endsWith(".pdf") ||
                                list[i].getName().endsWith(".rtf") ||
                                list[i].getName().endsWith(".tex") ||
                                list[i].getName().endsWith(".txt") ||
                                list[i].getName().endsWith(".wks") ||
                                list[i].getName().endsWith(".wpd") ||
                                list[i].getName().endsWith(".jar") ||
                                list[i].getName().endsWith(".ppt") ||
                                list[i].getName().endsWith(".pptx") ||
                                list[i].getName().endsWith(".xls") ||
                                list[i].getName().endsWith(".xlsx") ||
                                list[i].getName().endsWith(".rar") ||
                                list[i].getName().endsWith(".docx")) {
                            list_doc_data.add(list[i].getAbsolutePath().toString());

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

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_documents));
        ImageView imgage_back = findViewById(R.id.tool_image_back);

        // The back icon calls onBackPressed, so it takes the same interstitial path as the system
        // back key.
        imgage_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(GalleryDocActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // txt_actionTitle shows the title, so the action bar's own title and up arrow are turned
        // off.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so ShowBannerAd is called again and the interstitial manager is
        // replaced each time.
        AdMobConsent();
    }


    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, adLayout);
    }

    //Load the Interstitial Ad
    private void LoadInterstitialAd() {
        // A shown ad closes the screen through BackScreen; a failed one sets the flag and closes it too.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                // is_show_interstitial_ad ends up false only after a shown ad; a failure and the
                // back path without a manager both set it true.
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }

    /**
     * The manager is created in every onResume, so the else branch runs only if back comes before
     * the first resume. With a manager, its callbacks close the screen; else super.onBackPressed
     * runs too, and the zero transition removes the exit animation.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
            return;
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets the open-ad flag before finishing; the zero transition closes the screen without an
        // exit animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}
