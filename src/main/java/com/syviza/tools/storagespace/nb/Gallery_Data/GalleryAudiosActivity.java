/*
 * Lists every audio file the media store reports for external storage and lets the user check
 * entries, delete the checked files or open one in an external player. It also shows a banner ad
 * when the stored flags allow it. onCreate sets up the toolbar and views, then fetchGalleryAudios
 * fills the shared static list and setUpGridView sorts it by file size and attaches a new adapter.
 * The public showSelectButton reads the adapter's checked items to update the counter button and
 * title. The button leads through a confirmation dialog to Delete_Audios, which deletes the files
 * and then repeats the fetch, sort and attach steps.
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
import android.webkit.MimeTypeMap;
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
import com.syviza.tools.storagespace.nb.Class.Audio_RowItem;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.Gallery_Data.Adapter.GalleryAudiosAdapter;
import com.syviza.tools.storagespace.nb.R;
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

public class GalleryAudiosActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView txt_actionTitle;
    CounterFab fab;
    private static RecyclerView galleryImagesListview;
    /**
     * Static and public, so one list is shared by all instances of this screen. It is cleared and
     * refilled in place on each fetch, and the comparator casts every element to Audio_RowItem, so
     * it must hold only those.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    private static GalleryAudiosAdapter List_Audios_Adapter;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    SimpleArcDialog mDialog;

    /**
     * Sets the shared open-ad flag, closes the screen and applies the exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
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
        setContentView(R.layout.activity_gallery_audios);
        EUGeneralHelper.is_show_open_ad = true;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ToolBarSetup();
        initViews();

        // Fetch must run before setUpGridView, which sorts the list and hands it to the adapter.
        fetchGalleryAudios();
        setUpGridView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);

        txt_actionTitle = findViewById(R.id.toolbar_title);
        // The same default title is restored by showSelectButton when nothing is checked.
        txt_actionTitle.setText("All Audio Files");

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(linearLayoutManager);

        fab = findViewById(R.id.fab);
        // Hidden until at least one item is checked; showSelectButton shows it again.
        fab.hide();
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
     * Queries every external audio row, with no selection, ordered by title descending, and
     * rebuilds the shared list from it. setUpGridView later re-sorts that list by file size, so
     * this order does not reach the screen.
     */
    private void fetchGalleryAudios() {

        String[] proj = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};

        Cursor audioCursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Media.TITLE + " DESC");
        array_data_With_ads.clear();
        for (int i = 0; i < audioCursor.getCount(); i++) {
            audioCursor.moveToPosition(i);
            int pathColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int idColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int titleColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int durationColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            // Unlike the other lookups, this one throws if the SIZE column is absent, which aborts
            // the fetch.
            int sizeColumn = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);

            String path = audioCursor.getString(pathColumn);
            long id = audioCursor.getLong(idColumn);

            String title = audioCursor.getString(titleColumn);
            // Duration and size are read but not stored; only id, path and title go into each row.
            audioCursor.getInt(durationColumn);
            audioCursor.getInt(sizeColumn);

            array_data_With_ads.add(new Audio_RowItem(id, path, title));
        }
    }


    private void setUpGridView() {

        // Sorts by on-disk length, largest first. For files of 3 MB and 1 MB, the 3 MB one comes
        // first. File.length() returns 0 for a path that no longer exists, so such entries sink to
        // the end.
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            @Override
            public int compare(Object p1, Object p2) {
                Audio_RowItem sa1 = (Audio_RowItem) p1;
                Audio_RowItem sa2 = (Audio_RowItem) p2;

                File f1 = new File(sa1.getPath());
                File f2 = new File(sa2.getPath());

                //Descending Order
                return Long.compare(f2.length(), f1.length());
            }

        });

        // A new adapter is built on each call, which drops any previous checked state.
        List_Audios_Adapter = new GalleryAudiosAdapter(this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Audios_Adapter);
    }

    /**
     * With 2 items checked, the button shows and carries the count 2, and the title reads "2 -
     * Audio Selected". With none checked, the button hides and the default title returns.
     */
    public void showSelectButton() {
        ArrayList<Object> selected = List_Audios_Adapter.getCheckedItems();
        if (selected.size() > 0) {
            fab.show();
            txt_actionTitle.setText(selected.size() + " - Audio Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("All Audio Files");
        }
        fab.setCount(selected.size());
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
                        // onAny fires for every button; only the POSITIVE action's enum name leads
                        // to deletion.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Audios();
                        }
                    }
                }).show();
    }

    private void Delete_Audios() {
        try {
            // The button is reset before deleting, since the checked items are about to go away.
            fab.hide();
            fab.setCount(0);

            ArrayList<Object> selected = List_Audios_Adapter.getCheckedItems();
            for (int i = 0; i < selected.size(); i++) {
                // Stored paths are plain file paths. Parsing one as a Uri and taking getPath()
                // gives the same path back.
                Uri fileUri = Uri.parse(((Audio_RowItem) selected.get(i)).getPath());
                File file = new File(fileUri.getPath());
                if (file.exists()) {
                    if (file.delete()) {
                        System.out.println("file Deleted :" + fileUri.getPath());
                    } else {
                        System.out.println("file not Deleted :" + fileUri.getPath());
                    }
                }
                // Asks the media scanner to rescan each path, whether or not the delete worked, so
                // the media store can drop rows for removed files.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileUri)));
            }
            // The list is rebuilt on the calling thread's looper after a 500 ms delay. It reruns
            // the fetch and sort, then resets the counter and title through showSelectButton.
            new Handler().postDelayed(new Runnable() {
                @Override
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


    public void AudioPlay(String path) {
        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(path);

            // Guesses the MIME type from the file extension. If no type is known, mimetype is null
            // and the intent carries only the Uri.
            String ex = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ex);
            intent.setDataAndType(Uri.fromFile(file), mimetype);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on every return to the screen, so the ad checks follow the latest stored flags.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Paid removal or being offline hides the ad area. Otherwise EEA users go through the consent
     * process until ADS_CONSENT_SET is true, and all other users go straight to AdsProcess.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false) == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false) == true) {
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
        // Even after consent, a banner loads only when this flag is true; otherwise the ad area is
        // hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false) == true) {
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

        Bundle extras = new Bundle();
        // The "npa" = "1" extra marks the request as non-personalized. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false) == true) {
            //AdMob Non-Personalize Ads Function
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            //AdMob Personalize Ads Function
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView banner_adView = new AdView(this);
        banner_adView.setAdSize(getAdSize());
        banner_adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        banner_adView.loadAd(banner_adRequest);
        // Clears any banner from an earlier onResume so banners do not stack in the layout.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(banner_adView);
    }


    /**
     * The width comes from the current configuration in dp, so the anchored adaptive size matches
     * the current orientation.
     */
    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }


}
