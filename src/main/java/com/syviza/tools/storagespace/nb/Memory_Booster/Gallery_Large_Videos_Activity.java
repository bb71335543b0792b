/*
 * Lists MediaStore videos whose size passes a minimum (10 MB by default), largest first, and lets
 * the user delete a checked set. fetchGalleryVideos queries on the main thread and refills the
 * static array_data_With_ads, then setUpGridView sorts that list and builds a new
 * LargeVideosAdapter. The two always run in that order: at creation, after a new size is entered
 * in Set_Size, and 500 ms after Delete_Images. showSelectButton ties the counter fab and the title
 * to the adapter's checked items, and each onResume hides the ad area through AdMobConsent.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.LargeVideosAdapter;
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

public class Gallery_Large_Videos_Activity extends AppCompatActivity {

    /**
     * Static, and set to the resumed instance in each onResume.
     */
    public static Activity activity = null;

    public static Activity gallery_large_videos_activity;
    /**
     * Static path list filled by fetchGalleryVideos and sorted in place by setUpGridView; the
     * adapter is given this same list object.
     */
    public static List<Object> array_data_With_ads = new ArrayList<Object>();
    private static RecyclerView galleryImagesListview;
    Toolbar toolbar;
    TextView txt_actionTitle, txt_file_found;
    CounterFab fab;
    LargeVideosAdapter List_Doc_Adapter;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    /**
     * Whole megabytes. Because the size is floored before comparing, the default of 10 keeps only
     * files of 11 MB (11,534,336 bytes) or more.
     */
    int MinSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        gallery_large_videos_activity = Gallery_Large_Videos_Activity.this;
        ToolBarSetup();
        initViews();
        // The query must come first, because setUpGridView reads the list it fills.
        fetchGalleryVideos();
        setUpGridView();
    }

    private void BackScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        BackScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_size, menu);
        return true;
    }

    /**
     * Home behaves like Back; both cases still return the superclass result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_size:
                Set_Size();
                break;
        }
        return super.onOptionsItemSelected(item);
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
                        // The negative button and any other action fall through without deleting.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    /**
     * Digits only, one to four of them and at least one, so parseInt gets 0 to 9999; the list is
     * then refetched and rebuilt at once on the main thread.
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
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        final String size = input.toString();
                        MinSize = Integer.parseInt(size);
                        fetchGalleryVideos();
                        setUpGridView();
                    }
                })
                .show();
    }

    private void Delete_Images() {
        // Static flag raised on every confirmed delete, even when nothing is checked.
        EUGeneralHelper.is_any_file_delete = true;
        fab.hide();
        fab.setCount(0);
        ArrayList<Object> checkedItems = List_Doc_Adapter.getCheckedItems();
        // Checked items must be String paths, because toArray into a String array throws on any
        // other type.
        String[] checkedPaths = checkedItems.toArray(new String[checkedItems.size()]);
        for (int i = 0; i < checkedPaths.length; i++) {
            Log.d("string is", checkedPaths[i]);
            (new File(checkedPaths[i])).delete();
            // Even if the MediaStore row is still present at the requery, the deleted path now has
            // length 0 and fails the size check, so it drops out of the list.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((checkedPaths[i])))));
        }
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        fetchGalleryVideos();
                        setUpGridView();
                        // After the rebuild, recomputes the title and fab from the new adapter's
                        // checked items.
                        showSelectButton();
                    }
                }, 500);

    }


    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        // Starting title; showSelectButton later uses "All Large Files" when nothing is checked.
        txt_actionTitle.setText("Large files");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutManager);

        txt_file_found = findViewById(R.id.txt_file_found);
        // Hidden until setUpGridView finds the list empty.
        txt_file_found.setVisibility(View.GONE);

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
     * Sorts by current size on disk, largest first, which replaces the query's title order; for
     * example, 120 MB, 300 MB and 50 MB become 300, 120, 50. The sort and the new adapter both
     * work on the shared static list.
     */
    private void setUpGridView() {

        if (array_data_With_ads.size() > 0) {
            txt_file_found.setVisibility(View.GONE);
        } else {
            txt_file_found.setVisibility(View.VISIBLE);
        }
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            public int compare(Object obj_str1, Object obj_str2) {
                // The casts assume every element is a String path.
                File f1 = new File((String) obj_str1);
                File f2 = new File((String) obj_str2);
                return Long.compare(f2.length(), f1.length());
            }
        });

        List_Doc_Adapter = new LargeVideosAdapter(this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Doc_Adapter);
    }

    private void fetchGalleryVideos() {

        final String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        final String orderBy = MediaStore.Video.Media.TITLE + " DESC";

        // managedQuery runs on the calling thread, here the main thread, and ties the cursor to
        // this activity's lifecycle.
        Cursor videocursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

        // Cleared only after the query has returned, just before the new rows are read.
        array_data_With_ads.clear();
        for (int i = 0; i < videocursor.getCount(); i++) {
            videocursor.moveToPosition(i);
            // Images.Media.DATA and Video.Media.DATA name the same MediaColumns.DATA column, so
            // this index is the path column from the projection.
            int dataColumnIndex = videocursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (calculateFileSize_Check_Large(videocursor.getString(dataColumnIndex))) {
                array_data_With_ads.add(videocursor.getString(dataColumnIndex));
            }
        }
    }

    public void VideoPlay(String file_path) {

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(file_path);
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        startActivity(intent);
    }

    /**
     * The size is floored to whole MB before the comparison. For example, 10,485,760 bytes is
     * exactly 10 MB and fails against the default of 10, while 11,534,336 bytes passes.
     */
    public Boolean calculateFileSize_Check_Large(String filepath) {
        boolean val = false;
        File file = new File(filepath);
        if ((float) (file.length() / 1024 / 1024) > MinSize) {
            return val = true;
        } else {

            return val;
        }
    }

    /**
     * Because Remove_Ads is true, every call takes the HideViews path, so each resume ends with
     * the ad container gone.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off: the consent flow below never runs
        final boolean Remove_Ads = true;
        if (Remove_Ads == false) {
            /***Make Sure internet connect before ads request
             * First Check device consent status whether consent is set or not
             * if it's set get its value that it is EEA_USER or not
             * if ads consent is not set make do consent Progress and then procceed*/

            if (EUGeneralClass.isOnline(Gallery_Large_Videos_Activity.this)) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea_user) {
                    boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consent_set) {
                        AdsProcess();

                    } else {
                        EUGeneralClass.DoConsentProcess(Gallery_Large_Videos_Activity.this, activity);
                    }

                } else {
                    AdsProcess();

                }
            } else {
                // No internet
                HideViews();
            }
        } else {
            HideViews();
        }
    }


    private void AdsProcess() {

         /* GOOGLE_PLAY_STORE_USERS_ONLY: if true load the AdMob banner,
         * otherwise hide the ad area
         * */
        boolean play_store_user_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (play_store_user_only) {
            LoadAd();
        } else {
            HideViews();
        }

    }

    /**
     * Looks up the ad container on each call and sets it to GONE so it takes no space in the
     * layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            final boolean personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (personalize_ads == true) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }


            final AdView adView = new AdView(activity);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The static reference is refreshed before the ad check; any exception from either
            // step is caught and dropped.
            activity = Gallery_Large_Videos_Activity.this;
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    public void showSelectButton() {

        // Must run after setUpGridView has built List_Doc_Adapter. For example, two checked videos
        // show the fab with a count of 2 and the title "2 - Video Selected".
        ArrayList<Object> checkedItems = List_Doc_Adapter.getCheckedItems();

        if (checkedItems.size() > 0) {
            fab.show();
            txt_actionTitle.setText(checkedItems.size() + " - Video Selected");

        } else {

            fab.hide();
            txt_actionTitle.setText("All Large Files");
        }
        fab.setCount(checkedItems.size());
    }

}
