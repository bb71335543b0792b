/*
 * Finds empty directories under external storage on a background task, lists their paths, and lets
 * the user select and delete them. SetView starts GetEmptyFoldersTask. Its onPreExecute clears the
 * static emptyFolderPaths, doInBackground fills it through the recursive findFiles, and
 * onPostExecute either shows the no-media view or wraps the list in a new EmptyAdapters. The popup
 * menu selects or deselects all entries through that adapter, and the delete icon opens a
 * confirmation dialog whose yes button deletes the checked paths and schedules a rescan. The list,
 * adapter and RecyclerView are static, so they outlive a single instance of the screen; back
 * presses go through an interstitial manager rebuilt on each resume.
 */
package com.syviza.tools.storagespace.nb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.adapters.EmptyAdapters;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmptyFoldersActivity extends AppCompatActivity {

    /**
     * Set to the current instance in SetView, so a later instance replaces an earlier one.
     */
    public static Activity empty_folders_activity;
    private static RecyclerView rv_folders;
    /**
     * Shared by the task and the adapter: onPreExecute clears it, findFiles appends to it, and
     * this same list object is passed to EmptyAdapters.
     */
    private static ArrayList<String> emptyFolderPaths = new ArrayList<>();
    ImageView img_back, img_more_option, iv_delete;
    LinearLayout ll_noMedia, lin_progress_layout;
    MyInterstitialAdsManager interstitialAdManager;
    private static EmptyAdapters foldersAdapter;
    private File root;
    /**
     * Accumulates matches from GetFile across calls; nothing clears it.
     */
    private ArrayList<File> fileList = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(EmptyFoldersActivity.this);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_empty_folders);
        empty_folders_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        lin_progress_layout = findViewById(R.id.empty_lin_progress);
        // A Builder with nothing enabled yields a VM policy that detects nothing, and setting it
        // replaces any VM policy set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        rv_folders = findViewById(R.id.rv_media);
        LinearLayoutManager layoutManager = new LinearLayoutManager(EmptyFoldersActivity.this,
                RecyclerView.VERTICAL, false);
        rv_folders.setLayoutManager(layoutManager);
        iv_delete = findViewById(R.id.iv_delete);
        ll_noMedia = findViewById(R.id.ll_noMedia);
        // The no-media view and the delete icon start hidden; the task and showSelectButton decide
        // when they appear.
        ll_noMedia.setVisibility(View.GONE);
        iv_delete.setVisibility(View.GONE);
        img_back = findViewById(R.id.iv_back);
        img_more_option = findViewById(R.id.iv_more_option);
        img_more_option.setVisibility(View.GONE);
        TextView txt_title = findViewById(R.id.txt_title);
        txt_title.setText("Empty Folders");

        // The scan starts once at creation; afterwards only DeleteImages starts another.
        GetEmptyFolders();

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DeleteFileDialog();

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_more_option.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MoreOption();
            }
        });

    }


    private void GetEmptyFolders() {

        GetEmptyFoldersTask getEmptyFoldersTask = new GetEmptyFoldersTask(EmptyFoldersActivity.this);
        getEmptyFoldersTask.execute();

    }

    /**
     * Walks dir depth-first and appends every file whose name ends with one of the listed
     * extensions to fileList. The recursive calls' return values are not needed because every call
     * fills the same list, which is also what is returned.
     */
    public ArrayList<File> GetFile(File dir) {
        File listFile[] = dir.listFiles();
        // listFiles gives null for an unreadable path or a non-directory, so such a dir adds
        // nothing.
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    GetFile(listFile[i]);
                } else {
                    // The match is case-sensitive: report.docx matches, but REPORT.PDF matches no
                    // suffix and is skipped.
                    if (listFile[i].getName().endsWith(".pdf")
                            || listFile[i].getName().endsWith(".ai")
                            || listFile[i].getName().endsWith(".eps")
                            || listFile[i].getName().endsWith(".doc")
                            || listFile[i].getName().endsWith(".docx")
                            || listFile[i].getName().endsWith(".ppt")
                            || listFile[i].getName().endsWith(".pptx")
                            || listFile[i].getName().endsWith(".pptm")
                            || listFile[i].getName().endsWith(".pps")
                            || listFile[i].getName().endsWith(".ppsm")
                            || listFile[i].getName().endsWith(".ppsx")
                            || listFile[i].getName().endsWith(".xls")
                            || listFile[i].getName().endsWith(".xlsx")
                            || listFile[i].getName().endsWith(".txt")
                            || listFile[i].getName().endsWith(".csv")
                            || listFile[i].getName().endsWith(".rtf")
                            || listFile[i].getName().endsWith(".odt")
                            || listFile[i].getName().endsWith(".md")
                            || listFile[i].getName().endsWith(".psd")) {
                        fileList.add(listFile[i]);
                    }
                }
            }
        }
        return fileList;
    }

    private void MoreOption() {

        // The menu icon is visible only after a non-empty scan, and that is also where
        // foldersAdapter is created, so it is non-null here.
        PopupMenu popup = new PopupMenu(EmptyFoldersActivity.this, img_more_option);
        // Only the select-all and deselect-all items are handled; any other item returns false.
        popup.getMenuInflater().inflate(R.menu.size_selectionsort_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.duplicate_action_deselectall:
                    // Unlike select-all, no showSelectButton call follows here.
                    foldersAdapter.DeSelectAll();
                    return true;
                case R.id.duplicate_action_selectall:
                    foldersAdapter.SelectAll();
                    // showSelectButton runs one second later on this thread's Handler and shows
                    // the delete icon if any item is now checked.
                    new Handler().postDelayed(() -> showSelectButton(), 1000);
                    return true;
                default:
                    break;
            }
            return false;
        });
        popup.show();

    }

    private void DeleteFileDialog() {
        final Dialog conform_dialog = new Dialog(EmptyFoldersActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the dialog_rate layout and overwrites its title, message and button texts for
        // deletion.
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_title = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_mess = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        txt_title.setText("Delete");
        txt_mess.setText("Do you really want to delete selected file from your phone?");
        btn_yes.setText("Delete");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ActivityNotFoundException is caught; the dialog is dismissed either when
                // DeleteImages returns or after that exception is printed.
                try {

                    DeleteImages();
                    EUGeneralHelper.is_show_open_ad = true;
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    private void DeleteImages() {

        // Hidden before deleting, so the icon takes no clicks while this batch runs.
        iv_delete.setVisibility(View.GONE);
        ArrayList<String> checkedPaths = foldersAdapter.getCheckedItems();

        // Copies the adapter's checked paths into an array before the loop.
        String[] paths = new String[checkedPaths.size()];
        paths = checkedPaths.toArray(paths);
        for (int i = 0; i < paths.length; i++) {
            Log.d("string is", paths[i]);
            File folder = new File(paths[i]);
            // File.delete removes a directory only when it is empty and reports failure by
            // returning false, which is ignored here, so a folder that gained content since the
            // scan stays.
            folder.delete();
            // A media-scanner broadcast is sent for each path, whether or not the delete
            // succeeded.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(paths[i]))));
        }

        // Rescan after a short delay so the list reflects the deletions
        new Handler().postDelayed(() -> {

            GetEmptyFolders();
            // The rescan runs asynchronously, so the new adapter arrives later in onPostExecute;
            // the icon is hidden again here.
            iv_delete.setVisibility(View.GONE);

        }, 500);

    }


    public void showSelectButton() {
        // Requires foldersAdapter, which exists only after a non-empty scan.
        if (foldersAdapter.getCheckedItems().size() > 0) {
            iv_delete.setVisibility(View.VISIBLE); // Visible
        } else {
            iv_delete.setVisibility(View.GONE); // Gone
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * As an inner class, the task reads and writes the activity's views and the static list
     * directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetEmptyFoldersTask extends AsyncTask<Void, Void, List<String>> {


        /**
         * The argument is not stored; everything the task needs comes from the enclosing activity.
         */
        public GetEmptyFoldersTask(Context activity_context) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing on the main thread before the background work is needed because findFiles
            // only appends; without it, every rescan would repeat earlier paths.
            emptyFolderPaths.clear();
            img_more_option.setVisibility(View.GONE);
            lin_progress_layout.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            // findFiles returns emptyFolderPaths itself, so this assignment keeps the same list
            // and the cast holds.
            emptyFolderPaths = (ArrayList<String>) findFiles(Environment.getExternalStorageDirectory());
            return emptyFolderPaths;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            lin_progress_layout.setVisibility(View.GONE);
            // An empty result keeps the menu hidden and creates no adapter. Any adapter from an
            // earlier scan stays in foldersAdapter.
            if (emptyFolderPaths.size() == 0) {
                ll_noMedia.setVisibility(View.VISIBLE);
                rv_folders.setVisibility(View.GONE);
                img_more_option.setVisibility(View.GONE);
            } else {
                ll_noMedia.setVisibility(View.GONE);
                rv_folders.setVisibility(View.VISIBLE);
                img_more_option.setVisibility(View.VISIBLE);
                // The delete icon is handed to the adapter along with the paths.
                foldersAdapter = new EmptyAdapters(EmptyFoldersActivity.this, emptyFolderPaths, true, iv_delete);
                rv_folders.setAdapter(foldersAdapter);
            }

        }

        /**
         * Takes the first path segment of each app-specific external directory and deduplicates
         * it. For example, /storage/emulated/0/Android/data/... splits into "", "storage",
         * "emulated", ..., so splits[1] is storage, and a second volume under /storage adds
         * nothing new. Each kept segment becomes a File built from that bare name.
         */
        public List<File> getExternalDirectoryRoots(Context context) {
            File[] files = ContextCompat.getExternalFilesDirs(context, null);
            List<File> roots = new ArrayList<>();
            Set<String> rootStrings = new HashSet<>();

            for (File file : files) {
                String[] splits = file.getAbsolutePath().split("/");
                if (splits.length > 1) {
                    rootStrings.add(splits[1]);
                }
            }

            for (String rootString : rootStrings) {
                roots.add(new File(rootString));
            }

            return roots;

        }

        // Recursively collects the paths of directories that have no entries
        public List<String> findFiles(File directory) {
            File[] files;

            // Any exception, such as from a subdirectory whose listing is null, ends the loop at
            // this level only. Paths already added stay, and the calling level continues with its
            // next entry.
            try {

                files = directory.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            // Only leaf folders are recorded. For /a holding only an empty /a/b,
                            // /a/b is added and /a is not, since /a has one entry; a rescan after
                            // deleting /a/b then finds /a.
                            if (files[i].listFiles().length == 0) {

                                emptyFolderPaths.add(files[i].getAbsolutePath());

                            } else if (files[i].listFiles().length >= 1) {
                                findFiles(files[i]);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the shared list, so every level of the recursion returns the same object.
            return emptyFolderPaths;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the banner is requested again and the interstitial manager is
        // replaced each time.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {

        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(EmptyFoldersActivity.this, ad_layout);

    }

    private void LoadInterstitialAd() {
        // Both callbacks finish the screen, whether the ad was shown and closed or could not be
        // shown.
        interstitialAdManager = new MyInterstitialAdsManager(EmptyFoldersActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    /**
     * Unlike DuplicateToolsActivity, this does not consult is_show_interstitial_ad. With a
     * manager, its callbacks close the screen: after the ad, or at once when none shows.
     */
    public void onBackPressed() {

        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(EmptyFoldersActivity.this);
            return;
        } else {
            BackScreen();
        }

        // Reached only when no manager exists, which happens only before the first onResume;
        // BackScreen has already finished the screen.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets the open-ad flag, finishes, and turns off the exit transition.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}
