/*
 * Shows how the device's internal storage is split among system apps, installed apps, videos,
 * images, music, documents and others, as one text per category and a segmented bar. onCreate
 * reads StatFs totals for the system root, the data directory and a removable card, if one is
 * found, into static fields. onResume first redraws the bar from percentage strings that the last
 * scan left in the default SharedPreferences, then starts a background task. That task zeroes the
 * static totals, sums media file lengths from MediaStore, walks the external storage root for
 * documents and other files, and adds apk lengths per package. When it ends, a main-thread Handler
 * turns the totals into percentages of internal memory, updates the texts, stores the percentages
 * and redraws the bar, while card taps and the back key set a page code that BackScreen acts on.
 */
package com.syviza.tools.storagespace.nb;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.broooapps.lineargraphview2.DataModel;
import com.broooapps.lineargraphview2.LinearGraphView;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Audio_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Doc_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Inst_Apps_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Others_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Pic_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.GallerySystemAppsActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Video_Activity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Scan results live in static fields, so the background task, the handler and any later instance
 * of this screen read and write the same totals.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Category labels that messageHandler fills with a name, a newline and the text from
     * AppHelper.Size_Converter; int_app_used_memory_txt shows the used internal total.
     */
    TextView int_st_title_txt, install_title_txt, video_title_txt, pic_title_txt, music_title_txt, doc_title_txt, other_title_txt, int_app_used_memory_txt;

    LinearGraphView linear_graph_view_data_used;
    /**
     * True when AppHelper.isRemovableSDCardAvailable gave a non-empty path other than the text
     * "null"; it decides whether GET_All_Size reads the removable card.
     */
    boolean sdcard_Aval;
    /**
     * The default preferences hold the last scan's percentages as strings under keys such as
     * AUDIO_SIZE, so Update_Graph can draw the bar before a new scan ends.
     */
    static SharedPreferences share;
    static SharedPreferences.Editor editor;
    /**
     * Byte totals that the background task adds to and messageHandler reads; onPreExecute zeroes
     * them before each scan so sums from an earlier scan do not carry over.
     */
    static long Total_System_Apps_Size = 0, Total_Installed_Apps_Size = 0, Total_Used_Size = 0;
    /**
     * Length of the last single file added to a category; the document and other branches of the
     * walk assign these.
     */
    static long temp_doc_size = 0, temp_audio_size = 0, temp_img_size = 0, temp_apk_size = 0, temp_video_size = 0, temp_other_size = 0;
    static long Document_Size = 0, Audio_Size = 0, Image_Size = 0, Apk_Size = 0, App_Size = 0, Video_Size = 0, Other_Size = 0;
    /**
     * Per-package sizes written by PkgSizeObserver; appSize is cache plus data plus code size of
     * the package reported last.
     */
    long appSize = 0, appcachesize = 0, appcodesize = 0, appdatasize = 0, appexternalsize = 0;
    /**
     * Byte totals from StatFs set in GET_All_Size: Internal for the data directory, Sdcard for the
     * removable card (only when one is found), Os for the system root; in each case Used is Total
     * minus Free.
     */
    static long UsedInternalMemory, TotalInternalMemory, FreeInternalMemory, UsedSdcardMemory, TotalSdcardMemory;
    static long FreeSdcardMemory, TotalOsMemory, FreeOsMemory, UsedOsMemory;
    /**
     * File counts per category, raised by the media queries and the file walk.
     */
    static int temp_total_apk = 0, temp_total_audio = 0, temp_total_video = 0, temp_total_img = 0, temp_total_doc = 0, temp_total_other = 0;
    /**
     * Set to the current instance on each resume.
     */
    public static Activity activity;
    Toolbar toolbar;

    CardView card_view_sys_apps, card_view_ins_apps, card_view_video_apps, card_view_pic_apps, card_view_music_apps, card_view_doc_apps,
            card_view_other_apps;

    /**
     * Stored in onCreate so the background task can list packages and look up their application
     * info.
     */
    static PackageManager packageManager;
    /**
     * Root of the file walk and the path prefix for the three MediaStore filters; it is set in
     * onCreate, before onResume starts the first scan.
     */
    static File extStore;

    TextView txt_actionTitle;

    /**
     * Destination code read by BackScreen: 0 finishes, and 1 to 7 open the system apps, installed
     * apps, video, pictures, documents, others and music screens, in that order.
     */
    int OnNextPage;

    RelativeLayout rel_ad_layout;

    /**
     * Built in LoadAd; ShowInterstitialAd falls back to BackScreen while it is null or not yet
     * loaded.
     */
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Code 0 makes BackScreen call finish with no transition, after the default back handling
        // has already run.
        OnNextPage = 0;
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Interstitial ads are switched off
        if (false) {
            ShowInterstitialAd();
        } else
            BackScreen();
    }

    /**
     * Wires the views and the seven category cards, detects a removable card and reads the volume
     * totals; the scan itself starts in onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ToolBarSetup();

        // The preferences and the package manager go into static fields here, before onResume,
        // where Update_Graph and the scan task read them.
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        packageManager = getPackageManager();

        int_st_title_txt = findViewById(R.id.int_st_title_txt);
        install_title_txt = findViewById(R.id.install_title_txt);
        video_title_txt = findViewById(R.id.video_title_txt);
        pic_title_txt = findViewById(R.id.pic_title_txt);
        music_title_txt = findViewById(R.id.music_title_txt);
        doc_title_txt = findViewById(R.id.doc_title_txt);
        other_title_txt = findViewById(R.id.other_title_txt);

        int_app_used_memory_txt = findViewById(R.id.int_app_used_memory_txt);

        linear_graph_view_data_used = findViewById(R.id.linear_graph_view_data_used);

        card_view_sys_apps = findViewById(R.id.card_view_sys_apps);
        // Each card stores its page code and routes through BackScreen, the same path that the
        // back key takes.
        card_view_sys_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 1;

                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                if (false) {
                    ShowInterstitialAd();
                } else
                    BackScreen();

            }
        });

        card_view_ins_apps = findViewById(R.id.card_view_ins_apps);
        card_view_ins_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 2;
                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                if (false) {
                    ShowInterstitialAd();
                } else
                    BackScreen();

            }
        });

        card_view_video_apps = findViewById(R.id.card_view_video_apps);
        card_view_video_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 3;
                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                if (false) {
                    ShowInterstitialAd();
                } else
                    BackScreen();
            }
        });

        card_view_pic_apps = findViewById(R.id.card_view_pic_apps);
        card_view_pic_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 4;
                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                if (false) {
                    ShowInterstitialAd();
                } else
                    BackScreen();
            }
        });

        card_view_doc_apps = findViewById(R.id.card_view_doc_apps);
        card_view_doc_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 5;
                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                if (false) {
                    ShowInterstitialAd();
                } else
                    BackScreen();
            }
        });

        card_view_other_apps = findViewById(R.id.card_view_other_apps);
        card_view_other_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 6;
                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                if (false) {
                    ShowInterstitialAd();
                } else
                    BackScreen();
            }
        });

        card_view_music_apps = findViewById(R.id.card_view_music_apps);
        card_view_music_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextPage = 7;
                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                if (false) {
                    ShowInterstitialAd();
                } else
                    BackScreen();
            }
        });

        // A null, empty or literal "null" result counts as no card, so GET_All_Size skips the
        // StatFs for it.
        String temp_path = AppHelper.isRemovableSDCardAvailable(this);
        if (temp_path == null || temp_path.isEmpty() || temp_path.equals("null")) {
            sdcard_Aval = false;
        } else {
            sdcard_Aval = true;
        }

        extStore = Environment.getExternalStorageDirectory();

        // Fills the static memory totals that messageHandler later divides by; this runs once per
        // creation, not on each resume.
        GET_All_Size(sdcard_Aval);
    }

    /**
     * Replaces the default title with a custom text view and turns on the home-as-up arrow, whose
     * press arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);

        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Used Memory Detail");
        txt_actionTitle.setTextColor(getResources().getColor(R.color.colorAccent));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes to onBackPressed, so the arrow and the back key share one path; other items
        // fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Exceptions from the whole resume path, super.onResume included, are caught and dropped.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();

            // Draws the bar from the percentages that the previous scan stored, or from the
            // default "2" for every category if no scan has stored any yet.
            Update_Graph();

            // A new task is started on a resume unless the last one still runs, as onPreExecute
            // zeroes the shared totals before each scan.
            Get_All_File_N_Size();

            activity = this;
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Runs on each resume and, with its condition constant true, calls HideViews, so the ad
     * container is gone.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        //Hide Ads
        if (true) {
            HideViews();
            //Ads Configure
        } else {
            //Check For Online or Not
            if (EUGeneralClass.isOnline(this)) {
                //Check For EU Consent
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    //If Already Selected
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        //Call Dialog
                        EUGeneralClass.DoConsentProcess(this, activity);
                    }
                } else {//Non EU Countries
                    AdsProcess();
                }
            } else {
                //Hide Views
                HideViews();
            }
        }
    }

    /**
     * Loads banner and interstitial only when the stored GOOGLE_PLAY_STORE_USERS_ONLY flag is
     * true, and it defaults to false; otherwise the ad container is hidden.
     */
    private void AdsProcess() {
        boolean Play_Store_User = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

        if (Play_Store_User)
            LoadAd();
        else
            HideViews();
    }

    /**
     * Reads three volumes with StatFs: the system root, the data directory and, when sdcard_Aval
     * is true, the removable card path fetched again from AppHelper. Free counts the available
     * blocks, so Used is Total minus what apps may still write.
     */
    private void GET_All_Size(boolean sdcard_Aval) {

        StatFs os_stat = new StatFs(Environment.getRootDirectory().getPath());
        File data_dPath = Environment.getDataDirectory();
        StatFs internalstat = new StatFs(data_dPath.getPath());
        StatFs external_stat = null;

        if (sdcard_Aval) {
            String temp_path = AppHelper.isRemovableSDCardAvailable(this);
            File file_path = new File(temp_path);
            external_stat = new StatFs(file_path.getPath());
        }

        // Before API 18 only the int getters exist, so each factor is widened to long before
        // multiplying: 2,000,000 blocks of 4096 bytes is 8,192,000,000, past the int limit of
        // 2,147,483,647.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

            int osTotalBlocks;
            int osAvailableBlocks, osBlockSize;
            long os_total_size, os_free_size;
            osTotalBlocks = os_stat.getBlockCount();
            osBlockSize = os_stat.getBlockSize();
            osAvailableBlocks = os_stat.getAvailableBlocks();
            os_total_size = (long) osTotalBlocks * (long) osBlockSize;
            os_free_size = (long) osAvailableBlocks * (long) osBlockSize;
            TotalOsMemory = os_total_size;
            FreeOsMemory = os_free_size;
            UsedOsMemory = TotalOsMemory - FreeOsMemory;

            int Total_Internal_Blocks, Internal_Block_Size, Available_Internal_Blocks;
            long Internal_Memory_Total, Internal_Memory_Avl;
            Total_Internal_Blocks = internalstat.getBlockCount();
            Internal_Block_Size = internalstat.getBlockSize();
            Available_Internal_Blocks = internalstat.getAvailableBlocks();
            Internal_Memory_Total = (long) Total_Internal_Blocks * (long) Internal_Block_Size;
            Internal_Memory_Avl = (long) Available_Internal_Blocks * (long) Internal_Block_Size;
            TotalInternalMemory = Internal_Memory_Total;
            FreeInternalMemory = Internal_Memory_Avl;
            UsedInternalMemory = TotalInternalMemory - FreeInternalMemory;

            if (sdcard_Aval) {
                int Total_External_Blocks, External_Block_Size, Available_External_Blocks;
                long External_Memory_Total, External_Memory_Avl;
                Total_External_Blocks = external_stat.getBlockCount();
                External_Block_Size = external_stat.getBlockSize();
                Available_External_Blocks = external_stat.getAvailableBlocks();
                External_Memory_Total = (long) Total_External_Blocks * (long) External_Block_Size;
                External_Memory_Avl = (long) Available_External_Blocks * (long) External_Block_Size;
                TotalSdcardMemory = External_Memory_Total;
                FreeSdcardMemory = External_Memory_Avl;
                UsedSdcardMemory = TotalSdcardMemory - FreeSdcardMemory;
            }
        } else {
            // From API 18 the long getters give the same products without casts.
            TotalOsMemory = os_stat.getBlockCountLong() * os_stat.getBlockSizeLong();
            FreeOsMemory = os_stat.getAvailableBlocksLong() * os_stat.getBlockSizeLong();
            UsedOsMemory = TotalOsMemory - FreeOsMemory;

            TotalInternalMemory = internalstat.getBlockCountLong() * internalstat.getBlockSizeLong();
            FreeInternalMemory = internalstat.getAvailableBlocksLong() * internalstat.getBlockSizeLong();
            UsedInternalMemory = TotalInternalMemory - FreeInternalMemory;
            if (sdcard_Aval) {
                TotalSdcardMemory = external_stat.getBlockCountLong() * external_stat.getBlockSizeLong();
                FreeSdcardMemory = external_stat.getAvailableBlocksLong() * external_stat.getBlockSizeLong();
                UsedSdcardMemory = TotalSdcardMemory - FreeSdcardMemory;
            }
        }

        // Integer division by 1024*1024 drops the remainder before the float conversion, so both
        // sizes are whole MiB: with 38,147 MiB used of 65,536, the percentage is 3,814,700 /
        // 65,536 = 58.2077.
        float totalInternalMb = TotalInternalMemory / (1024 * 1024);
        String Used_Memory_percentage = String.valueOf(((UsedInternalMemory / (1024 * 1024)) * 100) / totalInternalMb);
        // The "##.##" pattern keeps at most two fraction digits, so 58.206 becomes "58.21" before
        // the value is parsed back as a float; US symbols keep the point that parseFloat reads.
        String used_memory_percentage = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.parseFloat(Used_Memory_percentage));

        List<DataModel> dataModels = new ArrayList<DataModel>();

        // Math.round gives the nearest whole percent, so 58.21 becomes 58 and 58.5 becomes 59.
        int x_used_memory = Math.round(Float.parseFloat(used_memory_percentage));

        dataModels.add(new DataModel("One", "#64b5f6", x_used_memory));

    }


    /**
     * Rebuilds the bar from the percentage strings that messageHandler saved, and a missing key
     * reads as "2". Each value goes through the two-decimal format and then Math.round, so a
     * stored "12.496" becomes "12.5" and then 13.
     */
    private void Update_Graph() {

        long totalInternalMb = TotalInternalMemory / (1024 * 1024);
        String Audio_used_percentage_temp = share.getString("AUDIO_SIZE", "2");
        String Video_used_percentage_temp = share.getString("VIDEO_SIZE", "2");
        String Pic_used_percentage_temp = share.getString("PIC_SIZE", "2");
        String Apk_used_percentage_temp = share.getString("APK_SIZE", "2");
        String Doc_used_percentage_temp = share.getString("DOC_SIZE", "2");
        String Other_used_percentage_temp = share.getString("OTHER_SIZE", "2");
        String App_System_used_percentage_temp = share.getString("APP_SYSTEM_SIZE", "2");
        String App_Ins_used_percentage_temp = share.getString("APP_INSTALLED_SIZE", "2");

        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        String APP_System_Memory_percentage = df.format(Float.parseFloat(App_System_used_percentage_temp));
        String APP_Installed_Memory_percentage = df.format(Float.parseFloat(App_Ins_used_percentage_temp));
        String audio_used_percentage = df.format(Float.parseFloat(Audio_used_percentage_temp));
        String video_used_percentage = df.format(Float.parseFloat(Video_used_percentage_temp));
        String pic_used_percentage = df.format(Float.parseFloat(Pic_used_percentage_temp));
        String doc_used_percentage = df.format(Float.parseFloat(Doc_used_percentage_temp));
        String other_used_percentage = df.format(Float.parseFloat(Other_used_percentage_temp));

        List<DataModel> dataModels = new ArrayList<DataModel>();

        int x_sys_App_used = Math.round(Float.parseFloat(APP_System_Memory_percentage));
        int x_Ins_App_used = Math.round(Float.parseFloat(APP_Installed_Memory_percentage));
        int x_Audio_App_used = Math.round(Float.parseFloat(audio_used_percentage));
        int x_Video_App_used = Math.round(Float.parseFloat(video_used_percentage));
        int x_Pic_App_used = Math.round(Float.parseFloat(pic_used_percentage));
        int x_Doc_App_used = Math.round(Float.parseFloat(doc_used_percentage));
        int x_Other_App_used = Math.round(Float.parseFloat(other_used_percentage));

        // Segments are added as system, installed, video, pictures, audio, documents and others;
        // the label strings do not follow that order.
        dataModels.add(new DataModel("One", "#007AFF", x_sys_App_used));
        dataModels.add(new DataModel("Two", "#AF52DE", x_Ins_App_used));
        dataModels.add(new DataModel("Four", "#F5D556", x_Video_App_used));
        dataModels.add(new DataModel("Five", "#FE2C55", x_Pic_App_used));
        dataModels.add(new DataModel("Three", "#35C759", x_Audio_App_used));
        dataModels.add(new DataModel("Six", "#F5A73B", x_Doc_App_used));
        dataModels.add(new DataModel("Seven", "#66FFCC", x_Other_App_used));

        // The range end is the sum of the seven rounded values, not 100; with the default "2" for
        // every category the sum is 14 and each segment holds 2 of it.
        int graphRangeEnd = x_sys_App_used + x_Ins_App_used + x_Audio_App_used + x_Video_App_used + x_Pic_App_used + x_Doc_App_used + x_Other_App_used;

        linear_graph_view_data_used.setData(dataModels, graphRangeEnd);

    }


    /**
     * Returns the length in bytes of a file, or by recursion the total of all plain files beneath
     * a directory, and 0 for a path that is neither. A folder that holds a 100-byte file and a
     * subfolder with a 50-byte file yields 150.
     */
    public static long getFileFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file != null && file.isDirectory()) {
                    size += getFileFolderSize(file);
                } else if (file != null && file.isFile()) {
                    size += file.length();
                }
            }
        } else if (dir.isFile()) {
            size += dir.length();
        }
        return size;
    }

    /**
     * Takes one package's PackageStats and adds its cache (internal plus external), data and code
     * sizes to Total_Installed_Apps_Size.
     */
    private class PkgSizeObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            appcachesize = pStats.cacheSize + pStats.externalCacheSize;
            appdatasize = pStats.dataSize;
            appcodesize = pStats.codeSize;
            appSize = appcachesize + appdatasize + appcodesize;
            Total_Installed_Apps_Size = Total_Installed_Apps_Size + appSize;
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to the main thread's looper and may update views. Only message 1, which is sent when
     * the scan ends, is handled.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                long check_sys_size = Total_System_Apps_Size;
                long check_app_size = Total_Installed_Apps_Size;

                long check_video_size = Video_Size;
                long check_pic_size = Image_Size;
                long check_music_size = Audio_Size;
                long check_doc_size = Document_Size;
                long check_other_size = Other_Size;

                int_app_used_memory_txt.setText("Used Memory :" + AppHelper.Size_Converter(UsedInternalMemory));

                // Each percentage is a category's whole MiB times 100, divided by the total
                // internal MiB: 2,048 MiB of video on 65,536 MiB gives 204,800 / 65,536 = 3.125.
                float totalInternalMb = TotalInternalMemory / (1024 * 1024);

                String Audio_used_percentage = String.valueOf(((Audio_Size / (1024 * 1024)) * 100) / totalInternalMb);
                String Video_used_percentage = String.valueOf(((Video_Size / (1024 * 1024)) * 100) / totalInternalMb);
                String Pic_used_percentage = String.valueOf(((Image_Size / (1024 * 1024)) * 100) / totalInternalMb);
                String Apk_used_percentage = String.valueOf(((Apk_Size / (1024 * 1024)) * 100) / totalInternalMb);
                String Doc_used_percentage = String.valueOf(((Document_Size / (1024 * 1024)) * 100) / totalInternalMb);
                String App_System_used_percentage = String.valueOf(((Total_System_Apps_Size / (1024 * 1024)) * 100) / totalInternalMb);
                String App_Ins_used_percentage = String.valueOf(((Total_Installed_Apps_Size / (1024 * 1024)) * 100) / totalInternalMb);

                // Others is a remainder, used internal bytes minus audio, video, images, documents
                // and installed apps, so it replaces the sum the walk built up. System apps and
                // apk sizes are not subtracted.
                long check_total = Audio_Size + Video_Size + Image_Size + Document_Size + Total_Installed_Apps_Size;

                Other_Size = UsedInternalMemory - check_total;

                String Other_used_percentage = String.valueOf(((Other_Size / (1024 * 1024)) * 100) / totalInternalMb);

                int_st_title_txt.setText("System App\n" + AppHelper.Size_Converter(Total_System_Apps_Size));
                install_title_txt.setText("Installed App\n" + AppHelper.Size_Converter(Total_Installed_Apps_Size));
                video_title_txt.setText("Video \n" + AppHelper.Size_Converter(Video_Size));
                pic_title_txt.setText("Images \n" + AppHelper.Size_Converter(Image_Size));
                music_title_txt.setText("Music \n" + AppHelper.Size_Converter(Audio_Size));
                doc_title_txt.setText("Document\n" + AppHelper.Size_Converter(Document_Size));
                other_title_txt.setText("Others\n" + AppHelper.Size_Converter(Other_Size));

                // Percentages are stored as the raw String.valueOf text and committed
                // synchronously before the bar is drawn, so the next onResume can redraw the bar
                // without a scan.
                editor = share.edit();
                editor.putString("AUDIO_SIZE", Audio_used_percentage);
                editor.putString("VIDEO_SIZE", Video_used_percentage);
                editor.putString("PIC_SIZE", Pic_used_percentage);
                editor.putString("APK_SIZE", Apk_used_percentage);
                editor.putString("DOC_SIZE", Doc_used_percentage);
                editor.putString("OTHER_SIZE", Other_used_percentage);
                editor.putString("APP_SYSTEM_SIZE", App_System_used_percentage);
                editor.putString("APP_INSTALLED_SIZE", App_Ins_used_percentage);
                editor.commit();

                // The format, rounding and segment order match Update_Graph, so a stored value
                // redrawn on a later resume yields the same bar.
                DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

                String APP_System_Memory_percentage = df.format(Float.parseFloat(App_System_used_percentage));
                String APP_Installed_Memory_percentage = df.format(Float.parseFloat(App_Ins_used_percentage));
                String audio_used_percentage = df.format(Float.parseFloat(Audio_used_percentage));
                String video_used_percentage = df.format(Float.parseFloat(Video_used_percentage));
                String pic_used_percentage = df.format(Float.parseFloat(Pic_used_percentage));
                String doc_used_percentage = df.format(Float.parseFloat(Doc_used_percentage));
                String other_used_percentage = df.format(Float.parseFloat(Other_used_percentage));

                List<DataModel> dataModels = new ArrayList<DataModel>();

                int x_sys_App_used = Math.round(Float.parseFloat(APP_System_Memory_percentage));
                int x_Ins_App_used = Math.round(Float.parseFloat(APP_Installed_Memory_percentage));
                int x_Audio_App_used = Math.round(Float.parseFloat(audio_used_percentage));
                int x_Video_App_used = Math.round(Float.parseFloat(video_used_percentage));
                int x_Pic_App_used = Math.round(Float.parseFloat(pic_used_percentage));
                int x_Doc_App_used = Math.round(Float.parseFloat(doc_used_percentage));
                int x_Other_App_used = Math.round(Float.parseFloat(other_used_percentage));

                dataModels.add(new DataModel("One", "#007AFF", x_sys_App_used));
                dataModels.add(new DataModel("Two", "#AF52DE", x_Ins_App_used));
                dataModels.add(new DataModel("Four", "#F5D556", x_Video_App_used));
                dataModels.add(new DataModel("Five", "#FE2C55", x_Pic_App_used));
                dataModels.add(new DataModel("Three", "#35C759", x_Audio_App_used));
                dataModels.add(new DataModel("Six", "#F5A73B", x_Doc_App_used));
                dataModels.add(new DataModel("Seven", "#66FFCC", x_Other_App_used));

                int graphRangeEnd = x_sys_App_used + x_Ins_App_used + x_Audio_App_used + x_Video_App_used + x_Pic_App_used + x_Doc_App_used + x_Other_App_used;

                linear_graph_view_data_used.setData(dataModels, graphRangeEnd);

            }
        }

    };

    /**
     * Runs the scan off the main thread: media totals from MediaStore, then the file walk, then
     * apk lengths per package. It returns no value; every result goes through the static totals,
     * and messageHandler is told when the scan is done.
     */
    private class Get_ALL_FILE_SIZE extends AsyncTask<String, Void, String> {
        /**
         * Runs on the main thread before doInBackground, so the totals start at zero for this
         * scan.
         */
        protected void onPreExecute() {

            Image_Size = 0;
            Video_Size = 0;
            Document_Size = 0;
            App_Size = 0;
            Apk_Size = 0;
            Audio_Size = 0;
            Other_Size = 0;
            temp_other_size = 0;
            Total_Used_Size = 0;
            Total_System_Apps_Size = 0;
            Total_Installed_Apps_Size = 0;

        }

        @Override
        protected String doInBackground(String... params) {

            // Media are summed first; the walk after them skips the same image, video and audio
            // suffixes, leaving those files to the media totals.
            fetchGalleryVideos();
            fetchGalleryImages();
            fetchGalleryAudios();

            Get_All_Data_Size(extStore);

            // Only packageName is used from each listed entry; the application info is fetched
            // separately below.
            List<PackageInfo> packInfos = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

            for (PackageInfo packageInfo : packInfos) {
                ApplicationInfo app = null;
                // AppHelper.isSystemPackage splits the packages, and each apk's length at
                // publicSourceDir goes to the system or the installed total. If the name lookup
                // fails, app stays null, and the NullPointerException from reading publicSourceDir
                // lands in the outer catch, so that package adds nothing.
                if (AppHelper.isSystemPackage(packageInfo)) {
                    try {
                        try {
                            app = packageManager.getApplicationInfo(packageInfo.packageName.toString(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        File apk_file = new File(app.publicSourceDir);
                        // File.length returns 0 for a path that does not exist, so a missing apk
                        // adds 0.
                        long size = apk_file.length();
                        Total_System_Apps_Size = Total_System_Apps_Size + size;

                    } catch (Exception e) {
                    }

                } else {
                    try {
                        try {
                            app = packageManager.getApplicationInfo(packageInfo.packageName.toString(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        File apk_file = new File(app.publicSourceDir);
                        long size = apk_file.length();
                        Total_Installed_Apps_Size = Total_Installed_Apps_Size + size;

                    } catch (Exception e) {
                    }

                }
            }

            return null;
        }

        protected void onProgressUpdate(Void... voids) {

        }

        protected void onPostExecute(String result) {
            // onPostExecute already runs on the main thread; the message hands the text and bar
            // updates to messageHandler.
            messageHandler.sendEmptyMessage(1);

        }
    }

    /**
     * Held so that its status can be checked before another scan is started.
     */
    Get_ALL_FILE_SIZE get_all_file_size;

    private void Get_All_File_N_Size() {
        // An AsyncTask instance can be executed only once, so each call builds a new one, once
        // the last one has finished.
        if (get_all_file_size == null || get_all_file_size.getStatus() == AsyncTask.Status.FINISHED) {
            get_all_file_size = new Get_ALL_FILE_SIZE();
            get_all_file_size.execute("");
        }
    }

    /**
     * Walks dir depth-first: directories recurse, and other entries are sorted by the suffix of
     * their absolute path. Image, video and audio suffixes add nothing here, document suffixes add
     * the file length to Document_Size, and the rest add to Other_Size. The checks are
     * case-sensitive, so "IMG.JPG" falls into others.
     */
    private static void Get_All_Data_Size(File dir) {

        // listFiles gives null for an unreadable path or a non-directory; that case and an empty
        // folder add nothing.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (File file : listFile) {
                if (file != null && file.isDirectory()) {
                    Get_All_Data_Size(file);
                } else {

                    // Images, videos and audio are counted through MediaStore
                    if (file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".png")
                            || file.getAbsolutePath().endsWith(".jpeg")) {

                    } else if (file.getAbsolutePath().endsWith(".mp4") || file.getAbsolutePath().endsWith(".3gp")
                            || file.getAbsolutePath().endsWith(".mkv") || file.getAbsolutePath().endsWith(".avi")
                            || file.getAbsolutePath().endsWith(".webm")) {

                    } else if (file.getAbsolutePath().endsWith(".mp3") || file.getAbsolutePath().endsWith(".ogg")
                            || file.getAbsolutePath().endsWith(".wav") || file.getAbsolutePath().endsWith(".m4a")
                            || file.getAbsolutePath().endsWith(".mid") || file.getAbsolutePath().endsWith(".aac")
                            || file.getAbsolutePath().endsWith(".flac")) {

                    } else if (file.getAbsolutePath().endsWith(".zip") || file.getAbsolutePath().endsWith(".doc")
                            || file.getAbsolutePath().endsWith(".pdf") || file.getAbsolutePath().endsWith(".rtf")
                            || file.getAbsolutePath().endsWith(".tex") || file.getAbsolutePath().endsWith(".txt")
                            || file.getAbsolutePath().endsWith(".wks") || file.getAbsolutePath().endsWith(".wpd")
                            || file.getAbsolutePath().endsWith(".jar") || file.getAbsolutePath().endsWith(".ppt")
                            || file.getAbsolutePath().endsWith(".pptx") || file.getAbsolutePath().endsWith(".xls")
                            || file.getAbsolutePath().endsWith(".rar") || file.getAbsolutePath().endsWith(".rtf")) {
                        temp_doc_size = file.length();
                        Document_Size = Document_Size + temp_doc_size;
                        temp_total_doc++;

                    } else {
                        // For an entry that is not a directory, getFileFolderSize returns its
                        // length, or 0 if it is not a plain file either.
                        temp_other_size = getFileFolderSize(file);
                        Other_Size = Other_Size + temp_other_size;
                        temp_total_other++;

                    }
                }
            }

        }
    }

    /**
     * Queries the external video table for DATA paths under extStore, adds each file's length on
     * disk to Video_Size and counts one video per row.
     */
    private void fetchGalleryVideos() {

        String[] projection = {
                MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media._ID
        };
        String orderBy = MediaStore.Video.Media.TITLE + " DESC";
        // The external volume also holds the media of a removable card, so only rows under extStore
        // (on the data partition) are summed. The sort order has no effect on the total.
        String filter = MediaStore.Video.Media.DATA + " LIKE ?"; // WHERE clause; which rows to return
        // For a root path P the argument is P/%, so the SQL LIKE matches rows whose path starts
        // with P and a slash.
        String[] filterArgs = {extStore.getPath() + "/%"}; // WHERE clause arguments
        // managedQuery ties the cursor to this activity's lifecycle, and it is not closed in this
        // method.
        @SuppressWarnings("deprecation") Cursor cursor = managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, filter,
                filterArgs, orderBy);

        // The cursor is read by position from 0 to count - 1, and a row whose file is gone adds 0
        // because File.length returns 0.
        int count = cursor.getCount();

        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor
                    .getColumnIndex(MediaStore.Video.Media.DATA);
            File file = new File(cursor.getString(dataColumnIndex));

            long size = file.length();
            Video_Size = Video_Size + size;
            temp_total_video++;

        }

    }

    /**
     * Sums every image row under extStore, as for videos; the ordering does not change the total.
     */
    private void fetchGalleryImages() {

        // Only DATA is read from each row; the byte count comes from the file itself.
        String[] projection = {
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID
        };
        String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        String filter = MediaStore.Images.Media.DATA + " LIKE ?"; // WHERE clause; which rows to return
        String[] filterArgs = {extStore.getPath() + "/%"}; // WHERE clause arguments
        @SuppressWarnings("deprecation") Cursor cursor = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, filter,
                filterArgs, orderBy);

        int count = cursor.getCount();

        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            File file = new File(cursor.getString(dataColumnIndex));
            long size = file.length();
            Image_Size = Image_Size + size;

            temp_total_img++;

        }

    }

    /**
     * Sums audio rows whose DATA path lies under extStore into Audio_Size by File.length, counting
     * one per row, the same way as for videos.
     */
    private void fetchGalleryAudios() {

        String[] projection = {
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, // Name
                MediaStore.Audio.Media.DURATION, // duration
                MediaStore.Audio.Media.SIZE

        };
        String orderBy = MediaStore.Audio.Media.TITLE + " DESC";
        String filter = MediaStore.Audio.Media.DATA + " LIKE ?"; // WHERE clause; which rows to return
        String[] filterArgs = {extStore.getPath() + "/%"}; // WHERE clause arguments
        @SuppressWarnings("deprecation") Cursor cursor = managedQuery(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, filter,
                filterArgs, orderBy);

        int count = cursor.getCount();

        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA);
            File file = new File(cursor.getString(dataColumnIndex));

            long size = file.length();
            Audio_Size = Audio_Size + size;
            temp_total_audio++;

        }

    }

    private AdSize getAdSize() {
        // Screen width in dp is used as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates: 1080 pixels at density 2.75 is 392.7, so the width is 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds one request for the banner and one for the interstitial, adds an adaptive banner to
     * ad_layout and starts loading the interstitial. When SHOW_NON_PERSONALIZE_ADS is true, both
     * requests carry npa=1 in the adapter extras.
     */
    private void LoadAd() {

        try {
            //Common Ad Request for Banner And Interstitial
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            //Banner Ads
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());

            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView);

            //Interstitial Ad
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // Closing the interstitial continues to the screen that OnNextPage chose, so a tap
            // that showed an ad still ends in navigation.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on OnNextPage: 0 finishes without an exit animation, 1 to 7 start the matching list
     * screen and keep this one below it, and any other value does nothing. The order of the cases
     * does not matter.
     */
    private void BackScreen() {
        switch (OnNextPage) {
            case 0:
                finish();
                overridePendingTransition(0, 0);
                break;
            case 1:
                startActivity(new Intent(this, GallerySystemAppsActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, Gallery_Inst_Apps_Activity.class));
                break;
            case 7:
                startActivity(new Intent(this, Gallery_Audio_Activity.class));
                break;
            case 3:
                startActivity(new Intent(this, Gallery_Video_Activity.class));
                break;
            case 4:
                startActivity(new Intent(this, Gallery_Pic_Activity.class));
                break;
            case 5:
                startActivity(new Intent(this, Gallery_Doc_Activity.class));
                break;
            case 6:
                startActivity(new Intent(this, Gallery_Others_Activity.class));
                break;
        }
    }

    /**
     * Shows the interstitial only when it exists and has loaded, leaving navigation to onAdClosed;
     * otherwise it calls BackScreen at once.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded())
                admob_interstitial.show();
            else
                BackScreen();
        } else
            BackScreen();
    }

    /**
     * Looks the container up again on each call, so it works whether or not LoadAd has run; GONE
     * also frees the container's space in the layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
}
