/*
 * Lists audio files from the device's media store whose size on disk exceeds a minimum in
 * megabytes, lets the user tick rows and delete them, and manages a banner ad slot. onCreate sets
 * up the toolbar and list, fills the static list array_data_With_ads from a MediaStore query
 * filtered by calculateFileSize_Check_Large, and then binds a LargeAudiosAdapter to that same
 * list. showSelectButton keeps the floating button and title in step with the adapter's checked
 * items. Deleting goes from the button to a confirm dialog to Delete_Audios, which removes files,
 * asks the media scanner to rescan them, and refreshes half a second later. Set_Size changes
 * MinSize and refreshes at once. onResume runs the ad path, which ends in HideViews because
 * REMOVE_ADS is forced true.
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
import com.syviza.tools.storagespace.nb.Class.Audio_RowItem;
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.LargeAudiosAdapter;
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
import java.util.List;

public class Gallery_Large_Audio_Activity extends AppCompatActivity {
    /**
     * Static, so the list view and the adapter outlive this instance and are replaced on each
     * onCreate and each refresh.
     */
    private static RecyclerView galleryImagesListview;

    private static LargeAudiosAdapter List_Audios_Adapter;

    SimpleArcDialog mDialog;

    /**
     * Holds Audio_RowItem rows. Each fetch clears and refills this one list, and the adapter is
     * given this same reference.
     */
    public static List<Object> array_data_With_ads= new ArrayList<>();

    Toolbar toolbar;
    TextView txt_actionTitle;
    CounterFab fab;

    /**
     * Set on every onResume. It serves as the context for the AdView and is passed to the consent
     * process.
     */
    public static Activity activity=null;

    AdRequest banner_adRequest;

    RelativeLayout rel_ad_layout;

    /**
     * Threshold in whole megabytes. A file counts as large only when its truncated MB value is
     * strictly greater than this.
     */
    int MinSize=6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_gallery_activity);

        StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ToolBarSetup();

        initViews();

        // The list must be filled before setUpGridView builds the adapter from it.
        fetchGalleryAudios();

        setUpGridView();
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("All Large Audio Files");

        ActionBar act=getSupportActionBar();
        act.setDisplayShowTitleEnabled(false);
        act.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initViews() {

        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        // Lets the RecyclerView skip relayout of itself when adapter contents change.
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutManager);

        fab=findViewById(R.id.fab);
        // Hidden until at least one row is checked; showSelectButton shows it again.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Delete_File_Dialog();
            }
        });

        mDialog = new SimpleArcDialog(this);
        mDialog .setConfiguration(new ArcConfiguration(this));
    }

    private void setUpGridView() {
        // A fresh adapter is built on every call, so any state the old adapter held, such as
        // checked rows, is dropped with it.
        List_Audios_Adapter = new LargeAudiosAdapter(this,array_data_With_ads);
        galleryImagesListview.setAdapter(List_Audios_Adapter);
    }

    private void fetchGalleryAudios() {

         String[] columns = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
        };


        // Sorts by title descending, so titles starting with Z come before those starting with A.
        String orderBy = MediaStore.Audio.Media.TITLE + " DESC";
        // managedQuery ties the cursor's lifecycle to this activity, so it is not closed here.
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);


        // Cleared first so repeated fetches do not append duplicate rows to the list the adapter
        // shares.
        array_data_With_ads.clear();

        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);

            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

            String strPath = cursor.getString(dataColumnIndex);

            // Filters on the file's actual length on disk, read through java.io.File, not on the
            // SIZE column.
            if (calculateFileSize_Check_Large(strPath)) {
                int audioIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int audioNameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int audioDurationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int audioSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                String audioPath = cursor.getString(dataColumnIndex);
                long audioId = cursor.getLong(audioIdIndex);
                String audioName = cursor.getString(audioNameIndex);
                int audioDuration = cursor.getInt(audioDurationIndex);
                int audioSize = cursor.getInt(audioSizeIndex);

                // Only the id, path and title go into the row.
                array_data_With_ads.add(new Audio_RowItem(audioId, audioPath, audioName));
            }
        }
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
                        // Compares against the enum constant name, so only the positive button
                        // deletes; the negative button and dismissals do nothing.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Audios();
                        }
                    }
                })
                .show();
    }

    private void Delete_Audios() {
        try {
            // The button is hidden and its count reset before any file work, so the count shows 0
            // even if a later step throws.
            fab.hide();
            fab.setCount(0);

            ArrayList<Object> checkedItems = List_Audios_Adapter.getCheckedItems() ;

            for (int i = 0; i < checkedItems.size(); i++)
            {
                 File file;
                // Every checked item must be an Audio_RowItem. A failed cast lands in the catch
                // below and skips the rest of the loop and the refresh.
                Audio_RowItem rowItem = (Audio_RowItem) checkedItems.get(i);
                // Row paths are plain filesystem paths. The file Uri built from one gives the same
                // path back, even with '#', '?' or '%' in the name.
                Uri audioUri = Uri.fromFile(new File(rowItem.getPath()));


                file = new File(audioUri.getPath());
                // A path with no file behind it is not deleted, but it still gets a scanner
                // broadcast.
                if (file.exists()) {
                    if (file.delete()) {
                        System.out.println("file Deleted :" + audioUri.getPath());
                    } else {
                        System.out.println("file not Deleted :" + audioUri.getPath());
                    }
                }
                // Sent for each row so the media scanner re-reads the path and can drop the store
                // entry for a deleted file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        audioUri));



            }

            // Runs the refresh 500 ms later on the main thread's looper. Because it re-queries and
            // builds a new adapter, showSelectButton then reads a fresh checked list, normally
            // empty.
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
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(path);
        intent.setDataAndType(Uri.fromFile(file), "audio/*");
        startActivity(intent);

    }

    /**
     * For example, 3 checked rows show the button with count 3 and the title "3 - Audio Selected";
     * 0 hides it and sets the count to 0.
     */
    public void showSelectButton() {

        ArrayList<Object> checkedItems = List_Audios_Adapter.getCheckedItems();

        if (checkedItems.size() > 0) {
            fab.show();
            txt_actionTitle.setText(checkedItems.size()+" - Audio Selected");

        } else {
            fab.hide();
            txt_actionTitle.setText("All Audio Files");
        }
        fab.setCount(checkedItems.size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Leads to BackScreen, which closes the screen without a transition.
                onBackPressed();
                break;

            case R.id.action_size:
                Set_Size();
                break;
            default:
                break;
        }
        // Falls through to the superclass result for every item, handled or not.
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
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String inputString = input.toString();
                        // The new threshold takes effect for the fetch and rebind that follow.
                        MinSize = Integer.parseInt(inputString);

                        fetchGalleryAudios();
                        setUpGridView();
                    }
                }).show();
    }

    public Boolean calculateFileSize_Check_Large(String filePath) {
        Boolean isLarge = false;

        File file = new File(filePath);
        long size = file.length();
        // Bytes are divided by 1024 twice with integer division, so the MB value is truncated.
        // With MinSize 6, 6,815,744 bytes gives 6656 KB, then 6 MB, and 6 > 6 is false; 7,340,032
        // bytes gives 7 MB, which is large. A missing file has length 0, so it is never large.
        size = size / 1024;

        float fileInMB=(float) (size/1024);

        if(fileInMB>MinSize)
            isLarge=true;

        return isLarge;
    }
    @Override
    public void onResume() {
        try {
            super.onResume();
            // Refreshed before the ad path, which uses it.
            activity=this;
            AdMobConsent();

        }
        catch (Exception exe)
        {
            // Any exception from super.onResume or the ad path is swallowed here.
            exe.toString();
        }
    }
    private void HideViews() {
        // GONE also removes the container's space from the layout.
        rel_ad_layout=findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
    private void AdMobConsent() {
        boolean REMOVE_ADS=FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads stay hidden whatever the stored preference says
        REMOVE_ADS = true;
        if(!REMOVE_ADS) {

            if (EUGeneralClass.isOnline(this)) {
                boolean EEA_USER=FastSave.getInstance().getBoolean("EEA_USER",false);

                // When online, EEA users need stored consent before ads load and otherwise enter
                // the consent process. Other users go straight to AdsProcess, and offline devices
                // hide the slot.
                if (EEA_USER) {
                    boolean ADS_CONSENT_SET=FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);

                    if (ADS_CONSENT_SET) {
                        AdsProcess();
                    }
                    else {
                        EUGeneralClass.DoConsentProcess(this,activity);
                    }
                }
                else
                {
                    AdsProcess();
                }

            }
            else{
                HideViews();
            }
        }
        else
        {
          HideViews();
        }
    }

    private void AdsProcess() {
        boolean GOOGLE_PLAY_STORE_USERS_ONLY=FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);

        // Loads the banner only when this stored flag is true; otherwise the slot is hidden.
        if (GOOGLE_PLAY_STORE_USERS_ONLY)
        {
            LoadAd();
        }
        else {
            HideViews();
        }
    }
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads. It is attached only
            // when the stored flag asks for it.
            extras.putString("npa", "1");

            boolean SHOW_NON_PERSONALIZE_ADS=FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);

            if(SHOW_NON_PERSONALIZE_ADS)
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else {

                banner_adRequest = new AdRequest.Builder().build();
            }


        // The banner is built in code with an adaptive size and added to the ad_layout container.
        AdView mAdView = new AdView(activity);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);

        rel_ad_layout=findViewById(R.id.ad_layout);
        rel_ad_layout.addView(mAdView);

    }
    catch (Exception ex) {
        ex.printStackTrace();
    }

}

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp; for example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // overridePendingTransition(0, 0) after finish suppresses the exit animation.
        BackScreen();
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }
}
