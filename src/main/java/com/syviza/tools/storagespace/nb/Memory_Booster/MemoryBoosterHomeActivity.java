/*
 * Shows a home screen of cards that open large-file list screens or a junk cleaner, and labels
 * each card with how many large videos, images, audios, documents and APKs exist and their total
 * size. On every resume a background task zeroes the totals and counts MediaStore rows whose files
 * pass per-type megabyte thresholds. It also walks external storage for document, archive and APK
 * names, then writes the results into the card labels on the main thread. A card tap or back press
 * stores its destination in action_name, then either navigates at once or shows a loaded
 * interstitial whose dismissal calls NextScreen to reach that destination.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.AppConstants;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.cachedata.ui.JunkCleanActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MemoryBoosterHomeActivity extends AppCompatActivity {
    /**
     * Destination picked by the last card tap or back press; NextScreen reads it after an
     * interstitial closes, so it has to be set before ShowAdMobInterstitialAd is called. Starts as
     * BACK.
     */
    String action_name = "back";

    /**
     * Destination keys, compared case-insensitively in NextScreen; each click handler stores one
     * of them in action_name.
     */
    String BACK = "back";
    String ALL_VIDEOS = "all_videos";
    String ALL_IMAGES = "all_images";
    String ALL_AUDIOS = "all_audios";
    String ALL_DOCS = "all_docs";
    String ALL_APKS = "all_apks";
    String JUNK_CLEANER = "junk_cleaner";

    Toolbar toolbar;
    TextView txt_actionTitle;
///Google Ads----------------------------------------------------------------------------------------------------------------------------------------

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Set by the load callback on success and set to null on failure; ShowAdMobInterstitialAd
     * treats null as nothing to show and navigates directly.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
///Main View----------------------------------------------------------------------------------------------------------------------------------------

    CardView  card_view_big_videos , card_view_big_images , card_view_big_audios ,card_view_big_docs , card_view_big_apks;
    CardView card_view_catch;
    TextView  int_total_l_videos_txt, int_total_l_images_txt,int_total_l_audio_txt,
            int_total_l_docs_txt ,int_total_l_apks_txt;


    /**
     * Running totals for the current scan, with sizes in bytes: onPreExecute zeroes them, the
     * background thread adds to them, and onPostExecute reads them for the labels.
     */
    long   Total_Large_Video_counter, Total_Large_APK_counter,
            Total_Large_Image_counter,Total_Large_Audio_counter,Total_Large_File_counter;
    long  Total_Large_File_Size ,Total_Large_Video_Size ,  Total_Large_Image_Size ,
            Total_Large_Audio_Size ,Total_Large_APK_Size ;

    /**
     * Created empty here and handed back by findFiles as the task result.
     */
    private List<Object> list_doc_data;

    /** The scan started last; onResume starts another only once it has finished. */
    private GetAsynk getAsynk;



