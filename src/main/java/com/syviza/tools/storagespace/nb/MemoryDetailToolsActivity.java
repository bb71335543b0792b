/*
 * Shows a breakdown of internal storage use by category as a bar graph and seven labelled sizes,
 * with each category row opening its own gallery screen. onCreate reads partition totals through
 * StatFs. On each resume, onResume first redraws the graph from percentages saved in
 * SharedPreferences, then starts a background task. That task fills the static size totals from
 * MediaStore, a recursive walk of external storage and the installed package list, then posts
 * message 1. The main-thread handler turns those totals into new labels, a redrawn graph and
 * freshly saved percentages, so the next resume opens with them.
 */
package com.syviza.tools.storagespace.nb;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.broooapps.lineargraphview2.DataModel;
import com.broooapps.lineargraphview2.LinearGraphView;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.galleryData.GalleryAudiosActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryDocActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryImagesActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryInstallAppsActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryOthersActivity;
import com.syviza.tools.storagespace.nb.galleryData.GallerySystemAppsActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryVideosActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Most size totals are static, so they outlive one instance and are shared between the background
 * task that fills them and the main-thread handler that reads them.
 */
public class MemoryDetailToolsActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView txt_actionTitle;
    private Handler messageHandler;
    /**
     * Byte counts for the system partition, set by GET_All_Size; nothing else in this class reads
     * them after they are stored.
     */
    static long UsedOsMemory, FreeOsMemory, TotalOsMemory;
    /**
     * Byte counts: the Internal trio comes from StatFs on the data directory, and
     * TotalInternalMemory is the base for every percentage. The app totals are summed from package
     * source files in the background task.
     */
    static long UsedInternalMemory, FreeInternalMemory, TotalInternalMemory, Apk_Size, App_Size, Total_Installed_Apps_Size, Total_System_Apps_Size, Total_Used_Size;
    /**
     * Byte counts for the removable card, filled only when one is found, plus per-category totals.
     * Other_Size is first summed by the file walk and then replaced by the handler.
     */
    static long UsedSdcardMemory, FreeSdcardMemory, TotalSdcardMemory, Image_Size, Document_Size, Video_Size, Audio_Size, Other_Size, temp_other_size, temp_doc_size;
    static File extStore;
    static PackageManager packageManager;
    TextView int_st_title_txt, install_title_txt, video_title_txt, pic_title_txt, music_title_txt, doc_title_txt, other_title_txt, int_app_used_memory_txt;
    LinearGraphView linear_graph_view_data_used;
    RelativeLayout rel_system_apps, rel_installed_apps, rel_videos, rel_images, rel_music, rel_documents, rel_others;
    /**
     * Per-category file counters that the scan increments; onPreExecute does not zero them, while
     * it does zero the byte totals.
     */
    static int temp_total_img, temp_total_video, temp_total_other, temp_total_doc, temp_total_audio;
    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Set in onCreate from AppHelper's removable-card lookup and passed to GET_All_Size to decide
     * whether a third StatFs is read.
     */
    boolean sdcard_Aval;
    /**
     * Handle to the latest scan task, so Get_All_File_N_Size can see whether a scan is still
     * running before it starts another.
     */
    private Get_ALL_FILE_SIZE get_all_file_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_detail_tools);
        // Sets a shared flag in EUGeneralHelper that BackScreen sets again on exit.
        EUGeneralHelper.is_show_open_ad = true;

        // Runs on the main looper, so the background task can hand its totals over through
        // sendEmptyMessage and the view updates happen on the UI thread.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the only kind handled, and onPostExecute of the scan task is its
                // sender.
                if (msg.what == 1) {
                    long sys_apps = Total_System_Apps_Size;
                    long install_apps = Total_Installed_Apps_Size;
                    long videos = Video_Size;
                    long images = Image_Size, musicss = Audio_Size, system_files = Document_Size, others = Other_Size;

                    int_app_used_memory_txt.setText("Used Memory :" + AppHelper.Size_Converter(UsedInternalMemory));

                    // Whole mebibytes of internal storage as a float. The long division truncates
                    // first, so 68719476736 bytes gives 65536.0.
                    float myNumber = TotalInternalMemory / 1048576;
                    // Each percentage truncates bytes to whole MiB, multiplies by 100 and divides
                    // by the float total. For example, 524288000 bytes gives 500 * 100 / 65536 =
                    // 0.76293945, which is stored as its String.valueOf text.
                    String aud_songs = String.valueOf(Audio_Size / 1048576 * 100 / myNumber);
                    String vid_filess = String.valueOf(Video_Size / 1048576 * 100 / myNumber);
                    String img_filess = String.valueOf(Image_Size / 1048576 * 100 / myNumber);
                    String apk_filess = String.valueOf(Apk_Size / 1048576 * 100 / myNumber);
                    String doc_filess = String.valueOf(Document_Size / 1048576 * 100 / myNumber);
                    String app_sys_files = String.valueOf(Total_System_Apps_Size / 1048576 * 100 / myNumber);
                    String app_install_files = String.valueOf(Total_Installed_Apps_Size / 1048576 * 100 / myNumber);
                    String other_filess;

                    // Only audio, video, image, document and installed-app bytes are counted
                    // against used memory; system-app bytes are not part of this sum.
                    long counted_size = Audio_Size + Video_Size + Image_Size + Document_Size;
                    counted_size = counted_size + (Total_Installed_Apps_Size);
                    // Others becomes whatever used space is left, replacing the walk's own
                    // Other_Size. For example, 30000 MiB used minus 18000 MiB counted leaves 12000
                    // MiB, which is 18.31 percent of 65536. The value goes below zero if the
                    // counted sizes exceed UsedInternalMemory.
                    Other_Size = UsedInternalMemory - counted_size;
                    other_filess = String.valueOf(Other_Size / 1048576 * 100 / myNumber);


                    // The labels use the raw byte totals through AppHelper.Size_Converter, not the
                    // rounded percentages that the graph uses.
                    int_st_title_txt.setText("System App\n" + AppHelper.Size_Converter(Total_System_Apps_Size));
                    install_title_txt.setText("Installed App\n" + AppHelper.Size_Converter(Total_Installed_Apps_Size));
                    video_title_txt.setText("Video \n" + AppHelper.Size_Converter(Video_Size));
                    pic_title_txt.setText("Images \n" + AppHelper.Size_Converter(Image_Size));
                    music_title_txt.setText("Music \n" + AppHelper.Size_Converter(Audio_Size));
                    doc_title_txt.setText("Document\n" + AppHelper.Size_Converter(Document_Size));
                    other_title_txt.setText("Others\n" + AppHelper.Size_Converter(Other_Size));

                    // Saves the unrounded percentage strings under the keys that Update_Graph
                    // reads, so the next onResume can draw before a new scan finishes.
                    editor = share.edit();
                    editor.putString("AUDIO_SIZE", aud_songs);
                    editor.putString("VIDEO_SIZE", vid_filess);
                    editor.putString("PIC_SIZE", img_filess);
                    editor.putString("APK_SIZE", apk_filess);
                    editor.putString("DOC_SIZE", doc_filess);
                    editor.putString("OTHER_SIZE", other_filess);
                    editor.putString("APP_SYSTEM_SIZE", app_sys_files);
                    editor.putString("APP_INSTALLED_SIZE", app_install_files);
                    // commit writes synchronously on the main thread, so the values are stored
                    // before the graph code below runs.
                    editor.commit();

                    // fixed symbols so the formatted text can be parsed back with Float.parseFloat
                    DecimalFormat form = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                    // Cuts each percentage to at most two decimals. For example, 0.76293945
                    // becomes "0.76" and 18.310547 becomes "18.31".
                    String app_sys_files_2dec = form.format(Float.parseFloat(app_sys_files));
                    String app_install_files_2dec = form.format(Float.parseFloat(app_install_files));
                    String aud_songs_2dec = form.format(Float.parseFloat(aud_songs));
                    String vid_filess_2dec = form.format(Float.parseFloat(vid_filess));
                    String img_filess_2dec = form.format(Float.parseFloat(img_filess));
                    String doc_filess_2dec = form.format(Float.parseFloat(doc_filess));
                    String other_filess_2dec = form.format(Float.parseFloat(other_filess));

                    List<DataModel> dataModelList = new ArrayList<>();
                    // Each formatted string is replaced by "0" if it came out empty, so the
                    // parseFloat calls below always get a number.
                    app_sys_files_2dec = ((app_sys_files_2dec != null) && (app_sys_files_2dec.length() == 0)) ? "0" : app_sys_files_2dec;
                    app_install_files_2dec = ((app_install_files_2dec != null) && (app_install_files_2dec.length() == 0)) ? "0" : app_install_files_2dec;
                    aud_songs_2dec = ((aud_songs_2dec != null) && (aud_songs_2dec.length() == 0)) ? "0" : aud_songs_2dec;
                    vid_filess_2dec = ((vid_filess_2dec != null) && (vid_filess_2dec.length() == 0)) ? "0" : vid_filess_2dec;
                    img_filess_2dec = ((img_filess_2dec != null) && (img_filess_2dec.length() == 0)) ? "0" : img_filess_2dec;
                    doc_filess_2dec = ((doc_filess_2dec != null) && (doc_filess_2dec.length() == 0)) ? "0" : doc_filess_2dec;
                    other_filess_2dec = ((other_filess_2dec != null) && (other_filess_2dec.length() == 0)) ? "0" : other_filess_2dec;

                    // Rounds to whole percent for the graph. For example, "0.76" gives 1 and
                    // "18.31" gives 18, so a category under 0.5 percent becomes 0.
                    int r_app_sys_files_2dec = Math.round(Float.parseFloat(app_sys_files_2dec));
                    int r_app_install_files_2dec = Math.round(Float.parseFloat(app_install_files_2dec));
                    int r_aud_songs_2dec = Math.round(Float.parseFloat(aud_songs_2dec));
                    int r_vid_filess_2dec = Math.round(Float.parseFloat(vid_filess_2dec));
                    int r_img_filess_2dec = Math.round(Float.parseFloat(img_filess_2dec));
                    int r_doc_filess_2dec = Math.round(Float.parseFloat(doc_filess_2dec));
                    int r_other_filess_2dec = Math.round(Float.parseFloat(other_filess_2dec));

                    // adding data...........................................
                    dataModelList.add(new DataModel("One", "#007AFF", r_app_sys_files_2dec));//1 sys app
                    dataModelList.add(new DataModel("Two", "#AF52DE", r_app_install_files_2dec));  // installed apps
                    dataModelList.add(new DataModel("Four", "#F5D556", r_vid_filess_2dec)); // videos
                    dataModelList.add(new DataModel("Five", "#FE2C55", r_img_filess_2dec)); // image
                    dataModelList.add(new DataModel("Three", "#35C759", r_aud_songs_2dec));//    music
                    dataModelList.add(new DataModel("Six", "#F5A73B", r_doc_filess_2dec));//  documents
                    dataModelList.add(new DataModel("Seven", "#66FFCC", r_other_filess_2dec)); // others
                    // The second argument is the sum of the seven rounded values, not a fixed 100,
                    // so small rounding losses across the categories change it.
                    linear_graph_view_data_used.setData(dataModelList, r_app_sys_files_2dec + r_app_install_files_2dec + r_aud_songs_2dec + r_vid_filess_2dec + r_img_filess_2dec + r_doc_filess_2dec + r_other_filess_2dec);
                }
            }
        };
        // Looks up the toolbar views, which must already exist in the layout set two steps
        // earlier.
        ToolBarSetup();
        // share must be assigned here because onResume, which runs after onCreate, calls
        // Update_Graph, and that reads it without a null check.
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        // Stored in a static field because the background task's package loop reads it from its
        // worker thread.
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


        // Each category row opens the matching gallery screen; the click handlers below only start
        // activities and pass no extras.
        rel_system_apps = findViewById(R.id.home_rel_system_apps);
        rel_installed_apps = findViewById(R.id.home_rel_installed_apps);
        rel_videos = findViewById(R.id.home_rel_videos);
        rel_images = findViewById(R.id.home_rel_images);
        rel_music = findViewById(R.id.home_rel_musics);
        rel_documents = findViewById(R.id.home_rel_documents);
        rel_others = findViewById(R.id.home_rel_others);

        rel_system_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GallerySystemAppsScreen();
            }
        });
        rel_installed_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryInstallAppsScreen();
            }
        });
        rel_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryVideosScreen();
            }
        });
        rel_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryImagesScreen();
            }
        });
        rel_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryAudioScreen();
            }
        });
        rel_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryDocScreen();
            }
        });
        rel_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryOtherScreen();
            }
        });


        // Takes the removable-card path from AppHelper. A null, empty or literal "null" result
        // means no card.
        String file = AppHelper.isRemovableSDCardAvailable(this);
        if (file != null && !file.isEmpty() && !file.equals("null")) {
            sdcard_Aval = true;
        } else {
            sdcard_Aval = false;
        }

        // Root of the recursive file walk in doInBackground; it is captured here, before onResume
        // starts any scan.
        extStore = Environment.getExternalStorageDirectory();


        // Any StatFs failure is printed and ignored, so the activity still opens, with whatever
        // totals the static fields already hold.
        try {
            GET_All_Size(sdcard_Aval);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the OS, internal and (if a card was found) card totals from StatFs; the handler's
     * percentages depend on TotalInternalMemory and UsedInternalMemory set here.
     */
    private void GET_All_Size(boolean sdcard_Aval) {
        long Total_Blocks, Available_Blocks, Block_Size;
        StatFs stat_root = new StatFs(Environment.getRootDirectory().getPath());
        File data = Environment.getDataDirectory();
        StatFs stat_data = new StatFs(data.getPath());
        StatFs stat_ext = null;
        // Asks AppHelper for the card path again rather than keeping the one found in onCreate;
        // stat_ext stays null when there is no card, and only the card branches below read it.
        if (sdcard_Aval) {
            String file = AppHelper.isRemovableSDCardAvailable(this);
            File SD = new File(file);
            stat_ext = new StatFs(SD.getPath());
        }

        // Before API 18, StatFs offers only int getters, so block counts and sizes are read with
        // those. From API 18 onward, the long variants are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //data from the system partition
            Total_Blocks = stat_root.getBlockCount();
            Block_Size = stat_root.getBlockSize();
            Available_Blocks = stat_root.getAvailableBlocks();
            // Used space is total minus available blocks, both multiplied by the block size.
            TotalOsMemory = Total_Blocks * Block_Size;
            FreeOsMemory = Available_Blocks * Block_Size;
            UsedOsMemory = TotalOsMemory - FreeOsMemory;
            //data from /data
            Total_Blocks = stat_data.getBlockCount();
            Block_Size = stat_root.getBlockSize();
            Available_Blocks = stat_data.getAvailableBlocks();
            TotalInternalMemory = Total_Blocks * Block_Size;
            FreeInternalMemory = Available_Blocks * Block_Size;
            UsedInternalMemory = TotalInternalMemory - FreeInternalMemory;
            if (sdcard_Aval) {
                //data from ext storage
                Total_Blocks = stat_ext.getBlockCount();
                Block_Size = stat_root.getBlockSize();
                Available_Blocks = stat_ext.getAvailableBlocks();
                TotalSdcardMemory = Total_Blocks * Block_Size;
                FreeSdcardMemory = Available_Blocks * Block_Size;
                UsedSdcardMemory = TotalSdcardMemory - FreeSdcardMemory;
            }
        } else {
            // Total is block count times block size, and free is available blocks times block
            // size; used is the difference.
            TotalOsMemory = (stat_root.getBlockCountLong() * stat_root.getBlockSizeLong());
            FreeOsMemory = (stat_root.getAvailableBlocksLong() * stat_root.getBlockSizeLong());
            UsedOsMemory = TotalOsMemory - FreeOsMemory;

            TotalInternalMemory = (stat_data.getBlockCountLong() * stat_data.getBlockSizeLong());
            FreeInternalMemory = (stat_data.getAvailableBlocksLong() * stat_data.getBlockSizeLong());
            UsedInternalMemory = TotalInternalMemory - FreeInternalMemory;

            if (sdcard_Aval) {
                TotalSdcardMemory = (stat_ext.getBlockCountLong() * stat_ext.getBlockSizeLong());
                FreeSdcardMemory = (stat_ext.getAvailableBlocksLong() * stat_ext.getBlockSizeLong());
                UsedSdcardMemory = TotalSdcardMemory - FreeSdcardMemory;
            }
        }
        // Computes used internal memory as a percent of the total the same way the handler does.
        // For example, 40000 MiB used of 65536 gives 61.035156, which becomes "61.04" and then 61.
        float myNumber = TotalInternalMemory / 1048576;
        String img_filess = String.valueOf(UsedInternalMemory / 1048576 * 100 / myNumber);
        if (img_filess != null && img_filess.length() > 0) {


            DecimalFormat form = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            String img_filess_2dec = form.format(Float.parseFloat(img_filess));


            List<DataModel> dataModelList = new ArrayList<>();
            int r_img_filess_2dec = Math.round(Float.parseFloat(img_filess_2dec));

            dataModelList.add(new DataModel("One", "#64b5f6", r_img_filess_2dec));
        }
    }


    /**
     * Redraws the graph from the last saved percentages without waiting for a scan. A key that has
     * never been saved defaults to "2", so before the first finished scan each of the seven bars
     * gets 2 and the total is 14.
     */
    private void Update_Graph() {
        long myNumber = TotalInternalMemory / 1048576;
        String aud_songs = share.getString("AUDIO_SIZE", "2");
        String vid_filess = share.getString("VIDEO_SIZE", "2");
        String img_filess = share.getString("PIC_SIZE", "2");
        String apk_filess = share.getString("APK_SIZE", "2");
        String doc_filess = share.getString("DOC_SIZE", "2");
        String other_filess = share.getString("OTHER_SIZE", "2");
        String app_sys_files = share.getString("APP_SYSTEM_SIZE", "2");
        String app_install_files = share.getString("APP_INSTALLED_SIZE", "2");

        // The saved strings come from String.valueOf(float), which always uses a period, and the
        // US symbols keep the formatted output parseable in the same way.
        DecimalFormat form = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        String app_sys_files_2dec = form.format(Float.parseFloat(app_sys_files));
        String app_install_files_2dec = form.format(Float.parseFloat(app_install_files));
        String aud_songs_2dec = form.format(Float.parseFloat(aud_songs));
        String vid_filess_2dec = form.format(Float.parseFloat(vid_filess));
        String img_filess_2dec = form.format(Float.parseFloat(img_filess));
        String doc_filess_2dec = form.format(Float.parseFloat(doc_filess));
        String other_filess_2dec = form.format(Float.parseFloat(other_filess));


        // Uses the same colours, labels and order as the handler, so the bars look the same before
        // and after a scan.
        List<DataModel> dataModelList = new ArrayList<>();
        int r_app_sys_files_2dec = Math.round(Float.parseFloat(app_sys_files_2dec));
        int r_app_install_files_2dec = Math.round(Float.parseFloat(app_install_files_2dec));
        int r_aud_songs_2dec = Math.round(Float.parseFloat(aud_songs_2dec));
        int r_vid_filess_2dec = Math.round(Float.parseFloat(vid_filess_2dec));
        int r_img_filess_2dec = Math.round(Float.parseFloat(img_filess_2dec));
        int r_doc_filess_2dec = Math.round(Float.parseFloat(doc_filess_2dec));
        int r_other_filess_2dec = Math.round(Float.parseFloat(other_filess_2dec));

        // adding data...........................................
        dataModelList.add(new DataModel("One", "#007AFF", r_app_sys_files_2dec));//1 sys app
        dataModelList.add(new DataModel("Two", "#AF52DE", r_app_install_files_2dec));  // installed apps
        dataModelList.add(new DataModel("Four", "#F5D556", r_vid_filess_2dec)); // videos
        dataModelList.add(new DataModel("Five", "#FE2C55", r_img_filess_2dec)); // image
        dataModelList.add(new DataModel("Three", "#35C759", r_aud_songs_2dec));//    music
        dataModelList.add(new DataModel("Six", "#F5A73B", r_doc_filess_2dec));//  documents
        dataModelList.add(new DataModel("Seven", "#66FFCC", r_other_filess_2dec)); // others
        linear_graph_view_data_used.setData(dataModelList, r_app_sys_files_2dec + r_app_install_files_2dec + r_aud_songs_2dec + r_vid_filess_2dec + r_img_filess_2dec + r_doc_filess_2dec + r_other_filess_2dec);
    }


    /**
     * Starts a new scan only when none exists yet or the last one has finished.
     */
    private void Get_All_File_N_Size() {
        // onResume calls this on every resume. A scan still running is left to finish and show its
        // totals, since a second one would zero and add to the same static totals meanwhile.
        if (get_all_file_size == null || get_all_file_size.getStatus() == AsyncTask.Status.FINISHED) {
            get_all_file_size = new Get_ALL_FILE_SIZE();
            get_all_file_size.execute("");
        }
    }

    /**
     * Adds the on-disk length of every image that MediaStore lists to Image_Size. Runs on the
     * scan's worker thread.
     */
    private void fetchGalleryImages() {

        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
        };
        ContentResolver cr = getContentResolver();
        // Only the DATA column is used to size each file. The sort order has no effect on the sum.
        Cursor imagecursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);

            // File.length returns 0 for a path that no longer exists, so stale MediaStore rows add
            // nothing.
            File file = new File(imagecursor.getString(dataColumnIndex));

            long file_size = file.length();

            Image_Size += file_size;
            temp_total_img++;

        }
        imagecursor.close();
    }

    /**
     * Sums every video row's file length into Video_Size and counts the rows, in the same way as
     * the image query.
     */
    private void fetchGalleryVideos() {

        String[] p = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        ContentResolver cr = getContentResolver();
        Cursor vidcursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, p, null, null, MediaStore.Video.VideoColumns.TITLE + " DESC");

        for (int i = 0; i < vidcursor.getCount(); i++) {
            vidcursor.moveToPosition(i);
            // gets file path
            int dataColumnIndex = vidcursor.getColumnIndex(MediaStore.Video.Media.DATA);

            File file = new File(vidcursor.getString(dataColumnIndex));

            long file_size = file.length();

            Video_Size += file_size;
            temp_total_video++;
        }
        vidcursor.close();
    }

    /**
     * Sums audio file lengths from the DATA path. The SIZE column is requested but not read.
     */
    private void fetchGalleryAudios() {

        String[] proj = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        ContentResolver cr = getContentResolver();
        Cursor audioCursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.AudioColumns.TITLE + " DESC");
        for (int i = 0; i < audioCursor.getCount(); i++) {
            audioCursor.moveToPosition(i);

            // gets file path
            int dataColumnIndex = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            File file = new File(audioCursor.getString(dataColumnIndex));

            long file_size = file.length();
            Audio_Size += file_size;
            temp_total_audio++;

        }
        audioCursor.close();
    }

    /**
     * Walks a directory tree and adds non-media files to the document or other totals. The walk
     * depends on earlier calls that zeroed Document_Size and Other_Size, because it only adds to
     * them.
     */
    private static void Get_All_Data_Size(File dir) {
        // listFiles returns null for an unreadable directory or a plain file; such a directory is
        // skipped without error.
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file == null) {
            } else {
                // Subdirectories are walked recursively, so the depth of the call stack follows
                // the depth of the folders.
                if (file.isDirectory()) {
                    Get_All_Data_Size(file);
                } else {
                    // Image, video and audio extensions are matched and left uncounted, since the
                    // MediaStore queries size those. Matching is case-sensitive, so "photo.JPG"
                    // falls through to the others branch.
                    if (file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".jpeg")) {

                    } else if (file.getAbsolutePath().endsWith(".mp4") || file.getAbsolutePath().endsWith(".3gp") || file.getAbsolutePath().endsWith(".mkv") || file.getAbsolutePath().endsWith(".avi") || file.getAbsolutePath().endsWith(".webm")) {

                    } else if (file.getAbsolutePath().endsWith(".mp3") || file.getAbsolutePath().endsWith(".ogg") || file.getAbsolutePath().endsWith(".wav") || file.getAbsolutePath().endsWith(".m4a") || file.getAbsolutePath().endsWith(".mid") || file.getAbsolutePath().endsWith(".aac") || file.getAbsolutePath().endsWith(".flac")) {

                    } else if (file.getAbsolutePath().endsWith(".zip") || file.getAbsolutePath().endsWith(".doc") || file.getAbsolutePath().endsWith(".pdf") || file.getAbsolutePath().endsWith(".rtf") || file.getAbsolutePath().endsWith(".tex") || file.getAbsolutePath().endsWith(".txt") || file.getAbsolutePath().endsWith(".wks") || file.getAbsolutePath().endsWith(".wpd") || file.getAbsolutePath().endsWith(".jar") || file.getAbsolutePath().endsWith(".ppt") || file.getAbsolutePath().endsWith(".pptx") || file.getAbsolutePath().endsWith(".xls") || file.getAbsolutePath().endsWith(".xlsx") || file.getAbsolutePath().endsWith(".rar") || file.getAbsolutePath().endsWith(".docx")) {
                        // A document file adds its own length, and temp_doc_size keeps only the
                        // latest file's size.
                        long file_size = file.length();
                        temp_doc_size = file_size;
                        Document_Size += temp_doc_size;
                        temp_total_doc++;
                    } else {
                        // Reached only for plain files, so getFileFolderSize here just returns
                        // file.length().
                        long file_size = getFileFolderSize(file);
                        temp_other_size = file_size;
                        Other_Size += temp_other_size;
                        temp_total_other++;
                    }

                }
            }

        }
    }


    /**
     * Total bytes under a path. A file gives its length, a directory gives the sum over its
     * children recursively, and a path that is neither gives 0.
     */
    public static long getFileFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                // Plain children add their length, and any other child (a directory or a missing
                // entry) goes back through this method.
                size += (file.isFile()) ? file.length() : getFileFolderSize(file);
            }
        } else if (f.isFile()) {
            size += f.length();
        }
        return size;
    }


    /**
     * Uses a custom back image and title view, so the built-in title and up arrow are turned off
     * once the toolbar is installed.
     */
    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_memory_details));

        ImageView home_btn = findViewById(R.id.tool_image_back);
        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press animation starts first, and onBackPressed then decides whether an
                // interstitial runs before the screen closes.
                v.startAnimation(AnimationUtils.loadAnimation(MemoryDetailToolsActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        // Keeps the framework's result, so the inflated menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home id still routes through onBackPressed, even though the toolbar's up arrow is
        // disabled.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any exception in these steps is caught and dropped. If Update_Graph throws, the scan and the
     * ad setup after it are skipped for this resume.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            // Cached percentages are drawn first, and the scan started next overwrites them when
            // its message arrives.
            Update_Graph();
            Get_All_File_N_Size();
            // Rebuilds the banner and a new interstitial manager on every resume.
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {

        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }


    private void LoadInterstitialAd() {
        // Both ad outcomes lead to BackScreen, so the user always leaves the screen after an ad
        // attempt, shown or not.
        this.interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // When interstitials are enabled and a manager exists, leaving goes through the ad, and
        // its callbacks then call BackScreen: after the ad, or at once when none shows.
        if (EUGeneralHelper.is_show_interstitial_ad) {
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(this);
                return;
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }

        // Reached only on the two paths that have already called BackScreen; the ad path returns
        // earlier.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets the shared flag, finishes the activity and turns off the exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }


    private void GallerySystemAppsScreen() {
        Intent my_intent = new Intent(MemoryDetailToolsActivity.this, GallerySystemAppsActivity.class);
        startActivity(my_intent);
    }

    private void GalleryInstallAppsScreen() {
        Intent my_intent = new Intent(MemoryDetailToolsActivity.this, GalleryInstallAppsActivity.class);
        startActivity(my_intent);
    }

    private void GalleryVideosScreen() {
        Intent my_intent = new Intent(MemoryDetailToolsActivity.this, GalleryVideosActivity.class);
        startActivity(my_intent);
    }

    private void GalleryImagesScreen() {
        Intent my_intent = new Intent(MemoryDetailToolsActivity.this, GalleryImagesActivity.class);
        startActivity(my_intent);
    }

    private void GalleryDocScreen() {
        Intent my_intent = new Intent(MemoryDetailToolsActivity.this, GalleryDocActivity.class);
        startActivity(my_intent);
    }

    private void GalleryOtherScreen() {
        Intent my_intent = new Intent(MemoryDetailToolsActivity.this, GalleryOthersActivity.class);
        startActivity(my_intent);
    }

    private void GalleryAudioScreen() {
        Intent my_intent = new Intent(MemoryDetailToolsActivity.this, GalleryAudiosActivity.class);
        startActivity(my_intent);
    }

    /**
     * Static editor, reassigned in the handler before each save.
     */
    static SharedPreferences.Editor editor;
    /**
     * Static preferences handle, assigned in onCreate and read by the handler and Update_Graph.
     */
    static SharedPreferences share;

    /**
     * Runs the full scan off the UI thread. onPreExecute zeroes the totals, doInBackground adds to
     * them, and onPostExecute passes control to the handler.
     */
    private class Get_ALL_FILE_SIZE extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the worker starts, so the totals are back at zero
            // before any fetch adds to them.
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
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(String Not_Used) {
            // Hands over to the handler, which reads the static totals that are now complete. The
            // String argument is always null, because doInBackground returns null.
            messageHandler.sendEmptyMessage(1);
            super.onPostExecute(Not_Used);
        }


        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            // Videos, images and audio are summed from MediaStore; the walk below then covers
            // every remaining file type under extStore.
            fetchGalleryVideos();
            fetchGalleryImages();
            fetchGalleryAudios();
            Get_All_Data_Size(extStore);

            // Each installed package is sized by the length of its public source file and added to
            // the system or installed total, depending on AppHelper.isSystemPackage.
            List<PackageInfo> packs = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            for (PackageInfo p : packs) {
                boolean isSystemPackage = AppHelper.isSystemPackage(p);
                // The outer catch covers one package at a time, so a failure on one package skips
                // only that package's size.
                try {
                    if (isSystemPackage) {
                        ApplicationInfo app = null;
                        try {
                            app = packageManager.getApplicationInfo(p.packageName.toString(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Length of the application's publicSourceDir file, or 0 if that path does
                        // not exist.
                        long file_size = new File(app.publicSourceDir).length();
                        Total_System_Apps_Size += file_size;
                    } else {
                        ApplicationInfo app = null;
                        try {
                            app = packageManager.getApplicationInfo(p.packageName.toString(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        long file_size = new File(app.publicSourceDir).length();
                        Total_Installed_Apps_Size += file_size;
                    }
                } catch (Exception e) {
                }
            }

            // The result carries no data, because the totals are passed through the static fields.
            return null;
        }
    }

}
