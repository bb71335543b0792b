/*
 * Lists audio files from the device media store whose size on disk exceeds a megabyte threshold
 * the user can change, and lets the user multi-select and delete them. onCreate queries MediaStore
 * on the calling thread and filters each row by reading the length of the file at its path. It
 * then fills the shared static list that a new LargeAudiosAdapter wraps. The adapter's checked
 * items drive the counter button and the toolbar title. Deleting removes the files, asks the media
 * scanner to rescan each path, and rebuilds the list after a short delay. Each onResume runs the
 * banner-ad consent chain, which either shows an adaptive banner or hides the ad container.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster;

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
import com.syviza.tools.storagespace.nb.AppConstants;
import com.syviza.tools.storagespace.nb.Class.Audio_RowItem;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.LargeAudiosAdapter;
import com.syviza.tools.storagespace.nb.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargeAudiosActivity extends AppCompatActivity {

    /**
     * Static and replaced by a new instance on every setUpGridView call, so showSelectButton and
     * Delete_Audios always read checked items from whichever adapter was attached last.
     */
    private static LargeAudiosAdapter List_Audios_Adapter;
    private static RecyclerView galleryImagesListView;
    /**
     * Rows shown by the adapter; fetchGalleryAudios clears and refills this same list object
     * rather than assigning a new one.
     */
    public static List<Object> array_data_With_ads = new ArrayList<Object>();
    SimpleArcDialog mDialog;
    AdRequest banner_adRequest;
    CounterFab fab;
    Toolbar toolbar;
    TextView txt_actionTitle;
    RelativeLayout rel_ad_layout;

    /**
     * Threshold in whole megabytes; a file is listed only when its truncated size is strictly
     * greater, so at 6 it must reach 7 MB. Set_Size overwrites it.
     */
    int MinSize = 6;

    /**
     * If ad removal is set or the device is offline, the container is hidden. EEA users without
     * stored consent go to DoConsentProcess and get no banner from this call. Everyone else goes
     * to AdsProcess.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            if (EUGeneralClass.isOnline(LargeAudiosActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                        AdsProcess();
                    }
                    else {
                        EUGeneralClass.DoConsentProcess(LargeAudiosActivity.this,LargeAudiosActivity.this);
                    }
                }
                else {
                    AdsProcess();
                }
            }
            else{
                HideViews();
            }
        }
        else{
            HideViews();
        }
    }
    /**
     * The banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is stored as true; with the default
     * false the container is hidden.
     */
    private void AdsProcess(){
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)){
            LoadAdMobBannerAd();
        }
        else {
            HideViews();
        }
    }

    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra that requests non-personalized ads; the
        // bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // A fresh AdView is built on each call, and removeAllViews drops the earlier one, because
        // onResume can run this many times.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts physical pixels to dp for the adaptive size call, truncating the result; for
        // example, 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void HideViews() {
        // Looked up here as well, because HideViews can run before LoadAdMobBannerAd has ever
        // assigned the field.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(LargeAudiosActivity.this);
        setContentView(R.layout.activity_gallery_audios);
        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ToolBarSetup();
        initViews();
        // Order matters: the RecyclerView must be set up before setUpGridView attaches an adapter,
        // and the list is filled first so the adapter starts with rows.
        fetchGalleryAudios();
        setUpGridView();
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("All Large Audio Files");
        ActionBar actionBar = getSupportActionBar();
        // Hides the default title so that only the custom toolbar_title view shows text, which
        // showSelectButton later rewrites.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initViews() {
        galleryImagesListView = findViewById(R.id.galleryImagesListview);
        galleryImagesListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        galleryImagesListView.setLayoutManager(linearLayoutManager);

        fab = findViewById(R.id.fab);
        // Stays hidden until showSelectButton sees at least one checked item.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
    }

    private void setUpGridView() {
        List_Audios_Adapter = new LargeAudiosAdapter(LargeAudiosActivity.this, array_data_With_ads);
        galleryImagesListView.setAdapter(List_Audios_Adapter);
    }

    /**
     * Rows arrive sorted by title, descending. Each row's size is judged by reading the file at
     * its DATA path, not by the SIZE column, and only the id, path and title go into the row item.
     */
    private void fetchGalleryAudios() {
        String[] projection = new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE
        };
        Cursor audiocursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE + " DESC");
        // Cleared before the loop so that a rescan after a deletion or a new threshold keeps no
        // stale rows.
        array_data_With_ads.clear();
        for (int i = 0; i < audiocursor.getCount(); i++) {
            audiocursor.moveToPosition(i);
            int dataColumnIndex = audiocursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            if (calculateFileSize_Check_Large(audiocursor.getString(dataColumnIndex))) {
                int dataIdColumnIndex = audiocursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int titleColumnIndex = audiocursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int DurationColumnIndex = audiocursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int dataSizeColumnIndex = audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                String data = audiocursor.getString(dataColumnIndex);
                long dataId = audiocursor.getLong(dataIdColumnIndex);
                String title = audiocursor.getString(titleColumnIndex);
                int duration = audiocursor.getInt(DurationColumnIndex);
                int dataSizeInBytes = audiocursor.getInt(dataSizeColumnIndex);
                array_data_With_ads.add(
                        new Audio_RowItem(dataId, data, title)
                );
            }
        }
        audiocursor.close();
    }

    public void AudioPlay(String audio_uri) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(audio_uri);
        intent.setDataAndType(Uri.fromFile(file), "audio/*");
        startActivity(intent);
    }

    /**
     * Bytes are integer-divided by 1024 twice before widening to float, so fractions are dropped.
     * At MinSize 6, 7,340,032 bytes gives 7168 and then 7, and 7.0 > 6 is true; 7,000,000 bytes
     * gives 6835 and then 6, which is false. A missing file has length 0 and is never listed.
     */
    public Boolean calculateFileSize_Check_Large(String filepath) {
        File file = new File(filepath);
        long size = file.length();
        size = size / 1024;
        float file_size_mb = size / 1024;
        if (file_size_mb > MinSize) {
            return true;
        } else return false;
    }

    /**
     * Keeps the counter button and the title in step with the adapter's checked items; with none
     * selected, it hides the button and restores a generic title.
     */
    public void showSelectButton() {
        ArrayList selected_list = List_Audios_Adapter.getCheckedItems();
        if (selected_list.size() > 0) {
            fab.show();
            txt_actionTitle.setText(selected_list.size() + " - Audio Selected");
        } else {
            fab.hide();
            txt_actionTitle.setText("All Audio Files");
        }
        fab.setCount(selected_list.size());

    }

    /**
     * For each checked row, the file is deleted only if it still exists and the outcome is logged.
     * A media-scanner request is broadcast for the path in every case, so MediaStore can drop the
     * entry.
     */
    private void Delete_Audios() {
        try {
            fab.hide();
            fab.setCount(0);
            ArrayList selected_list = List_Audios_Adapter.getCheckedItems();
            for (int i = 0; i < selected_list.size(); i++) {
                Audio_RowItem audio_rowItem = (Audio_RowItem) selected_list.get(i);
                Uri uri = Uri.fromFile(new File(audio_rowItem.getPath()));
                File file = new File(uri.getPath());
                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        System.out.println("file Deleted :" + uri.getPath());
                    } else {
                        System.out.println("file not Deleted :" + uri.getPath());
                    }
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            // Waits 500 ms on the main thread before querying MediaStore again, which gives the
            // scan requests time to land. The rebuild replaces the adapter, and showSelectButton
            // then reads checks from that new adapter.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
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

    /**
     * onAny fires for either button, so the enum name is compared in order to delete only on the
     * positive choice.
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
                            Delete_Audios();// positive is selected
                        }
                    }
                })
                .show();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }
    private void BackScreen() {
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Home goes through onBackPressed and action_size opens the threshold dialog; both cases
        // still fall through to the superclass result.
        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_size:
                Set_Size();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The input is digits only, 1 to 4 characters and never empty, so parseInt gets 0 to 9999.
     * Entering 20, for example, lists only files of 21 MB or more after truncation. The list is
     * then queried and rebuilt at once.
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
                        String inputString = input.toString();
                        MinSize = Integer.parseInt(inputString);
                        fetchGalleryAudios();
                        setUpGridView();
                    }
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the consent chain on every resume, so changes to flags, connectivity or consent
        // made elsewhere take effect on return.
        AdMobConsent();
    }
}
