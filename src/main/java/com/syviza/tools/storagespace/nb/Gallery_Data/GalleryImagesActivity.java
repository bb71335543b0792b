/*
 * Lists the device's images from the MediaStore and lets the user select and delete them.
 * fetchGalleryImages runs on the main thread and refills the static array_data_With_ads with file
 * paths, newest first by date taken. setUpGridView then binds that list to a new
 * GalleryImagesAdapter, and onCreate runs the two in that order after the toolbar and views are
 * set up. The adapter's checked paths drive the floating button's count and the title through
 * showSelectButton. A confirmed delete removes the files, notifies the media scanner and reloads
 * the list after 500 ms, and banner ads pass the same consent and flag checks on every resume.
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
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.GalleryImagesAdapter;
import com.syviza.tools.storagespace.nb.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryImagesActivity extends AppCompatActivity {

    /**
     * Static and cleared in place by each fetch, so every adapter built over it sees the new
     * content.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    private static RecyclerView galleryImagesListview;
    /**
     * Replaced by setUpGridView on each reload; showSelectButton and Delete_Images read the
     * checked paths from this field.
     */
    GalleryImagesAdapter List_Images_Adapter;
    AdRequest banner_adRequest;
    CounterFab fab;
    TextView txt_actionTitle;

    RelativeLayout rel_ad_layout;
    Toolbar toolbar;

    /**
     * Removed ads or no connection hide the ad area. An EEA user with no stored consent goes to
     * the consent flow, and others reach AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this);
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

    /**
     * Delete_Images runs only for the positive button.
     */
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
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    /**
     * Every checked item must be a String path, or the copy into a String array throws
     * ArrayStoreException. Once the files are deleted, the reload waits 500 ms, then refetches,
     * binds a new adapter and refreshes the button in that order, so showSelectButton reads the
     * new adapter.
     */
    private void Delete_Images() {

        fab.hide();
        fab.setCount(0);
        ArrayList<Object> checked_data = List_Images_Adapter.getCheckedItems();
        String[] string = checked_data.toArray(new String[checked_data.size()]);
        for (int i = 0; i < string.length; i++) {
            Log.d("string is", string[i]);
            File file = new File(string[i]);
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(string[i]))));
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                fetchGalleryImages();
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
        AdView admobBannerAdView = new AdView(this);
        admobBannerAdView.setAdSize(getAdSize());
        admobBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        admobBannerAdView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(admobBannerAdView);

    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Images");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Queries only the path and id columns, sorted by DATE_TAKEN descending, and keeps each row's
     * path. The static list is cleared before the loop, so afterwards it holds exactly this
     * query's paths; a query with no rows leaves it empty.
     */
    private void fetchGalleryImages() {
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN;
        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy + " DESC");

        array_data_With_ads.clear();

        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            array_data_With_ads.add(imagecursor.getString(dataColumnIndex));
        }
        // Closed after every row has been read.
        imagecursor.close();
    }

    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, getResources().getConfiguration().screenWidthDp);
    }

    /**
     * Must run before setUpGridView, which sets the adapter on the RecyclerView found here.
     */
    private void initViews() {
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutManager);
        fab = findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
    }

    /**
     * Builds a new adapter over the same static list on each call.
     */
    private void setUpGridView() {
        List_Images_Adapter = new GalleryImagesAdapter(this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Images_Adapter);
    }

    public void ShowImage(String path) {
        Intent i = new Intent();
        i.setAction(android.content.Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_gallery_images_videos);
        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ToolBarSetup();
        initViews();
        // The fetch must come before setUpGridView so the first adapter sees a filled list.
        fetchGalleryImages();
        setUpGridView();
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
        AdMobConsent();
    }

    /**
     * Example: three checked images give the title "3 - Images Selected" and a badge of 3; zero
     * hides the button and restores the "Images" title.
     */
    public void showSelectButton() {
        ArrayList<Object> selectedItems = List_Images_Adapter.getCheckedItems();
        if (selectedItems.size() > 0) {
            fab.show();
            txt_actionTitle.setText(selectedItems.size() + " - Images Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("Images");
        }
        fab.setCount(selectedItems.size());
    }
}
