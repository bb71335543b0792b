/*
 * Lists every video that MediaStore reports on external storage, largest file first, and lets the
 * user delete a checked subset. The file paths are loaded into the static array_data_With_ads
 * list, sorted, and handed to a new GalleryVideosAdapter. Deleting removes the checked files, asks
 * the media scanner to rescan each path, then reloads the list and rebuilds the adapter after a
 * short delay. The toolbar title and the counting delete button track how many items are checked,
 * and onResume decides whether the banner area stays hidden.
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
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.GalleryVideosAdapter;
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

public class Gallery_Video_Activity extends AppCompatActivity {

    /**
     * Set to the live instance in onResume; LoadAd builds its AdView from it, so it must be set
     * before ads load.
     */
    public static Activity activity = null;
    private static ArrayList<String> galleryImageUrls;
    private static RecyclerView galleryImagesListview;
    /**
     * Despite its name it holds video file path strings, and being static it is shared by every
     * instance of this activity.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    GalleryVideosAdapter List_Videos_Adapter;
    Toolbar toolbar;
    TextView txt_actionTitle;

    CounterFab fab;

    AdRequest banner_adRequest;

    RelativeLayout rel_ad_layout;

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        // The same default title that showSelectButton restores when nothing is checked.
        txt_actionTitle.setText("All Video Files");
        ActionBar actionBar = getSupportActionBar();
        // The built-in title is turned off because the custom toolbar_title view shows it; the up
        // arrow enabled here is handled in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void BackScreen() {
        finish();
        // Passing 0, 0 turns off the closing animation.
        overridePendingTransition(0, 0);
    }

    /**
     * This method fetches the paths of all videos from the MediaStore
     */
    private void fetchGalleryVideos() {

        // Only the DATA column (the file path) is read. Rows come back ordered by title, but
        // setUpGridView sorts them again by size.
        String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
                MediaStore.Video.Media.TITLE + " DESC");
        // Cleared first, so a reload after deleting replaces the list instead of appending
        // duplicates.
        array_data_With_ads.clear();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            array_data_With_ads.add(cursor.getString(dataColumnIndex));
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * This method initialises the recyclerview and the delete button
     */
    private void initViews() {

        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(linearLayoutManager);

        fab = findViewById(R.id.fab);
        // Stays hidden until something is checked; showSelectButton shows it.
        fab.hide();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });


    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(Gallery_Video_Activity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // The callback fires for every button; only the positive button, matched
                        // by its enum name, deletes.
                        if (which.name().equals("POSITIVE")) {

                            Delete_Images();

                        }

                    }
                })
                .show();
    }

    private void Delete_Images() {
        fab.hide();
        fab.setCount(0);
        // The checked items are path strings, which is why they can be copied into a String array.
        ArrayList<Object> array_data = List_Videos_Adapter.getCheckedItems();
        String[] paths = array_data.toArray(new String[array_data.size()]);
        for (int i = 0; i < paths.length; i++) {

            Log.d("string is", paths[i]);

            File file = new File(paths[i]);
            // Each path is deleted and then sent to the media scanner in a broadcast, so
            // MediaStore can update its record of that file.
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(paths[i]))));
        }

        // After 500 ms on the main thread the list is queried again and a fresh adapter replaces
        // the old one, which drops all checks. showSelectButton then finds nothing checked, hides
        // the button and restores the title.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryVideos();
                setUpGridView();
                showSelectButton();
            }
        }, 500);

    }

    /**
     * Example: with three items checked, the title reads "3 - Video Selected", the button is shown
     * and its badge is set to 3. With none checked, the button is hidden, the title reset and the
     * badge set to 0.
     */
    public void showSelectButton() {

        ArrayList<Object> array_data = List_Videos_Adapter.getCheckedItems();
        if (array_data.size() > 0) {
            fab.show();
            txt_actionTitle.setText(array_data.size() + " - Video Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("All Video Files");
        }
        fab.setCount(array_data.size());
    }

    /**
     * This method sorts the videos by size, largest first, and shows them in the list.
     */
    private void setUpGridView() {

        // Files are compared by their current size on disk with the arguments swapped; a missing
        // file has length 0 and ends up last. Example: o1 of 10 MB against o2 of 2 MB gives
        // Long.compare(2 MB, 10 MB) = -1, which puts o1 first.
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                File file = new File((String) o1);
                File file1 = new File((String) o2);
                return Long.compare(file1.length(), file.length());
            }
        });

        // A new adapter is built on every call, so any check state the previous one held is
        // discarded.
        List_Videos_Adapter = new GalleryVideosAdapter(Gallery_Video_Activity.this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Videos_Adapter);

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Dividing pixels by density gives the width in dp that the adaptive size expects; for
        // example, 1080 px at density 2.75 truncates to 392 dp.
        float density = outMetrics.density;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / density));

    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            // npa=1 in the AdMob extras asks for non-personalised ads; the bundle is attached only
            // when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }

            // Any exception while building or adding the banner is caught below and only printed,
            // which leaves the ad area without an ad.
            AdView adView = new AdView(activity);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);


            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void AdsProcess() {
        // The banner loads only when the GOOGLE_PLAY_STORE_USERS_ONLY flag is true; otherwise the
        // ad area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {

            LoadAd();
        } else {
            HideViews();
        }
    }

    private void AdMobConsent() {

        // Ads are always hidden here, whatever the REMOVE_ADS setting says
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) || true) {
            HideViews();
        } else if (EUGeneralClass.isOnline(Gallery_Video_Activity.this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    AdsProcess();
                } else {
                    EUGeneralClass.DoConsentProcess(Gallery_Video_Activity.this, activity);
                }
            } else {
                AdsProcess();
            }
        } else {
            HideViews();
        }

    }

    public void VideoPlay(String video_url) {

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(video_url);
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customgallery_activity);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Order matters: the toolbar title and the RecyclerView must exist before setUpGridView
        // and any later showSelectButton call use them, and the paths must be fetched before they
        // are sorted.
        ToolBarSetup();
        initViews();
        fetchGalleryVideos();
        setUpGridView();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // activity is updated before AdMobConsent, whose ad path reads it; any exception from
            // resuming or from the consent check is swallowed.
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }

    }
}