///Main View----------------------------------------------------------------------------------------------------------------------------------------



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_memory_booster_home);

        // Sets the shared open-ad flag on entry; DisplayInterstitialAd clears it after showing an
        // interstitial and BackScreen sets it again when leaving.
        EUGeneralHelper.is_show_open_ad = true;

        ToolBarSetup();
        list_doc_data = new ArrayList<>();
        int_total_l_docs_txt = findViewById(R.id.int_total_l_docs_txt);
        int_total_l_images_txt = findViewById(R.id.int_total_l_images_txt);
        int_total_l_videos_txt = findViewById(R.id.int_total_l_videos_txt);
        int_total_l_audio_txt = findViewById(R.id.int_total_l_audio_txt);
        int_total_l_apks_txt = findViewById(R.id.int_total_l_apks_txt);

        card_view_big_videos = findViewById(R.id.card_view_big_videos);
        // Every card follows the same pattern: record the destination, then show an interstitial
        // only when GOOGLE_PLAY_STORE_USERS_ONLY is true and REMOVE_ADS is false; in the other
        // three flag combinations it opens the screen directly.
        card_view_big_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = ALL_VIDEOS;
                if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                    if (!(FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
                        ShowAdMobInterstitialAd();
                    }else {
                        LargeVideosScreen();
                    }
                }else {
                    LargeVideosScreen();
                }
                
               
            }
        });

        card_view_big_images = findViewById(R.id.card_view_big_images);
        card_view_big_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = ALL_IMAGES;
                if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                    if (!(FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
                        ShowAdMobInterstitialAd();
                    }else {
                        LargeImagesScreen();
                    }
                }else {
                    LargeImagesScreen();
                }


            }
        });

        card_view_big_audios = findViewById(R.id.card_view_big_audios);
        card_view_big_audios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = ALL_AUDIOS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!(FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
                        ShowAdMobInterstitialAd();
                    } else {
                        LargeAudiosScreen();
                    }
                } else {
                    LargeAudiosScreen();
                }
            }
        });


        card_view_big_docs = findViewById(R.id.card_view_big_docs);
        card_view_big_docs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = ALL_DOCS;
                if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                    if (!(FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
                        ShowAdMobInterstitialAd();
                    }else {
                        LargeDocsScreen();
                    }
                }else {
                    LargeDocsScreen();
                }
            }
        });

        card_view_big_apks = findViewById(R.id.card_view_big_apks);
        card_view_big_apks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = ALL_APKS;
                if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                    if (!(FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
                        ShowAdMobInterstitialAd();
                    }else {
                        LargeApkScreen();
                    }
                }else {
                    LargeApkScreen();
                }

            }
        });
        
        
        // Same ad gating as the other cards, with JUNK_CLEANER as the destination, which opens
        // JunkCleanActivity.
        card_view_catch = findViewById(R.id.card_view_catch);
        card_view_catch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = JUNK_CLEANER;
                if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                    if (!(FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
                        ShowAdMobInterstitialAd();
                    }else {
                        JunkCleanerScreen();

                    }
                }else {
                    JunkCleanerScreen();
                }

            }
        });


    }



    ////____________________________Method Handling_____________________________________________////

    //// ---------------------------------------------- [GoogleAds Handle] _________________________________[START]
        private void AdMobConsent() {
        // Decides whether ads load: with REMOVE_ADS set or no network the ad area is hidden. EEA
        // users without stored consent go to EUGeneralClass.DoConsentProcess instead of loading,
        // and every other case goes to AdsProcess. Because onResume calls this, the check reruns
        // each time the screen returns.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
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
        }
    }
    /**
     * Both ad types load only under the store-build flag; otherwise the banner area is hidden and
     * no interstitial load is started.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            // The npa=1 extra asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // Loading is asynchronous: the field is filled only once onAdLoaded runs, so a tap
            // before then finds null and navigates without an ad.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {

                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // The container is made visible and reused; removeAllViews before addView keeps a single
        // AdView in it even though every resume builds a new one.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * Adaptive anchored banner sized to the current screen width in dp, read from the
     * configuration.
     */
    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    private void ShowAdMobInterstitialAd() {

        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED; if the app is in the
            // background, the recorded destination opens without the ad.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {

                NextScreen();
            }

        } else {

            NextScreen();
        }
    }

    private void DisplayInterstitialAd() {

        // Navigation happens in onAdDismissedFullScreenContent, or in
        // onAdFailedToShowFullScreenContent when the ad cannot show. The callback must be set
        // before show() so that the dismissal is delivered here.
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                NextScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.e("TAG", "The ad failed to show.");
                // A failed show still reaches the recorded destination, just as a dismissal does.
                NextScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                Log.e("TAG", "The ad was shown.");
            }
        });

        ad_mob_interstitial.show(this);
        // Cleared right after show(); onCreate and BackScreen are the places that set it back to
        // true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void HideViews() {
        // Looks the container up itself because this can run before LoadAdMobBannerAd has assigned
        // rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void NextScreen() {
        // Maps action_name back to a navigation call; a value matching none of the keys does
        // nothing.
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        }else if (action_name.equalsIgnoreCase(ALL_VIDEOS)){
            LargeVideosScreen();
        }else if (action_name.equalsIgnoreCase(ALL_IMAGES)){
            LargeImagesScreen();
        }else if(action_name.equalsIgnoreCase(ALL_AUDIOS)){
            LargeAudiosScreen();
        }else if (action_name.equalsIgnoreCase(ALL_DOCS)){
            LargeDocsScreen();
        }else if (action_name.equalsIgnoreCase(ALL_APKS)){
            LargeApkScreen();
        }else if(action_name.equalsIgnoreCase(JUNK_CLEANER)){
           JunkCleanerScreen();
        }
    }

    private void BackScreen() {
        // Restores the open-ad flag, then closes this activity and applies the exit transition.
        EUGeneralHelper.is_show_open_ad = true;
        MemoryBoosterHomeActivity.this.finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    private void LargeVideosScreen(){
        startActivity(new Intent(this , LargeVideosActivity.class));
    }

    private void LargeImagesScreen(){
        startActivity(new Intent(this , LargeImagesActivity.class));
    }

    private void LargeAudiosScreen(){
        startActivity(new Intent(this , LargeAudiosActivity.class));
    }

    private void LargeDocsScreen(){
        startActivity(new Intent(this , LargeDocsActivity.class));
    }

    private void LargeApkScreen(){
        startActivity(new Intent(this , LargeApksActivity.class));
    }

    private void JunkCleanerScreen(){
        startActivity(new Intent(this , JunkCleanActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back goes through the same ad gating as the cards, with BACK as the destination, so
        // NextScreen ends in BackScreen.
        action_name = BACK;
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!(FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ToolBarSetup(){
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);

        // The action bar's own title is hidden and this TextView shows a fixed title instead; the
        // up arrow it enables is handled in onOptionsItemSelected.
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Memory Booster");
        txt_actionTitle.setTextColor(getResources().getColor(R.color.colorAccent));
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false); //hide the title
        ab.setDisplayHomeAsUpEnabled(true); //show back button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed so it takes the same ad and finish
        // path as the system back key.
        if (item.getItemId() == android.R.id.home) {
            //when you push home button, this method is called
            onBackPressed();

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {

        // The counts are rescanned (unless a scan is still running) and the ad state is rechecked
        // on every resume, not only on the first creation.
        try {
            // The scan start and the ad setup both run inside the try, so an exception from either
            // is caught and the activity keeps running.
            super.onResume();
            callAsynk();
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }




    /**
     * Formats a byte count to two decimals with binary units: below 1024^2 bytes as Kb, below
     * 1024^3 as Mb, below 1024^4 as Gb. For example, 1572864 bytes gives 1.50 Mb and 0 gives 0.00
     * Kb. Counts of 1024^4 bytes or more return an empty string. The long is divided as a float.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;


        if (size < sizeMb)
            return df.format(size / sizeKb) + " Kb";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " Mb";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " Gb";

        return "";
    }


    // Compares the file size in whole megabytes against the given threshold
    public Boolean calculateFileSize_Check_Large(String filePath, int fileSize_in_mb) {
        File file = new File(filePath);

        // file.length() is divided as a long, so the fraction is dropped before the compare: 10.9
        // MB gives 10, which is not above a threshold of 10, while 11.0 MB gives 11 and is. A
        // missing file has length 0 and passes none of the thresholds used here.
        float file_size = file.length() / 1024 / 1024;
        Boolean is_larger = false;
        if (file_size > fileSize_in_mb) {
            is_larger = true;
        } else {
            is_larger = false;
        }

        return is_larger;
    }


    /**
     * Runs the scan off the main thread: onPreExecute zeroes the totals on the UI thread,
     * doInBackground fills them, and onPostExecute writes all five labels only after every scan
     * has returned.
     */
    private class GetAsynk extends AsyncTask<Void , Void, List<Object>> {
        private Context context;



        public GetAsynk(Context context) {
            this.context = context;
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
          // Media thresholds in whole megabytes: videos above 10, images above 1, audios above 6.
          fetchGalleryVideos();
          fetchGalleryImages();
          fetchGalleryAudios();
          // The file walk starts at the external storage root and collects documents, archives and
          // APKs in one pass.
          list_doc_data = findFiles(Environment.getExternalStorageDirectory());
          return list_doc_data;
        }



        @Override
        protected void onPostExecute(List<Object> objects) {
            super.onPostExecute(objects);
            // Each label shows the count and the byte total formatted by getStringSizeLengthFile.
            int_total_l_videos_txt.setText("Total Files "+Total_Large_Video_counter+"\n"+"Size :"+getStringSizeLengthFile(Total_Large_Video_Size));
            int_total_l_images_txt.setText("Total Files "+Total_Large_Image_counter+"\n"+"Size :"+getStringSizeLengthFile(Total_Large_Image_Size));
            int_total_l_audio_txt.setText("Total Files "+Total_Large_Audio_counter+"\n"+"Size :"+getStringSizeLengthFile(Total_Large_Audio_Size));
            int_total_l_docs_txt.setText("Total Files "+Total_Large_File_counter+"\n"+"Size :"+getStringSizeLengthFile(Total_Large_File_Size));
            int_total_l_apks_txt.setText("Total Files "+Total_Large_APK_counter+"\n"+"Size :"+getStringSizeLengthFile(Total_Large_APK_Size));


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Zeroing here, on the UI thread before doInBackground starts, makes each resume
            // report fresh totals instead of adding to the previous scan's.
            Total_Large_File_counter = 0;
            Total_Large_File_Size = 0;

            Total_Large_Video_counter = 0;
            Total_Large_Video_Size = 0;

            Total_Large_Image_counter = 0;
            Total_Large_Image_Size = 0;

            Total_Large_Audio_counter = 0;
            Total_Large_Audio_Size = 0;

            Total_Large_APK_counter = 0;
            Total_Large_APK_Size = 0;

        }
    }
    
    private void callAsynk() {
        // A scan still running from an earlier resume is left to finish: a second one would zero
        // the totals it is still adding to.
        if (getAsynk == null || getAsynk.getStatus() == AsyncTask.Status.FINISHED) {
            // A new task object is created for each run, since an AsyncTask instance can be
            // executed only once.
            getAsynk = new GetAsynk(this);
            getAsynk.execute();
        }
    }

    private void fetchGalleryVideos()  {

        // Reads the DATA path of every external video row and checks that file on disk; only files
        // over 10 whole megabytes add their byte length to the video totals. The sort order has no
        // effect on the sums.
        final String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,};

        final String orderBy = MediaStore.Video.Media.TITLE;

        Cursor cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy + " DESC");

        for(int i = 0 ; i<cursor.getCount();i++){
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

            Boolean is_large_file = calculateFileSize_Check_Large(cursor.getString(dataColumnIndex), 10);
            if(is_large_file){
                File file = new File(cursor.getString(dataColumnIndex));
                // The size comes from the file on disk, not from MediaStore, so a row whose file
                // is gone adds nothing.
                long file_size = file.length();
                Total_Large_Video_Size += file_size;
                Total_Large_Video_counter++;

            }
        }
        cursor.close();


    }

    private void fetchGalleryImages()  {

        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,};

        final String orderBy = MediaStore.Images.Media.DATE_TAKEN;

        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy +" DESC");
        for(int i = 0 ; i<cursor.getCount();i++){
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            // Threshold 1 means an image must reach 2 whole megabytes: 1.9 MB truncates to 1, and
            // 1 > 1 is false.
            Boolean is_large_file = calculateFileSize_Check_Large(cursor.getString(dataColumnIndex), 1);
            if(is_large_file){
                File file = new File(cursor.getString(dataColumnIndex));
                long file_size = file.length();
                Total_Large_Image_Size += file_size;
                Total_Large_Image_counter++;

            }
        }
        cursor.close();


    }

    private void fetchGalleryAudios()  {

        // Only the DATA path is read from each row; the size counted comes from the file itself.
        final String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE , MediaStore.Audio.Media.DURATION , MediaStore.Audio.Media.SIZE };

        final String orderBy = MediaStore.Audio.Media.TITLE;

        Cursor cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy +" DESC");
        for(int i = 0 ; i<cursor.getCount();i++){
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

            // Threshold 6 means audio files count from 7 whole megabytes up.
            Boolean is_large_file = calculateFileSize_Check_Large(cursor.getString(dataColumnIndex), 6);
            if(is_large_file){
                File file = new File(cursor.getString(dataColumnIndex));
                long file_size = file.length();
                Total_Large_Audio_Size += file_size;
                Total_Large_Audio_counter ++;

            }
        }
        cursor.close();



    }

    /**
     * Depth-first walk that recurses into each subdirectory as it is met; listFiles returns null
     * for unreadable directories, which are then skipped. Matching uses case-sensitive name
     * suffixes, so report.PDF is not counted.
     */
    public List<Object> findFiles(File dir){

        File listFile[] = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    findFiles(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".zip")
                            || listFile[i].getName().endsWith(".doc")
                            || listFile[i].getName().endsWith(".pdf")
                            || listFile[i].getName().endsWith(".rtf")
                            || listFile[i].getName().endsWith(".tex")
                            || listFile[i].getName().endsWith(".txt")
                            || listFile[i].getName().endsWith(".wks")
                            || listFile[i].getName().endsWith(".wpd")
                            || listFile[i].getName().endsWith(".jar")
                            || listFile[i].getName().endsWith(".ppt")
                            || listFile[i].getName().endsWith(".pptx")
                            || listFile[i].getName().endsWith(".xls")
                            || listFile[i].getName().endsWith(".rar")
                            || listFile[i].getName().endsWith(".rtf"))
                    {

                        // Documents and archives count only above 1 whole megabyte, the same cut
                        // as images.
                        Boolean is_large_file = calculateFileSize_Check_Large(listFile[i].getAbsolutePath().toString(), 1);
                        if(is_large_file){
                            Total_Large_File_counter ++;
                            File file = new File(listFile[i].getAbsolutePath().toString());
                            long file_size = file.length();
                            Total_Large_File_Size += file_size;
                        }

                    }else if(listFile[i].getName().endsWith(".apk")){
                        // APKs are counted at any size, with no threshold check.
                        Total_Large_APK_counter ++;
                        File file = new File(listFile[i].getAbsolutePath().toString());
                        long file_size = file.length();
                        Total_Large_APK_Size += file_size;

                    }
                }

            }
        }

        // Returns the list_doc_data object, which doInBackground stores back into the same field
        // and hands to onPostExecute.
        return list_doc_data;
    }



}
