/*
 * Lists the audio files the media store knows about, lets the user tick some and delete them, and
 * hands one to an external player. onCreate sets up the toolbar and views, then fetchGalleryAudios
 * fills the static array_data_With_ads from a MediaStore query, and setUpGridView sorts that list
 * by file size and gives it to a new adapter. The adapter's checked items drive showSelectButton,
 * which shows the counting delete button. Confirming the dialog deletes those files, asks the
 * media scanner to rescan each path, and half a second later runs the fetch, sort and selection
 * refresh again. onResume stores the instance in a static field and runs the ad step, which here
 * only hides the ad area.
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
import com.syviza.tools.storagespace.nb.Class.Audio_RowItem;
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.ListView_Audios_Adapter;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Gallery_Audio_Activity extends AppCompatActivity {

    /**
     * Static and shared: fetchGalleryAudios clears and refills it, and setUpGridView sorts it in
     * place and passes it to each new adapter.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();

    /**
     * onResume sets this to the current instance before the ad step runs, and LoadAd builds its
     * banner with it.
     */
    public static Activity activity = null;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    Toolbar toolbar;
    TextView txt_actionTitle;
    private static RecyclerView galleryImagesListview;
    /**
     * showSelectButton and Delete_Audios read this adapter, so both need setUpGridView to have run
     * first, as it does in onCreate.
     */
    private static ListView_Audios_Adapter List_Audios_Adapter;
    CounterFab fab;
    SimpleArcDialog mDialog;


    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always hidden; the consent flow below is never reached.
        if (true) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(Gallery_Audio_Activity.this)) {
                boolean eea = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea) {
                    boolean ads_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_set) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(Gallery_Audio_Activity.this, activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }
    }

    /**
     * A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is stored as true. A missing flag
     * reads as false, so the ad area is hidden.
     */
    private void AdsProcess() {
        boolean GooglePlayUsers = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (GooglePlayUsers) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    /**
     * Passing 0, 0 stops the exit animation from playing.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The button is reset first so it shows no stale count while the list rebuilds. Any exception,
     * such as a checked item that is not an Audio_RowItem, ends the loop and skips the refresh.
     * Files already removed stay removed.
     */
    private void Delete_Audios() {

        try {

            fab.hide();
            fab.setCount(0);

            ArrayList<Object> selectedStrings = List_Audios_Adapter.getCheckedItems();

            for (int k = 0; k < selectedStrings.size(); k++) {

                Audio_RowItem get_data = (Audio_RowItem) selectedStrings.get(k);
                // The file Uri built from a plain absolute path gives the same path back, even
                // with '#', '?' or '%' in the name.
                Uri uri = Uri.fromFile(new File(get_data.getPath()));
                File file = new File(uri.getPath());
                // A path that no longer exists is skipped here but is still sent to the scanner
                // below, so the media store can drop its stale row.
                if (file.exists()) {
                    if (file.delete()) {
                        System.out.println("file Deleted :" + uri.getPath());
                    } else {
                        System.out.println("file not Deleted :" + uri.getPath());
                    }
                }

                // The rescan lets MediaStore remove the entry for a deleted file, and the refetch
                // below relies on that.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            }

            // The 500 ms delay gives the scanner time to update MediaStore, because a refetch run
            // earlier could still list deleted files. The Handler is bound to the main thread,
            // from which the dialog callback calls this method.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    fetchGalleryAudios();
                    setUpGridView();
                    showSelectButton();
                }
            }, 500);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * The callback fires for every button. Only the positive one, matched by its enum name, starts
     * the deletion.
     */
    private void Delete_File_Dialog() {

        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which.name().equals("POSITIVE")) {
                            Delete_Audios();
                        }
                    }
                })
                .show();
    }

    /**
     * The container is looked up again each time, so this works whether or not LoadAd ran first.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * With SHOW_NON_PERSONALIZE_ADS set, the request carries the AdMob extra npa=1, which asks for
     * non-personalized ads; otherwise a plain request is sent. The view is added to the container
     * last, so an earlier error leaves the container as it was.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean Non_Personalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (Non_Personalize) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }
            AdView mAdView = new AdView(activity);
            AdSize adSize = getAdSize();
            mAdView.setAdSize(adSize);
            mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            mAdView.loadAd(banner_adRequest);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action bar's own title is turned off so only the toolbar_title text shows, and
     * showSelectButton rewrites that text. Home-as-up makes the back arrow reach
     * onOptionsItemSelected as android.R.id.home.
     */
    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("All Audio Files");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds one Audio_RowItem per row, holding its id, file path and title. The title-descending
     * order from the query is replaced by setUpGridView's size order. managedQuery leaves the
     * cursor to the activity, so it is not closed here.
     */
    private void fetchGalleryAudios() {

        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        String orderBy = MediaStore.Audio.Media.TITLE;
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, orderBy + " DESC");

        // The list is cleared only after the query returns, so an exception thrown by the query
        // leaves the old rows in place.
        array_data_With_ads.clear();

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int idColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int titleColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int durationColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int sizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);

            String data = cursor.getString(dataColumnIndex);
            String title = cursor.getString(titleColumnIndex);
            long thumbsID = cursor.getLong(idColumnIndex);
            int duration = cursor.getInt(durationColumnIndex);
            int size = cursor.getInt(sizeColumnIndex);

            array_data_With_ads.add(new Audio_RowItem(thumbsID, data, title));
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels and truncates the result. For example,
        // 1080 px at density 2.75 gives 392.7, which is stored as 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initViews() {

        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        // Tells RecyclerView that item changes don't change its own size, so it need not lay
        // itself out again on each change.
        galleryImagesListview.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutManager);

        fab = findViewById(R.id.fab);
        fab.hide();

        /**
         * Fab for delete files
         */
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });

        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
    }

    /**
     * Long.compare(size1, size) puts larger files first. For the pair (2 MB, 5 MB) it returns a
     * positive result, so 5 MB comes first. File.length() gives 0 for a missing file, so such rows
     * sink to the end. The sort is stable, so rows of equal size keep the query's title order.
     * Each comparison reads the file system again.
     */
    private void setUpGridView() {

        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                Audio_RowItem f1 = (Audio_RowItem) o1;
                Audio_RowItem f2 = (Audio_RowItem) o2;

                File file = new File(f1.getPath());
                long size = file.length();

                File file1 = new File(f2.getPath());
                long size1 = file1.length();

                return Long.compare(size1, size);
            }
        });


        List_Audios_Adapter = new ListView_Audios_Adapter(this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Audios_Adapter);
    }

    public void AudioPlay(String path) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(path);
        intent.setDataAndType(Uri.fromFile(file), "audio/*");
        startActivity(intent);
    }

    /**
     * super.onBackPressed already finishes the activity; BackScreen then turns off the exit
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_gallery_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Order matters: initViews must find the list view before setUpGridView sets its adapter,
        // and the fetch must fill the list before it is sorted.
        ToolBarSetup();
        initViews();
        fetchGalleryAudios();
        setUpGridView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; the result from super is still returned for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Any exception, including one thrown by super.onResume, is caught and dropped.
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * With 3 items checked, the button shows with count 3 and the title reads "3 - Audio
     * Selected". With none checked, the button hides and the title goes back to "All Audio Files".
     */
    public void showSelectButton() {

        ArrayList selectedStrings = List_Audios_Adapter.getCheckedItems();

        if (selectedStrings.size() > 0) {
            fab.show();
            txt_actionTitle.setText(selectedStrings.size() + " - Audio Selected");

        } else {
            fab.hide();
            txt_actionTitle.setText("All Audio Files");
        }
        fab.setCount(selectedStrings.size());
    }
}
