/*
 * Lists the paths of all images in MediaStore's external images table, sorted largest file first,
 * in a checkable RecyclerView, and lets the user delete the checked ones. onCreate sets up the
 * toolbar and views, then fetchGalleryImages refills the static array_data_With_ads. setUpGridView
 * then sorts that list and builds a GalleryImagesAdapter over it. The adapter's checked items
 * drive showSelectButton, and a confirmed delete removes the files, notifies the media scanner and
 * repeats fetch, sort and adapter setup 500 ms later. The banner path is switched off, so onResume
 * only hides the ad layout.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.GalleryImagesAdapter;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Gallery_Pic_Activity extends AppCompatActivity {
    Toolbar toolbar;
    TextView txt_actionTitle;
    CounterFab fab;

    GalleryImagesAdapter List_Images_Adapter;
    private static ArrayList<String> galleryImageUrls;
    private static RecyclerView galleryImagesListview;

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    /**
     * Holds image path Strings only; fetchGalleryImages clears and refills it, and setUpGridView
     * sorts it in place.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();

    /**
     * Set in onResume; LoadAd builds its banner view with it.
     */
    public static Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customgallery_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ToolBarSetup();
        initViews();
        // fetchGalleryImages must come before setUpGridView, and initViews before both, because
        // setUpGridView sorts the fetched list and attaches the adapter to the RecyclerView found
        // in initViews.
        fetchGalleryImages();
        setUpGridView();
    }

    private void initViews() {
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(Gallery_Pic_Activity.this);
        galleryImagesListview.setLayoutManager(layoutManager);

        fab = findViewById(R.id.fab);
        // The fab stays hidden until showSelectButton sees a checked image.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Images");
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    public void ShowImage(String path) {
        Intent viewImageIntent = new Intent();
        viewImageIntent.setAction(Intent.ACTION_VIEW);
        viewImageIntent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        startActivity(viewImageIntent);
    }

    private void fetchGalleryImages() {

        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        // managedQuery leaves the cursor's lifecycle to the activity. Only the DATA column, the
        // file path, is read. Because Collections.sort in setUpGridView is stable, the DATE_TAKEN
        // DESC order survives only among files of equal size.
        Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, orderBy);
        // Clearing first means a refetch after deletion replaces the list instead of appending to
        // it.
        array_data_With_ads.clear();
        for (int i = 0; i < imagecursor.getCount(); i++) {
            // Rows are read in cursor order, newest first by DATE_TAKEN.
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            array_data_With_ads.add(imagecursor.getString(dataColumnIndex));
        }
    }

    private void setUpGridView() {

        // Largest files first
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {

                File file1 = new File((String) o1);

                String filePath2 = (String) o2;
                File file2 = new File(filePath2);

                // The arguments are swapped to get descending order: sizes 2 MB, 5 MB and 0 sort
                // to 5 MB, 2 MB, 0. File.length returns 0 for a path that no longer exists, so
                // stale MediaStore entries end up last. Every element must be a String for the
                // casts above.
                return Long.compare(file2.length(), file1.length());

            }
        });

        // A new adapter replaces the old one on every call, including the refresh after deletion.
        List_Images_Adapter = new GalleryImagesAdapter(this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Images_Adapter);
    }

    public void showSelectButton() {
        // List_Images_Adapter must already be set, which setUpGridView does during onCreate. For
        // example, two checked images give "2 - Images Selected" and a fab count of 2.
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

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(Gallery_Pic_Activity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the positive button deletes; any other choice just closes the
                        // dialog.
                        if (which.name().equals("POSITIVE")){
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    private void Delete_Images() {
        {
            fab.hide();
            fab.setCount(0);
            final ArrayList<Object> selected = List_Images_Adapter.getCheckedItems();
            // The String[] copy needs every checked item to be a String, or toArray throws
            // ArrayStoreException.
            String[] array = selected.toArray(new String[selected.size()]);
            for (int i = 0; i < array.length; i++) {
                Log.d("string is", array[i]);
                File file = new File(array[i]);
                // The result of delete is not checked, so the scan broadcast below goes out for
                // each path either way and MediaStore rechecks it.
                file.delete();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(array[i]))));
            }
        }

        // After 500 ms the list is refetched, resorted and given a new adapter; showSelectButton
        // runs last, so it reads the new adapter's checked items.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages();
                setUpGridView();
                showSelectButton();
            }
        }, 500);
    }

    @Override
    public void onResume() {
        // Exceptions from super.onResume or the ad setup are caught and dropped.
        try {
            super.onResume();
            activity = Gallery_Pic_Activity.this;

            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdsProcess() {
        boolean checkPlayStoreUsers = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        // A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is true.
        if (checkPlayStoreUsers){
            LoadAd();
        } else {
            HideViews();
        }
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Banner ads are switched off, so the ad layout is always hidden
        boolean adsEnabled = false;
        if (adsEnabled){
            // If ads were enabled, offline users get the layout hidden, EEA users without stored
            // consent get the consent process, and everyone else goes through AdsProcess.
            boolean online = EUGeneralClass.isOnline(Gallery_Pic_Activity.this);
            if (online){
                boolean whetherusercomefromeea = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (whetherusercomefromeea){
                    boolean setted = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (setted){
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(Gallery_Pic_Activity.this, activity);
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

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // Attached through AdMobAdapter only when SHOW_NON_PERSONALIZE_ADS is true, marking
            // the request as non-personalized.
            extras.putString("npa", "1");
            boolean Non_Personalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (Non_Personalize){
                // Non-personalized ads
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            // Uses the static activity, so it relies on onResume having set it.
            AdView bannerView = new AdView(Gallery_Pic_Activity.activity);
            AdSize adSize = getAdSize();
            bannerView.setAdSize(adSize);
            bannerView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            bannerView.loadAd(banner_adRequest);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(bannerView);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Gives the width in dp, truncated: a 720 px screen at density 2.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
}
