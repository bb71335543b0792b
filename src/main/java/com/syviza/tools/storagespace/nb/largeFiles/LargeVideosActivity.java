/*
 * Lists videos from the MediaStore external video collection whose files exceed a minimum size in
 * whole megabytes, largest first, and lets the user delete the checked ones. fetchGalleryVideos
 * refills the static path list, and setUpGridView must follow it to toggle the empty text, sort by
 * size and attach a fresh LargeVideosAdapter; the start, a size change and a deletion each rerun
 * that pair. The adapter holds the checked state, which showSelectButton and Delete_Images read.
 * Back navigation goes through an interstitial manager recreated on each resume, whose callbacks
 * write the shared EUGeneralHelper ad flags before closing.
 */
package com.syviza.tools.storagespace.nb.largeFiles;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.largeFiles.Adapter.LargeVideosAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LargeVideosActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Static, so the reference is shared by all instances and points at whichever instance ran
     * SetView last.
     */
    public static Activity large_videos_activity;
    private static RecyclerView galleryImagesListView;
    /**
     * Static, so every instance shares one list of absolute file paths stored as Object;
     * fetchGalleryVideos clears and refills it, and each new adapter is handed this same list.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();

    LargeVideosAdapter List_Doc_Adapter;
    TextView txt_file_found,txt_actionTitle;

    MyInterstitialAdsManager interstitialAdManager;

    CounterFab fab_delete;

    /**
     * Threshold in megabytes; a file counts only when its whole-megabyte size is strictly greater,
     * so the default 10 needs at least 11 MB. Set_Size replaces it.
     */
    int MinSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetView();

    }

    private void SetView() {
        setContentView(R.layout.activity_custom_gallery);

        large_videos_activity = this;

        EUGeneralHelper.is_show_open_ad = true;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Order matters: ToolBarSetup binds txt_actionTitle and initViews binds the list and
        // empty-text views, which setUpGridView and showSelectButton write, so both must run
        // before the first fetch and display.
        ToolBarSetup();
        initViews();
        fetchGalleryVideos();
        setUpGridView();


    }

    private void initViews() {

        galleryImagesListView = findViewById(R.id.galleryImagesListview);
        galleryImagesListView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        galleryImagesListView.setLayoutManager(mLayoutManager);

        txt_file_found = findViewById(R.id.txt_file_found);
        txt_file_found.setVisibility(View.GONE);

        fab_delete = findViewById(R.id.fab);
        // Stays hidden until showSelectButton finds at least one checked item.
        fab_delete.hide();
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Delete_File_Dialog();

            }
        });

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
                        // onAny fires for every button, so only the positive one, compared by its
                        // enum name, deletes; pressing No does nothing.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();

    }

    private void Delete_Images() {

        // The shared EUGeneralHelper flag is raised before any file is touched, even if a delete
        // below fails.
        EUGeneralHelper.is_any_file_delete = true;

        fab_delete.hide();
        fab_delete.setCount(0);

        ArrayList<Object> getList = List_Doc_Adapter.getCheckedItems();

        // Copies the adapter's checked items into a String array, so each must be a path string
        // like the entries of array_data_With_ads.
        String[] array = getList.toArray(new String[getList.size()]);

        for (int i = 0; i < array.length; i++) {

            Log.d("string is", array[i]);

            File f = new File(array[i]);
            f.delete();

            // Sends a scan request for the removed path so MediaStore can update its entry before
            // the delayed re-query.
            LargeVideosActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(array[i]))));

        }

        // The refresh runs 500 ms later on the main looper: re-query, rebuild the adapter, then
        // showSelectButton reads the new adapter's checked items to set the FAB and title.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                fetchGalleryVideos();
                setUpGridView();
                showSelectButton();

            }
        }, 500);

    }


    private void fetchGalleryVideos() {

        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media._ID};
        // Only the DATA path column is read. The title-descending order survives only among files
        // of equal size, because setUpGridView later sorts by size.
        Cursor galleryImageUrls = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "title" + " DESC");

        // Clearing first makes every fetch a full replacement, so repeated refreshes do not
        // duplicate paths.
        array_data_With_ads.clear();

        for (int i = 0; i < galleryImageUrls.getCount(); i++) {

            galleryImageUrls.moveToPosition(i);
            int dataColumnIndex = galleryImageUrls.getColumnIndex(MediaStore.Video.Media.DATA);

            // Each file is measured on the main thread; a missing file has length 0 and is
            // skipped.
            boolean isLarge = calculateFileSize_Check_Large(galleryImageUrls.getString(dataColumnIndex));

            if (isLarge) {
                array_data_With_ads.add(galleryImageUrls.getString(dataColumnIndex));
            }

        }
        galleryImageUrls.close();

    }

    public Boolean calculateFileSize_Check_Large(String FilePath) {

        boolean isfilePathSize = false;

        File file = new File(FilePath);
        long file_size = file.length();

        // Long division truncates before the float conversion, so mb is whole megabytes: 11010048
        // bytes (10.5 MB) gives 10, which is not above the default 10.
        float mb = file_size / 1024 / 1024;

        if (mb > MinSize) {
            isfilePathSize = true;
        } else {
            isfilePathSize = false;
        }

        return isfilePathSize;

    }

    /**
     * Must run after fetchGalleryVideos. An empty list shows the "no files" text.
     */
    private void setUpGridView() {

        if (array_data_With_ads.size() > 0) {
            txt_file_found.setVisibility(View.GONE);
        } else {
            txt_file_found.setVisibility(View.VISIBLE);
        }

        // Largest file first. Collections.sort is stable, so equal sizes keep the query's title
        // order. Lengths are read from disk at each comparison.
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                File fObj1 = new File((String) o1);
                File fObj2 = new File((String) o2);
                return Long.compare(fObj2.length(), fObj1.length());
            }
        });

        // A new adapter is built on every refresh over the same static list; showSelectButton and
        // Delete_Images read whichever adapter was attached last.
        List_Doc_Adapter = new LargeVideosAdapter(this, array_data_With_ads);
        galleryImagesListView.setAdapter(List_Doc_Adapter);

    }

    public void showSelectButton() {

        // The checked count drives both views: 3 checked shows the FAB with badge 3 and the title
        // "3 - Video Selected", while 0 hides it and restores the header string.
        ArrayList selectedVideos = List_Doc_Adapter.getCheckedItems();
        int len = selectedVideos.size();

        if (len > 0) {
            fab_delete.show();
            txt_actionTitle.setText(len + " - Video Selected");
        } else {
            fab_delete.hide();
            txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_videos));
        }

        fab_delete.setCount(len);

    }

    public void VideoPlay(String filepath) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(filepath));
        intent.setDataAndType(uri, "video/*");
        startActivity(intent);

    }

    private void ToolBarSetup() {

        toolbar = findViewById(R.id.toolbar_set_mode);

        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_videos));
        ImageView img_back = findViewById(R.id.tool_image_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(LargeVideosActivity.this,R.anim.view_push));
                onBackPressed();

            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The framework title and up arrow are turned off because the layout supplies its own
        // title text and back image.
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
        int id = item.getItemId();

        switch (id) {

            case R.id.action_size:
                // Opens the threshold dialog, which re-filters the list when it is submitted.
                Set_Size();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }


        // The superclass result is returned for every item, including handled ones.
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

                        String minSize = input.toString();

                        // Entering 0 lists every video of at least 1 whole MB, because the check
                        // is a strict greater-than.
                        MinSize = Integer.parseInt(minSize);

                        // The new threshold takes effect at once by rerunning the fetch and
                        // display pair.
                        fetchGalleryVideos();
                        setUpGridView();

                    }
                })
                .show();


    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the banner reloads and a new interstitial manager replaces the
        // previous one.
        AdMobConsent();

    }

    private void AdMobConsent() {

        LoadBannerAd();

        LoadInterstitialAd();

    }

    private void LoadBannerAd() {

        RelativeLayout BannerLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, BannerLayout);

    }

    private void LoadInterstitialAd() {

        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {

                BackScreen();
                // A shown ad clears the shared flag. MemoryManagerActivity.onBackPressed reads
                // that flag, so backing out of it next closes without an ad.
                EUGeneralHelper.is_show_interstitial_ad = false;

            }

            @Override
            public void onFailedInterstitialAd() {
                // A failed ad raises the flag again, so the next screen's back press will try an
                // ad.
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };

    }

    /**
     * When a manager exists, BackScreen runs only from its callbacks.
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

        // Reached without a manager. The zero transition removes the exit animation.
        super.onBackPressed();
        overridePendingTransition(0, 0);

    }

    private void BackScreen() {

        // Every close path raises the shared open-ad flag, then finishes without an exit
        // animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);

    }

}
