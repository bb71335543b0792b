/*
 * Shows the file paths of external-storage videos from MediaStore in a RecyclerView, largest file
 * first, and lets the user delete the selected ones. The static array_data_With_ads list is the
 * shared state: fetchGalleryVideos clears and refills it with path strings, and setUpGridView
 * sorts it and wraps it in a new GalleryVideosAdapter. Both callers run them in that order.
 * showSelectButton mirrors the adapter's checked items in the floating button's count and the
 * toolbar title. The button opens a confirmation dialog, and confirmed deletions remove the files,
 * request media scans and rebuild the list half a second later.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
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
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.GalleryVideosAdapter;
import com.syviza.tools.storagespace.nb.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryVideosActivity extends AppCompatActivity {

    CounterFab fab;

    AdRequest banner_adRequest;
    private static RecyclerView galleryImagesListview;
    /**
     * Holds video paths typed as Object. setUpGridView and Delete_Images cast every entry to
     * String, so only strings may be added.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    GalleryVideosAdapter List_Videos_Adapter;

    RelativeLayout rel_ad_layout;
    Toolbar toolbar;
    TextView txt_actionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_gallery_images_videos);

        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        ToolBarSetup();
        initViews();
        fetchGalleryVideos();
        // setUpGridView needs both the RecyclerView from initViews and the paths from
        // fetchGalleryVideos, hence this order.
        setUpGridView();
    }

    /**
     * Ads stay hidden when REMOVE_ADS is set or the device is offline. EEA users need
     * ADS_CONSENT_SET before AdsProcess, otherwise the consent flow starts.
     */
    private void AdMobConsent() {

        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false) {
            if (EUGeneralClass.isOnline(GalleryVideosActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false) == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false) == true) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, GalleryVideosActivity.this);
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
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(GalleryVideosActivity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // onAny fires for both buttons; comparing the enum name limits deletion to
                        // the positive one.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    private void Delete_Images() {
        // The button is reset up front, and showSelectButton sets the real count again after the
        // reload.
        fab.hide();
        fab.setCount(0);

        ArrayList<Object> selected = List_Videos_Adapter.getCheckedItems();
        // Copying into String[] requires every checked item to be a String path, otherwise toArray
        // throws ArrayStoreException.
        String[] array = selected.toArray(new String[selected.size()]);
        for (int i = 0; i < array.length; i++) {
            Log.d("string is", array[i]);
            File file = new File(array[i]);
            file.delete();
            // A scan request for the now-missing path lets the media database drop its entry, so
            // the next query does not return it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(array[i]))));
        }
        Handler handler = new Handler();
        // After 500 ms the MediaStore query, the size sort, a new adapter and the selection UI are
        // all redone in that order.
        handler.postDelayed(new Runnable() {
            public void run() {
                fetchGalleryVideos();
                setUpGridView();
                showSelectButton();
            }
        }, 500);

    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // The npa=1 extra asks AdMob for non-personalized ads, and it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false) == true) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Clearing first keeps a single banner, since onResume can run this many times.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private void ToolBarSetup() {

        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);

        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("All Video Files");

        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void fetchGalleryVideos() {
        // Only the DATA column, the absolute file path, is read. The title ordering of the query
        // is later replaced by setUpGridView's size sort.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};

        Cursor cursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.TITLE + " DESC");

        // Clearing first means a repeated call replaces the list instead of appending duplicates.
        array_data_With_ads.clear();

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            array_data_With_ads.add( cursor.getString(dataColumnIndex));
        }

    }

    private AdSize getAdSize() {
        // Anchored adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    private void initViews() {
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        // get a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GalleryVideosActivity.this);
        galleryImagesListview.setLayoutManager(mLayoutManager);

        //---------------Set Float Button -----------------------------------
        fab = findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
        //---------------Set Float Button -----------------------------------
    }

    private void setUpGridView() {

        // Largest file first. For lengths 50 and 200, Long.compare(200, 50) is positive, so 200
        // comes first. A path whose file no longer exists has length 0 and sorts last.
        Collections.sort(array_data_With_ads, (object1, object2) -> {
            File file1 = new File((String) object1);
            File file2 = new File((String) object2);
            return Long.compare(file2.length(), file1.length());
        });

        // A fresh adapter is bound on every rebuild, and showSelectButton reads its checked items
        // through List_Videos_Adapter.
        List_Videos_Adapter = new GalleryVideosAdapter(GalleryVideosActivity.this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Videos_Adapter);
    }

    public void showSelectButton() {
        // With 3 checked items the button shows with count 3 and the title reads "3 - Video
        // Selected". With none it hides and the title returns to "All Video Files".
        ArrayList<Object> selected = List_Videos_Adapter.getCheckedItems();
        if (selected.size() > 0) {
            fab.show();
            txt_actionTitle.setText(String.valueOf(selected.size()) + " - Video Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("All Video Files");
        }
        fab.setCount(selected.size());
    }

    public void VideoPlay(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ad visibility is checked again each time the activity returns to the foreground.
        AdMobConsent();
    }
}
