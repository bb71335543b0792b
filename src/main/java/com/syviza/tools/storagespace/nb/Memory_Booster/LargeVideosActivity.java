/*
 * Lists videos on the device that are larger than a user-set minimum size, largest first, and lets
 * the user select and delete them. onCreate builds the toolbar and views, then fetchGalleryVideos
 * fills the shared static path list from the MediaStore and setUpGridView sorts it and binds a
 * fresh adapter. The same fetch-then-bind pair runs again after the size threshold changes and
 * after a deletion. The adapter's checked items drive the delete button and title through
 * showSelectButton. On each resume, saved flags decide whether a banner ad is loaded or the ad
 * area is hidden.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster;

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
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.LargeVideosAdapter;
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

public class LargeVideosActivity extends AppCompatActivity {
    private static RecyclerView galleryImagesListView;
    /**
     * Shared static list of absolute video paths; every entry added is a String from the DATA
     * column, which the sort comparator and the delete step both rely on by casting.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    public static Activity large_videos_activity;
    LargeVideosAdapter List_Doc_Adapter;
    CounterFab fab;
    Toolbar toolbar;
    TextView txt_file_found;
    TextView txt_actionTitle;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Minimum size in whole megabytes; a video is listed only when its truncated MB size is
     * strictly greater than this.
     */
    int MinSize = 10;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, resets the open-ad flag and plays the exit transition.
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_custom_gallery);
        EUGeneralHelper.is_show_open_ad = true;
        // Empty VM policy so file:// URIs can be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        large_videos_activity = this;
        ToolBarSetup();
        initViews();
        // Order matters: initViews must run first because setUpGridView uses the list view and
        // empty-state label, and fetch must fill the list before it is sorted and bound.
        fetchGalleryVideos();
        setUpGridView();
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Large files");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_size, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_size) {
            Set_Size();
        }
        // Both handled items still fall through to the default handling, whose result is returned.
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
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String Size = input.toString();
                        // The new threshold only takes effect through the refetch and rebind
                        // below; the rebuilt adapter starts without the previous selection.
                        MinSize = Integer.parseInt(Size);
                        fetchGalleryVideos();
                        setUpGridView();
                    }
                }).show();
    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button deletes; the negative button or any other
                        // action just closes the dialog.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    private void Delete_Images() {
        EUGeneralHelper.is_any_file_delete = true;
        fab.hide();
        fab.setCount(0);
        ArrayList<Object> checked_items = List_Doc_Adapter.getCheckedItems();
        // Copying into a String array requires every checked item to be a String path; any other
        // type would throw here.
        String[] stringsArray = checked_items.toArray(new String[checked_items.size()]);
        for (int i = 0; i < stringsArray.length; i++) {
            Log.d("string is", stringsArray[i]);
            File file = new File(stringsArray[i]);
            // The delete result is ignored, but the scan broadcast on the same path still runs so
            // the media store can drop or refresh that entry.
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(stringsArray[i]))));
        }
        // Waits 500 ms before re-querying so the scan broadcasts have time to update the media
        // store; then the list, adapter and button state are rebuilt.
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
     * The checked count drives three things together: button visibility, the title text and the
     * badge count on the button.
     */
    public void showSelectButton() {
        ArrayList<Object> checked_items = List_Doc_Adapter.getCheckedItems();
        if (checked_items.size() > 0) {
            fab.show();
            txt_actionTitle.setText(checked_items.size() + " - Video Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("All Large Files");
        }
        fab.setCount(checked_items.size());
    }

    private void initViews() {
        galleryImagesListView = findViewById(R.id.galleryImagesListview);
        galleryImagesListView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        galleryImagesListView.setLayoutManager(mLayoutManager);

        txt_file_found = findViewById(R.id.txt_file_found);
        txt_file_found.setVisibility(View.GONE);

        fab = findViewById(R.id.fab);
        // Hidden until at least one video is selected.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
    }

    private void setUpGridView() {
        // Shows the empty-state label when no video passed the size filter.
        if (array_data_With_ads.size() > 0) {
            txt_file_found.setVisibility(View.GONE);
        } else {
            txt_file_found.setVisibility(View.VISIBLE);
        }
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                File f1 = new File((String) o1);
                File f2 = new File((String) o2);

                // Arguments are swapped to sort by size in descending order, e.g. a 300 MB file
                // comes before a 50 MB one; a missing file has length 0 and sinks to the end.
                return Long.compare(f2.length(), f1.length());
            }
        });
        // A new adapter is created on every rebuild, wrapping the same static list.
        List_Doc_Adapter = new LargeVideosAdapter(this, array_data_With_ads);
        galleryImagesListView.setAdapter(List_Doc_Adapter);
    }


    private void fetchGalleryVideos() {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        // The title ordering from the query is replaced by the size sort in setUpGridView.
        Cursor videocursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null,
                MediaStore.Video.Media.TITLE + " DESC");
        // Cleared before filling so repeated fetches do not duplicate paths.
        array_data_With_ads.clear();
        for (int i = 0; i < videocursor.getCount(); i++) {
            videocursor.moveToPosition(i);
            int dataColumnIndex = videocursor.getColumnIndex(MediaStore.Video.Media.DATA);
            // Each path is sized from the file on disk, not from the media store record.
            if (calculateFileSize_Check_Large(videocursor.getString(dataColumnIndex)) == true) {
                array_data_With_ads.add(videocursor.getString(dataColumnIndex));
            }
        }
        videocursor.close();

    }

    public void VideoPlay(String uri) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(uri)), "video/*");
        startActivity(i);
    }


    public Boolean calculateFileSize_Check_Large(String filepath) {
        File file = new File(filepath);
        long size = file.length();
        // Both divisions are integer divisions before the float conversion, so fractions are
        // dropped: 11,534,335 bytes gives 11263 KB and then 10 MB, which fails the default check
        // of greater than 10, while 11,534,336 bytes gives 11 MB and passes.
        size = size / 1024;
        float file_size_mb = size / 1024;
        if (file_size_mb > MinSize)
            return true;
        else
            return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ad state is re-evaluated on every resume, so a change to the flags or to connectivity
        // takes effect here.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Ads are hidden when removed or offline; for EEA users a banner loads only after consent
        // is recorded, otherwise the consent flow runs instead; other users go straight to the ad
        // check.
        if (!(FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
            if (EUGeneralClass.isOnline(LargeVideosActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if ((FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))) {
                        AdsProcess();
                    } else {
                        //................Show Ads Consent................//
                        EUGeneralClass.DoConsentProcess(this, LargeVideosActivity.this);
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
        // A banner is loaded only when this saved flag is true; otherwise the ad area is hidden.
        if ((FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))) {

            LoadAdMobBannerAd();

        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        //.........Non Personalize Ads...........
        Bundle extras = new Bundle();
        // This npa extra is attached to the request only when the non-personalized setting is on.
        extras.putString("npa", "1");

        if ((FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))) {

            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView banner_adView = new AdView(LargeVideosActivity.this);
        banner_adView.setAdSize(getAdSize());
        banner_adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        banner_adView.loadAd(banner_adRequest);
        // Clearing the container first keeps a single banner even though this runs on every
        // resume.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(banner_adView);
    }

    private AdSize getAdSize() {
        // Anchored adaptive banner sized to the full current screen width in dp.
        int mAdWidth = getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, mAdWidth);
    }


    private void BackScreen() {
        // Sets the open-ad flag again when leaving, matching the value set in onCreate.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }


}
