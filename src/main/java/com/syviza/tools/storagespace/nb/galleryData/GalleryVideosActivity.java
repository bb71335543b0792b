/*
 * Lists the videos that MediaStore reports on external storage, largest file first, and lets the
 * user delete the checked ones. fetchGalleryVideos fills the static array_data_With_ads with file
 * paths, setUpGridView sorts it and attaches a new adapter, and showSelectButton reads that
 * adapter's checked items to set the delete button's count and the title. Deleting removes each
 * file, broadcasts a media scan for its path and, 500 ms later, queries, sorts and rebuilds the
 * list again. Leaving the screen goes through the interstitial manager rebuilt in every onResume,
 * whose callbacks call BackScreen to finish.
 */
package com.syviza.tools.storagespace.nb.galleryData;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.syviza.tools.storagespace.nb.galleryData.Adapter.GalleryVideosAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryVideosActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Static, so it points at the views of the latest instance that ran initViews.
     */
    private static RecyclerView galleryImagesListview;
    /**
     * Holds String file paths despite the Object type; the sort and Delete_Images cast or copy
     * into String, so only Strings may be added.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    GalleryVideosAdapter List_Videos_Adapter;
    TextView txt_actionTitle;
    CounterFab fab_delete;

    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }
    private void SetView() {
        setContentView(R.layout.activity_gallery_images_videos);
        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        ToolBarSetup();
        // Order matters: initViews must set the RecyclerView before setUpGridView attaches the
        // adapter, and fetch must fill the list before it is sorted.
        initViews();
        fetchGalleryVideos();
        setUpGridView();
    }
    private void initViews() {
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(GalleryVideosActivity.this);
        galleryImagesListview.setLayoutManager(layoutManager);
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
    private void Delete_File_Dialog(){
        new MaterialDialog.Builder(GalleryVideosActivity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Matches the enum name, so only the positive button deletes; "No" does
                        // nothing.
                        if (dialogAction.name().equals("POSITIVE"))
                            Delete_Images();
                    }
                })
                .show();
    }
    private void Delete_Images(){
        fab_delete.hide();
        fab_delete.setCount(0);

        // Needs List_Videos_Adapter to exist, which SetView ensures through setUpGridView before
        // the button can be tapped.
        ArrayList<Object> delete_data = List_Videos_Adapter.getCheckedItems();

        // toArray into String[] throws ArrayStoreException if any checked item is not a String.
        String[] arrs_file_del = delete_data.toArray(new String[delete_data.size()]);
        for (int i = 0; i < arrs_file_del.length; i++) {
            Log.d("string is", arrs_file_del[i]);
            File cur_file = (new File(arrs_file_del[i]));
            // The delete result is not checked; the scan broadcast is sent for the path either way
            // so MediaStore can update its entry.
            cur_file.delete();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((arrs_file_del[i]))));
            sendBroadcast(intent);
        }
        // Until this runs 500 ms later, the list still shows the deleted paths.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-query, re-sort and new adapter, then showSelectButton sets the button and
                // title from the new adapter's checked items.
                fetchGalleryVideos();
                setUpGridView();
                showSelectButton();
            }
        }, 500);
    }
    private void fetchGalleryVideos() {
        String[] projection = {
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.Media._ID
        };
        // The TITLE DESC order from the query is replaced by the size sort in setUpGridView.
        Cursor cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.TITLE + " DESC");
        // Cleared first so repeated fetches after deletion do not duplicate paths.
        array_data_With_ads.clear();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            array_data_With_ads.add(cursor.getString(dataColumnIndex));
        }
        cursor.close();
    }
    private void setUpGridView() {
        // Descending by byte length: for files of 10 and 30 bytes, compare(10-byte, 30-byte)
        // returns Long.compare(30, 10) = 1, so the 30-byte file comes first; missing files have
        // length 0 and sort last.
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                File file1 = new File((String) lhs);
                File file2 = new File((String) rhs);
                return Long.compare(file2.length(), file1.length());
            }
        });

        List_Videos_Adapter = new GalleryVideosAdapter(GalleryVideosActivity.this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Videos_Adapter);
    }
    /**
     * Example: with 3 checked items the button shows and counts 3 and the title reads "3 - Video
     * Selected"; with none, the button hides and the default title returns.
     */
    public void showSelectButton() {
        ArrayList<Object> data_file = List_Videos_Adapter.getCheckedItems();
        if (data_file.size() > 0) {
            fab_delete.show();
            txt_actionTitle.setText(data_file.size() + " - Video Selected");
        } else {
            fab_delete.hide();
            txt_actionTitle.setText(getResources().getString(R.string.lbl_header_videos));
        }
        fab_delete.setCount(data_file.size());
    }
    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_videos));
        ImageView backPress = findViewById(R.id.tool_image_back);
        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(GalleryVideosActivity.this, R.anim.view_push));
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
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);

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

    public void VideoPlay(String path) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(path);
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is reloaded and a new interstitial manager replaces
        // the previous one.
        AdMobConsent();
    }
    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }
    private void LoadBannerAd(){
        RelativeLayout relativeLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(GalleryVideosActivity.this, relativeLayout);
    }
    private void LoadInterstitialAd() {
        // Success finishes then sets is_show_interstitial_ad to false; failure sets it to true
        // then finishes.
        interstitialAdManager = new MyInterstitialAdsManager(GalleryVideosActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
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
        // With a manager, its callbacks run BackScreen: after the ad, or at once when none shows.
        // Without one, the screen finishes at once.
        if(interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(GalleryVideosActivity.this);
            return;
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Reached only from the else branch, after BackScreen has already called finish().
        super.onBackPressed();
        overridePendingTransition(0,0);
    }
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0,0);
    }
}
