/*
 * Finds large videos, images, audio files, documents and APK files on shared storage, and shows a
 * count and a total size for each on its own card. Tapping a card opens a detail screen for that
 * kind of file. A background task started from onResume zeroes ten count and size fields, walks
 * the video, image and audio stores, then walks external storage recursively. All of these steps
 * add into the same activity fields, which onPostExecute formats into the card texts on the main
 * thread. Each card tap, and the back key, sets OnNextPage before calling BackScreen, which uses
 * that value to choose where to go.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.cachedata.ui.JunkCleanActivity;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Memory_Booster_MainActivity extends AppCompatActivity {
    /**
     * Set to this instance on each resume. LoadAd builds its banner view from it, and the consent
     * flow is handed it.
     */
    public static Activity activity;
    Toolbar toolbar;
    TextView txt_actionTitle;

    RelativeLayout rel_ad_layout;
    AdRequest  banner_adRequest, interstitial_adRequest;
    InterstitialAd admob_interstitial;
    /**
     * Destination code read by BackScreen: 0 closes this screen and 1 to 6 open the video, image,
     * audio, document, APK and junk-clean screens. Any other value makes BackScreen do nothing.
     */
    int OnNextPage;

    private List<Object> list_doc_data;
    /** The scan started last; onResume starts another only once it has finished. */
    private GetAsynk getAsynk;
    TextView int_total_l_docs_txt,int_total_l_images_txt
            ,int_total_l_videos_txt,int_total_l_audio_txt,int_total_l_apks_txt;
    CardView card_view_catch,card_view_big_videos,card_view_big_images,
    card_view_big_audios,card_view_big_docs,card_view_big_apks;
    /**
     * Running totals written on the worker thread by the three fetch methods and findFiles, zeroed
     * in onPreExecute and read in onPostExecute. Sizes are byte sums of File.length(), not rounded
     * megabytes.
     */
    long Total_Large_File_counter,Total_Large_File_Size,
            Total_Large_Video_counter,Total_Large_Video_Size
            ,Total_Large_Image_counter,Total_Large_Image_Size
            ,Total_Large_Audio_counter,Total_Large_Audio_Size
    ,Total_Large_APK_counter,Total_Large_APK_Size;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memorybooster_main);

        ToolBarSetup();

        list_doc_data = new ArrayList<Object>();

        int_total_l_docs_txt=findViewById(R.id.int_total_l_docs_txt);
        int_total_l_images_txt=findViewById(R.id.int_total_l_images_txt);
        int_total_l_videos_txt=findViewById(R.id.int_total_l_videos_txt);
        int_total_l_audio_txt=findViewById(R.id.int_total_l_audio_txt);
        int_total_l_apks_txt=findViewById(R.id.int_total_l_apks_txt);


        card_view_big_videos = findViewById(R.id.card_view_big_videos);
        card_view_big_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects the large-videos screen in BackScreen. Each card below follows the same
                // pattern with its own code from 2 to 6.
                OnNextPage = 1;
                FastSave.getInstance().getBoolean("REMOVE_ADS",false);
                if (1 == 0) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        card_view_big_images = findViewById(R.id.card_view_big_images);
        card_view_big_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 2;
                FastSave.getInstance().getBoolean("REMOVE_ADS",false);
                if (1 == 0) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        card_view_big_audios = findViewById(R.id.card_view_big_audios);
        card_view_big_audios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 3;
                FastSave.getInstance().getBoolean("REMOVE_ADS",false);
                if (1 == 0) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        card_view_big_docs = findViewById(R.id.card_view_big_docs);
        card_view_big_docs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 4;
                FastSave.getInstance().getBoolean("REMOVE_ADS",false);
                if (1 == 0) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        card_view_big_apks = findViewById(R.id.card_view_big_apks);
        card_view_big_apks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 5;
                FastSave.getInstance().getBoolean("REMOVE_ADS",false);
                if (1 == 0) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        card_view_catch = findViewById(R.id.card_view_catch);
        card_view_catch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 6;
                FastSave.getInstance().getBoolean("REMOVE_ADS",false);
                if (1 == 0) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });





    }




    /**
     * Visits every row of the external video store by position and adds each file over the 10 MB
     * threshold to the video totals. A video therefore counts from 11 whole megabytes, which is
     * 11,534,336 bytes. The sort order has no effect on the sums.
     */
    private void fetchGalleryVideos() {
        String[] Projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};

        // The activity manages this cursor's lifecycle, which is why it is not closed here.
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                Projection, null, null, "title DESC");

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            int videoColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            Boolean is_large = calculateFileSize_Check_Large(cursor.getString(videoColumn),10);
            if (is_large) {
                File size_file = new File(cursor.getString(videoColumn));
                // The exact byte length goes into the total, so files just over the threshold are
                // not rounded up or down.
                Total_Large_Video_Size = Total_Large_Video_Size + size_file.length();
                Total_Large_Video_counter = Total_Large_Video_counter + 1;

            }

        }
    }

    /**
     * Uses a threshold of 1, so an image counts only from 2 whole megabytes, that is from
     * 2,097,152 bytes.
     */
    private void fetchGalleryImages() {
        String[] Projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Projection, null, null, "datetaken DESC");

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int imageColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            Boolean is_large = calculateFileSize_Check_Large(cursor.getString(imageColumn),1);
            if (is_large) {
                File size_file = new File(cursor.getString(imageColumn));
                Total_Large_Image_Size = Total_Large_Image_Size + size_file.length();
                Total_Large_Image_counter = Total_Large_Image_counter + 1;

            }
        }
    }
    /**
     * Audio uses a threshold of 6, so a track counts from 7 MB, that is 7,340,032 bytes. Of the
     * projected columns, only the DATA path is read.
     */
    private void fetchGalleryAudios() {
        String[] Projection = {MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE};
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                Projection, null, null, "title DESC");

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int audioColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            Boolean is_large = calculateFileSize_Check_Large(cursor.getString(audioColumn),6);
            if (is_large) {
                File size_file = new File(cursor.getString(audioColumn));
                Total_Large_Audio_Size = Total_Large_Audio_Size + size_file.length();
                Total_Large_Audio_counter = Total_Large_Audio_counter + 1;

            }
        }
    }

    /**
     * The toolbar's built-in title is turned off and the text is placed in the layout's own
     * TextView, in the accent colour. The up arrow is shown on the action bar.
     */
    private void ToolBarSetup() {

        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Memory Booster");
        txt_actionTitle.setTextColor(this.getResources().getColor(R.color.colorAccent));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Picks the smallest unit whose upper bound the byte count stays below, and prints two
     * decimals. For example, 5,242,880 bytes is not below 1,048,576, but it is below
     * 1,073,741,824, so it shows as 5.00 Mb. Zero bytes shows as 0.00 Kb.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;


        // The long value is widened to float for these comparisons and divisions, so very large
        // byte counts lose their low digits before formatting.
        if (size < sizeMb)
            return df.format(size / sizeKb) + " Kb";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " Mb";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " Gb";

        // Reached only at 2^40 bytes or more, so the card then shows nothing after the size label.
        return "";
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Code 0 makes BackScreen finish with no transition animation.
        OnNextPage = 0;
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        if (1 == 0) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }


    }

    /**
     * Runs the scan on a worker thread. The three media queries run first, then the disk walk, all
     * adding into the shared activity fields. Only after the scan ends does onPostExecute read
     * those fields on the main thread.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {
        private Context context;
        public GetAsynk(Context context) {
            this.context = context;
        }
        @Override
        protected List<Object> doInBackground(Void... voids) {
            fetchGalleryVideos();
            fetchGalleryImages();
            fetchGalleryAudios();
            // Walks the whole external storage tree. The document and APK totals come from this
            // walk, through the fields, not through the returned list.
            list_doc_data = findFiles(Environment.getExternalStorageDirectory());
            return list_doc_data;

        }

        /**
         * This runs on the main thread before doInBackground. The totals live in activity fields
         * and a task is started again on resume, so without this reset the counts would keep
         * growing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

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

        @Override
        protected void onPostExecute(List<Object> object) {
            super.onPostExecute(object);


            // Each card shows its count, then its size on the next line. For example, 3 videos
            // totalling 5,242,880 bytes read "Total Files 3" followed by "Size :5.00 Mb".
            int_total_l_videos_txt.setText( "Total Files "+ Total_Large_Video_counter+"\n"+"Size :" + getStringSizeLengthFile(Total_Large_Video_Size) );
            int_total_l_images_txt.setText( "Total Files "+ Total_Large_Image_counter+"\n"+"Size :" + getStringSizeLengthFile(Total_Large_Image_Size) );
            int_total_l_audio_txt.setText( "Total Files "+ Total_Large_Audio_counter+"\n"+"Size :" + getStringSizeLengthFile(Total_Large_Audio_Size) );
            int_total_l_docs_txt.setText( "Total Files "+ Total_Large_File_counter+"\n"+"Size :" + getStringSizeLengthFile(Total_Large_File_Size) );
            int_total_l_apks_txt.setText( "Total Files "+ Total_Large_APK_counter+"\n"+"Size :" + getStringSizeLengthFile(Total_Large_APK_Size) );
        }

    }

    private void callAsynk() {
        // A scan still running from an earlier resume is left to finish: a second one would zero
        // the totals it is still adding to.
        if (getAsynk == null || getAsynk.getStatus() == AsyncTask.Status.FINISHED) {
            getAsynk = new GetAsynk(Memory_Booster_MainActivity.this);
            getAsynk.execute();
        }
    }

    /**
     * Tests whether a file is strictly more than a whole number of megabytes. Both divisions are
     * integer divisions, so they truncate. A missing file has length 0 and is never large. A null
     * path makes the File constructor throw a NullPointerException.
     */
    public Boolean calculateFileSize_Check_Large(String filePath, int size) {
        Boolean is_large = false;
        File file = new File(filePath);

        // Get length of file in bytes
        long fileSizeInBytes = file.length();
        // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
        long fileSizeInKB = fileSizeInBytes / 1024;
        // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
        long fileSizeInMB = fileSizeInKB / 1024;

        // Worked example with size 10: 10,900,000 bytes becomes 10,644 KB, then 10 MB, which is
        // not over 10, so the result is false. 11,534,336 bytes becomes 11,264 KB, then 11 MB, so
        // the result is true.
        if (fileSizeInMB > size) {
            is_large = true;
        }


        return is_large;
    }


    /**
     * Walks the tree depth first. listFiles gives null for folders it cannot read, and those are
     * skipped. Suffix checks are case-sensitive, so a name ending in ".PDF" matches none of them.
     * Results build up in the total fields, not in the returned list.
     */
    public List<Object> findFiles(File folder) {
        File[] filesList = folder.listFiles();

        if (filesList != null) {
            for (int i = 0; i < filesList.length; i++) {
                if (filesList[i].isDirectory()) {
                    // Recursion depth follows folder nesting. The returned list is ignored here
                    // because this call also adds straight into the fields.
                    findFiles(filesList[i]);
                } else {
                    if (filesList[i].getName().endsWith(".zip") || filesList[i].getName().endsWith(".doc") || filesList[i].getName().endsWith(".pdf")
                            || filesList[i].getName().endsWith(".rtf") || filesList[i].getName().endsWith(".tex") || filesList[i].getName().endsWith(".txt")
                            || filesList[i].getName().endsWith(".wks") || filesList[i].getName().endsWith(".wpd") || filesList[i].getName().endsWith(".jar")
                            || filesList[i].getName().endsWith(".ppt") || filesList[i].getName().endsWith(".pptx") || filesList[i].getName().endsWith(".xls")
                            || filesList[i].getName().endsWith(".rar") || filesList[i].getName().endsWith(".rtf"))
                    {

                        // Uses the same over-1-MB rule as images, so a document or archive counts
                        // from 2,097,152 bytes.
                        Boolean is_large = calculateFileSize_Check_Large(filesList[i].getAbsolutePath().toString(), 1);
                        if (is_large) {
                            Total_Large_File_counter=Total_Large_File_counter+1;
                            File file = new File(filesList[i].getAbsolutePath().toString());
                            Total_Large_File_Size=Total_Large_File_Size+file.length();
                        }

                    }
                    else if(filesList[i].getName().endsWith(".apk"))
                    {

                        // Every APK is counted whatever its size, unlike the documents above.
                        // Because this is an else branch, a name matched by the document suffixes
                        // never reaches it.
                        Total_Large_APK_counter=Total_Large_APK_counter+1;
                        File file = new File(filesList[i].getAbsolutePath().toString());
                        Total_Large_APK_Size=Total_Large_APK_Size+file.length();
                    }

                }
            }
        }
        return list_doc_data;
    }

    /**
     * Loads ads only when the stored GOOGLE_PLAY_STORE_USERS_ONLY flag is true. Otherwise it
     * collapses the ad area.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)==true)
        {
            LoadAd();
        }
        else
        {
            HideViews();
        }
    }

    private  void AdMobConsent(){
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // The ad branch is never taken; the ad layout is always hidden
        if (1 == 0) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER",false)==true)
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)==true)
                    {
                        AdsProcess();
                    } else
                    {
                        EUGeneralClass.DoConsentProcess(this,activity);
                    }

                } else
                {
                    AdsProcess();
                }
            }
            else
            {
                HideViews();
            }
        } else
        {
            HideViews();
        }
    }

    private void HideViews()
    {
        // The layout is looked up on each call, so this works even if LoadAd never ran. GONE also
        // frees the space the area took up.
        rel_ad_layout=findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds one request for the banner and one for the interstitial. The "npa" = "1" extra asks
     * AdMob for non-personalised ads when that stored flag is set. Any exception stops the rest of
     * the setup and is only printed, so the screen carries on without ads.
     */
    private void LoadAd()
    {
        try
        {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)==true)
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Built from the static activity field. onResume assigns that field before it calls
            // AdMobConsent.
            AdView mAdView = new AdView(activity);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);

            // Requested before being added to the ad layout. The view still shows once the ad
            // arrives.
            mAdView.loadAd(banner_adRequest);
            rel_ad_layout=findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView);

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded() {

                }
                @Override
                public void onAdFailedToLoad(int error)
                {
                }

                // Closing the ad finishes the navigation that ShowInterstitialAd put off, using
                // whatever OnNextPage held when the ad opened.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Navigation either happens at once or waits for onAdClosed. When no interstitial exists or
     * none has loaded yet, BackScreen runs directly.
     */
    private void ShowInterstitialAd(){
        if (admob_interstitial!=null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Converts the screen width to density-independent pixels for the adaptive banner. For
     * example, 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void BackScreen()
    {
        switch(OnNextPage){
            case 0:

                finish();
                overridePendingTransition(0, 0);
                break;
            case 1:
                // startActivity keeps this screen on the back stack. Returning from the detail
                // screen resumes it, which starts a fresh scan once the previous one has finished.
                startActivity(new Intent(this,Gallery_Large_Videos_Activity.class));
                break;
            case 2:
                startActivity(new Intent(this,GalleryLargeResolution_Images_Activity.class));
                break;
            case 3:
                startActivity(new Intent(this,Gallery_Large_Audio_Activity.class));
                break;
            case 4:
                startActivity(new Intent(this,Gallery_Large_Doc_Activity.class));
                break;
            case 5:
                startActivity(new Intent(this,Gallery_Apks_Activity.class));
                break;
            case 6:
                startActivity(new Intent(this, JunkCleanActivity.class));
                break;

        }
    }

    /**
     * The scan restarts on every resume once the last one has finished, so the totals refresh after
     * returning from a detail screen. Exceptions are caught and their text discarded.
     */
    @Override
    public void onResume() {

        try {
            super.onResume();
            // Starts a scan unless one is still running. The totals on the cards keep their
            // previous text until the new scan posts.
            callAsynk();
            // Must come before AdMobConsent, because the ad and consent code reads this field.
            activity = Memory_Booster_MainActivity.this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();

        }
    }
}
