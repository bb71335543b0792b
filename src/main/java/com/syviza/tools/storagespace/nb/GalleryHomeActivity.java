/*
 * Measures how internal storage is used by category, shows the result as labelled sizes and a
 * segmented bar, and opens a detail screen for each category, sometimes behind a full-screen ad.
 * onCreate reads volume sizes with StatFs. Each onResume first redraws the bar from percentages
 * saved in SharedPreferences, then starts Get_ALL_FILE_SIZE, which adds byte totals into static
 * fields from MediaStore queries, a recursive file walk and the installed package list. When that
 * task ends it posts message 1 to messageHandler, which turns the totals into percentages, updates
 * the labels, saves the percentages and redraws the bar. A tap stores its destination in
 * action_name, and NextScreen opens it either straight away or after the interstitial closes.
 */
package com.syviza.tools.storagespace.nb;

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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.broooapps.lineargraphview2.DataModel;
import com.broooapps.lineargraphview2.LinearGraphView;
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryAudiosActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryDocActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryImagesActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Inst_Apps_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Others_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.GallerySystemAppsActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryVideosActivity;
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
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GalleryHomeActivity extends AppCompatActivity {

    /**
     * Root of primary external storage, set in onCreate before onResume can start a scan; the file
     * walk starts here and the MediaStore queries keep only rows whose DATA path begins with it.
     */
    static File extStore;
    /**
     * Default preferences holding the last computed percentages under the *_SIZE keys; assigned in
     * onCreate so that Update_Graph, first called from onResume, can read them.
     */
    static SharedPreferences share;
    static SharedPreferences.Editor editor;
    Toolbar toolbar;
    TextView txt_actionTitle,int_st_title_txt,int_app_used_memory_txt,install_title_txt,
            video_title_txt,pic_title_txt,music_title_txt,doc_title_txt,other_title_txt;
    LinearGraphView linear_graph_view_data_used;
    CardView card_view_sys_apps,card_view_ins_apps,card_view_video_apps,card_view_pic_apps,
            card_view_music_apps,card_view_doc_apps,card_view_other_apps;
    static PackageManager packageManager;
    /**
     * Per-category file counts, raised by one for each file or MediaStore row that the scan adds
     * to a total.
     */
    static int temp_total_apk,temp_total_img,temp_total_audio,temp_total_video,temp_total_doc,temp_total_other;
    /**
     * Byte totals. The scan writes them on its worker thread and messageHandler reads them on the
     * main thread after the task ends. onPreExecute zeroes the totals the scan adds to, so a
     * second scan does not add onto the first. Each temp_*_size field holds only the size of the
     * last file seen, not a sum.
     */
    static long Image_Size,Video_Size,Document_Size,App_Size,Apk_Size,Audio_Size,Other_Size,Total_Used_Size,
            temp_img_size,temp_video_size,temp_doc_size,temp_apk_size,temp_audio_size,temp_other_size,
            Total_System_Apps_Size,Total_Installed_Apps_Size;
    /**
     * Volume figures in bytes filled by GET_All_Size during onCreate; TotalInternalMemory is the
     * divisor for every category percentage and UsedInternalMemory is the base from which
     * Other_Size is derived.
     */
    static long TotalOsMemory,FreeOsMemory,UsedOsMemory,
            TotalInternalMemory,FreeInternalMemory,UsedInternalMemory,
            TotalSdcardMemory,FreeSdcardMemory,UsedSdcardMemory;
    /**
     * Set in onCreate and passed to GET_All_Size, which reads the removable card with StatFs only
     * when this is true.
     */
    boolean sdcard_Aval;
    /**
     * Destination of the last tap or back press, read by NextScreen once navigation may go ahead;
     * it starts as BACK, and NextScreen compares it with these constants ignoring case.
     */
    String action_name = "back",BACK = "back",SYSTEM_APPS = "system_apps",INSTALLED_APPS = "installed_apps",ALL_VIDEOS = "all_videos",
            ALL_IMAGES = "all_images",ALL_DOCS = "all_docs",ALL_OTHER_FILES = "all_other_files",ALL_AUDIOS = "all_audios";

    /**
     * Bound to the main looper so its label and graph updates run on the UI thread; only message 1
     * does anything, and onPostExecute is the one sender in this class.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                long sys = Total_System_Apps_Size;
                long installed = Total_Installed_Apps_Size;
                long vid = Video_Size;
                long img = Image_Size;
                long mus = Audio_Size;
                long doc = Document_Size;
                long other = Other_Size;
                int_app_used_memory_txt.setText("Used Memory :" +AppHelper.Size_Converter(UsedInternalMemory));
                // Total internal storage in whole MiB, truncated before it becomes a float; 64 GiB
                // gives 65536.
                float data_memory = (long) (TotalInternalMemory / 1048576);
                // Each percentage is (category MiB × 100) / total MiB. The category is divided
                // down to whole MiB before the multiply, so any part below 1 MiB is lost. A 512
                // MiB total is 536870912 / 1048576 = 512, times 100 gives 51200, and 51200 / 65536
                // gives 0.78125.
                String Audio_Size1 = String.valueOf((long) (Audio_Size/1048576*100) /data_memory);
                String vide_size = String.valueOf((long) (Video_Size/1048576*100) /data_memory);
                String img_size =  String.valueOf((long) (Image_Size/1048576*100)/data_memory);
                String apk_size =  String.valueOf((long) (Apk_Size/1048576*100)/ data_memory);
                String doc_size = String.valueOf((long) (Document_Size/1048576*100)/ data_memory);
                String appSys_size = String.valueOf((long) (Total_System_Apps_Size/1048576*100)/ data_memory);
                String app_install_size = String.valueOf((long) (Total_Installed_Apps_Size/1048576*100)/ data_memory);

                // Sum of the categories counted by the scan and the installed apps; system app
                // sizes are not in this sum.
                long temp_other = Audio_Size + Video_Size + Image_Size + Document_Size+Total_Installed_Apps_Size;

                // Other_Size is set to whatever used space the listed categories don't cover,
                // which replaces the sum that the file walk built up. Used 40000 MiB with 12000
                // MiB counted leaves 28000 MiB as other.
                Other_Size = UsedInternalMemory - temp_other;

                String other_size = String.valueOf((long) (Other_Size/1048576*100) / data_memory);

                int_st_title_txt.setText("System App\n" +AppHelper.Size_Converter(Total_System_Apps_Size));

                install_title_txt.setText("Installed App\n" +AppHelper.Size_Converter(Total_Installed_Apps_Size));

                video_title_txt.setText("Video \n" +AppHelper.Size_Converter(Video_Size));

                pic_title_txt.setText("Images \n" +AppHelper.Size_Converter(Image_Size));

                music_title_txt.setText("Music \n" +AppHelper.Size_Converter(Audio_Size));

                doc_title_txt.setText("Document\n" +AppHelper.Size_Converter(Document_Size));

                other_title_txt.setText("Others\n" +AppHelper.Size_Converter(Other_Size));

                // Saved as strings so that the next onResume can draw the last result at once,
                // before the new scan finishes. The keys must match those that Update_Graph reads.
                // commit writes to disk before it returns, so this runs synchronously on the main
                // thread.
                editor = share.edit();
                editor.putString("AUDIO_SIZE",Audio_Size1);
                editor.putString("VIDEO_SIZE",vide_size);
                editor.putString("PIC_SIZE",img_size);
                editor.putString("APK_SIZE",apk_size);
                editor.putString("DOC_SIZE",doc_size);
                editor.putString("OTHER_SIZE",other_size);
                editor.putString("APP_SYSTEM_SIZE",appSys_size);
                editor.putString("APP_INSTALLED_SIZE",app_install_size);
                editor.commit();

                // Each percentage goes float to "##.##" text to float, then rounds to a whole
                // percent for the graph. Example: 0.78125 formats to "0.78", which rounds to 1. US
                // symbols keep the point that parseFloat reads.
                DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                String appSys_size1 = df.format(Float.parseFloat(appSys_size));
                String app_install_size1 = df.format(Float.parseFloat(app_install_size));
                String Audio_Size22 = df.format(Float.parseFloat(Audio_Size1));
                String vide_size22 = df.format(Float.parseFloat(vide_size));
                String img_size1 = df.format(Float.parseFloat(img_size));
                String doc_size1 = df.format(Float.parseFloat(doc_size));
                String other_size1 = df.format(Float.parseFloat(other_size));

                // Segments go in a fixed order: system apps, installed apps, videos, images,
                // audio, documents, other. Update_Graph builds the same seven segments with the
                // same colours, so the saved and live bars look alike.
                List<DataModel> mDataList = new ArrayList<DataModel>();
                int sysAppss = Math.round(Float.parseFloat(appSys_size1));
                int justInstallAppsss = Math.round(Float.parseFloat(app_install_size1));
                int audios = Math.round(Float.parseFloat(Audio_Size22));
                int videos = Math.round(Float.parseFloat(vide_size22));
                int imggg = Math.round(Float.parseFloat(img_size1));
                int docss = Math.round(Float.parseFloat(doc_size1));
                int oth = Math.round(Float.parseFloat(other_size1));

                mDataList.add(new DataModel("One", "#007AFF", sysAppss));
                mDataList.add(new DataModel("Two", "#AF52DE", justInstallAppsss));

                mDataList.add(new DataModel("Four", "#F5D556", videos));
                mDataList.add(new DataModel("Five", "#FE2C55", imggg));
                mDataList.add(new DataModel("Three", "#35C759", audios));
                mDataList.add(new DataModel("Six", "#F5A73B", docss));
                mDataList.add(new DataModel("Seven", "#66FFCC", oth));

                // The total handed to the graph is the sum of the seven rounded values and not a
                // fixed 100; for example 3+8+10+6+1+0+25 gives 53.
                int graph_total = sysAppss+justInstallAppsss+audios+videos+imggg+docss+oth;
                linear_graph_view_data_used.setData(mDataList,graph_total);
            }
        }
    };

    /**
     * Scans storage off the main thread. The result travels only through the static totals:
     * doInBackground returns null, and onPostExecute only signals messageHandler to read the
     * fields.
     */
    private class Get_ALL_FILE_SIZE extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. Without these resets, each onResume
            // scan would add on top of the previous scan's bytes.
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
        protected void onProgressUpdate(Void... values) {
        }
        @Override
        protected String doInBackground(String... params) {

           // The three queries and the walk each add to their own total, so their order does not
           // change any result.
           fetchGalleryVideos();
            fetchGalleryImages();
            fetchGalleryAudios();

            // Adds documents and other files. Image, video and audio extensions are skipped here
            // because the MediaStore queries above already counted them.
            Get_All_Data_Size(extStore);

            // Splits packages with AppHelper.isSystemPackage into the system and installed totals.
            List<PackageInfo> packInfos = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            for (PackageInfo packageInfo : packInfos) {
                if (AppHelper.isSystemPackage(packageInfo)) {

                    // If the lookup throws NameNotFoundException, applicationInfo stays null. new
                    // File(null) then throws a NullPointerException, and the outer catch skips
                    // that package, so one bad entry does not stop the loop.
                    try{ApplicationInfo applicationInfo =null;
                        try {
                            applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName.toString(),0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Only the length of the single file at publicSourceDir is added for each
                        // package.
                        File file = new File(applicationInfo.publicSourceDir);
                        long apk_Size = file.length();
                        Total_System_Apps_Size += apk_Size;}catch (Exception e){}
                }else{
                    try{
                        ApplicationInfo applicationInfo =null;
                        try {
                            applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName.toString(),0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        File file = new File(applicationInfo.publicSourceDir);
                        long apk_Size = file.length();
                        Total_Installed_Apps_Size += apk_Size;
                    }catch (Exception e){}
                }
            }

            // The return value goes unused; onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread after doInBackground, so by the time message 1
            // is handled every total is final.
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Walks the tree depth-first. listFiles returns null for a path it cannot read, and the null
     * check makes such a directory count as empty instead of ending the walk. Suffix matching is
     * case-sensitive, so "A.PDF" or "B.JPG" fails both lists and is added to the other total.
     */
    private static void Get_All_Data_Size(File f){
        File[] files = f.listFiles();
        if(files!=null){
            for(File file : files){
                if(file!=null) {
                    if (file.isDirectory()) {
                        Get_All_Data_Size(file);
                    } else if (!(file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".jpeg")
                            || file.getAbsolutePath().endsWith(".mp4") || file.getAbsolutePath().endsWith(".3gp")
                            || file.getAbsolutePath().endsWith(".mkv") || file.getAbsolutePath().endsWith(".avi") || file.getAbsolutePath().endsWith(".webm")
                            || file.getAbsolutePath().endsWith(".mp3") || file.getAbsolutePath().endsWith(".ogg") || file.getAbsolutePath().endsWith(".wav")
                            || file.getAbsolutePath().endsWith(".m4a") || file.getAbsolutePath().endsWith(".mid")
                            || file.getAbsolutePath().endsWith(".aac") || file.getAbsolutePath().endsWith(".flac"))) {
                        // images, videos and audios are skipped here; they are counted through MediaStore
                        if (file.getAbsolutePath().endsWith(".zip") || file.getAbsolutePath().endsWith(".doc") || file.getAbsolutePath().endsWith(".pdf")
                                || file.getAbsolutePath().endsWith(".rtf") || file.getAbsolutePath().endsWith(".tex") || file.getAbsolutePath().endsWith(".txt")
                                || file.getAbsolutePath().endsWith(".wks") || file.getAbsolutePath().endsWith(".wpd") || file.getAbsolutePath().endsWith(".jar")
                                || file.getAbsolutePath().endsWith(".ppt") || file.getAbsolutePath().endsWith(".pptx") || file.getAbsolutePath().endsWith(".xls")
                                || file.getAbsolutePath().endsWith(".rar") || file.getAbsolutePath().endsWith(".rtf")) {
                            // Document files are sized directly. Their suffixes are checked only
                            // after media suffixes have been excluded, so the two lists never
                            // count one file twice.
                            long size = file.length();
                            temp_doc_size = size;
                            Document_Size += size;
                            temp_total_doc++;
                        } else {
                            // Only plain files reach this point, because directories are recursed
                            // into above. For a file, getFileFolderSize returns its length, so a 3
                            // MiB ".apk" adds 3145728 bytes.
                            long size = getFileFolderSize(file);
                            temp_other_size = size;
                            Other_Size += size;
                            temp_total_other++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the total bytes under dir, recursing into subfolders. It returns the file's length
     * for a plain file and 0 for a path that is neither a file nor a directory, such as one that
     * does not exist.
     */
    public static long getFileFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    size += file.length();
                } else
                    size += getFileFolderSize(file);
            }
        } else if (dir.isFile()) {
            size += dir.length();
        }
        return size;
    }

    /**
     * Sizes come from the file at the DATA path, not from a MediaStore size column. The sort order
     * has no effect on the total. The external volume also holds a removable card's media, so only
     * rows under extStore (on the data partition) are taken. The same pattern is used for audio and
     * video below.
     */
    private void fetchGalleryImages() {
        String[] projection = new String[]{MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,MediaStore.Images.Media.DATA + " LIKE ?", new String[]{extStore.getPath() + "/%"}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // Rows are visited by position from 0 to getCount() - 1. File.length() gives 0 for a path
        // that no longer exists, so a stale row adds nothing.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            File file = new File(cursor.getString(columnIndex));
            long imgSize = file.length();
            Image_Size = Image_Size + imgSize;
            temp_total_img++;
        }
        cursor.close();
    }

    /**
     * Follows fetchGalleryImages over the audio table. Sizes come from File.length on the DATA
     * path, and the extra projected columns are not read.
     */
    private void fetchGalleryAudios() {
        String[] projection = new String[]{MediaStore.Audio.Media.DATA,MediaStore.Audio.Media._ID,MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.SIZE};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " LIKE ?",new String[]{extStore.getPath() + "/%"}, MediaStore.Audio.Media.TITLE + " DESC");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            File file = new File(cursor.getString(columnIndex));
            long audioSize = file.length();
            Audio_Size = Audio_Size + audioSize;
            temp_total_audio++;
        }
        cursor.close();
    }

    /**
     * Follows fetchGalleryImages over the video table. Each row's DATA path is sized with
     * File.length and added to Video_Size.
     */
    private void fetchGalleryVideos() {
        String[] proj = new String[]{MediaStore.Video.Media.DATA,MediaStore.Video.Media._ID};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,MediaStore.Video.Media.DATA + " LIKE ?", new String[]{extStore.getPath() + "/%"}, MediaStore.Video.Media.TITLE + " DESC");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            File file = new File(cursor.getString(columnIndex));
            long videoSize = file.length();
            Video_Size = Video_Size + videoSize;
            temp_total_video++;
        }
        cursor.close();

    }

    /**
     * Draws the bar from the percentages saved by the last finished scan. When no scan has saved
     * yet, every key falls back to "2", so the bar shows seven equal segments with a total of 14.
     */
    private void Update_Graph(){
        long data_memory = (long) (TotalInternalMemory / 1048576);
        String Audio_Size1 = share.getString("AUDIO_SIZE","2");
        String vide_size = share.getString("VIDEO_SIZE","2");
        String img_size =  share.getString("PIC_SIZE","2");
        String apk_size =  share.getString("APK_SIZE","2");
        String doc_size = share.getString("DOC_SIZE","2");
        String other_size = share.getString("OTHER_SIZE","2");
        String SYS_APP_SIZE = share.getString("APP_SYSTEM_SIZE","2");
        String APP_INSTALL_SIZE = share.getString("APP_INSTALLED_SIZE","2");

        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        String appSys_size1 = df.format(Float.parseFloat(SYS_APP_SIZE));
        String justInstallAppsss1 = df.format(Float.parseFloat(APP_INSTALL_SIZE));
        String Audio_Size22 = df.format(Float.parseFloat(Audio_Size1));
        String vide_size22 = df.format(Float.parseFloat(vide_size));
        String img_size1 = df.format(Float.parseFloat(img_size));
        String doc_size1 = df.format(Float.parseFloat(doc_size));
        String other_size1 = df.format(Float.parseFloat(other_size));

        List<DataModel> mDataList = new ArrayList<DataModel>();
        int sysAppss1 = Math.round(Float.parseFloat(appSys_size1));
        int justInstallAppsss = Math.round(Float.parseFloat(justInstallAppsss1));
        int audios = Math.round(Float.parseFloat(Audio_Size22));
        int videos = Math.round(Float.parseFloat(vide_size22));
        int imggg = Math.round(Float.parseFloat(img_size1));
        int docss = Math.round(Float.parseFloat(doc_size1));
        // Each saved string is formatted to at most two decimals, then rounded to a whole number,
        // as in messageHandler: "0.78125" becomes "0.78", which rounds to 1.
        int oth = Math.round(Float.parseFloat(other_size1));

        mDataList.add(new DataModel("One", "#007AFF", sysAppss1));
        mDataList.add(new DataModel("Two", "#AF52DE", justInstallAppsss));

        mDataList.add(new DataModel("Four", "#F5D556", videos));
        mDataList.add(new DataModel("Five", "#FE2C55", imggg));
        mDataList.add(new DataModel("Three", "#35C759", audios));
        mDataList.add(new DataModel("Six", "#F5A73B", docss));
        mDataList.add(new DataModel("Seven", "#66FFCC", oth));

        int graph_total = sysAppss1+justInstallAppsss+audios+videos+imggg+docss+oth;
        linear_graph_view_data_used.setData(mDataList,graph_total);
    }

    /**
     * Reads total and available blocks for the system partition, the data partition and, when
     * sdcard_Aval is set, the removable card path from AppHelper. It stores the byte results in
     * the static volume fields.
     */
    private void GET_All_Size(boolean sdcard_Aval){
        StatFs stat_os = new StatFs(Environment.getRootDirectory().getPath());
        File path_internal = Environment.getDataDirectory();
        StatFs stat_int = new StatFs(path_internal.getPath());
        StatFs stat_sd = null;
        if(sdcard_Aval){
            String SDCard = AppHelper.isRemovableSDCardAvailable(GalleryHomeActivity.this);
            File path_sd = new File(SDCard);
            stat_sd = new StatFs(path_sd.getPath());
        }
        long OSTotal,OSFree,OSUsed;
        long InternalTotal,InternalFree,InternalUsed;
        long SDCardTotal = 0, SDCardFree = 0, SDCardUsed = 0;

        // The long getters only exist from API 18. Below that, the int counts are cast to long
        // before multiplying, because 2000000 blocks × 4096 bytes is 8192000000, which is past the
        // int range.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            OSTotal = (long) stat_os.getBlockCount() * (long) stat_os.getBlockSize();
            OSFree = (long) stat_os.getAvailableBlocks() * (long) stat_os.getBlockSize();
            OSUsed = OSTotal - OSFree;
            TotalOsMemory = OSTotal;
            FreeOsMemory = OSFree;
            UsedOsMemory =OSUsed;

            InternalTotal = (long) stat_int.getBlockCount() * (long) stat_os.getBlockSize();
            InternalFree = (long) stat_int.getAvailableBlocks() * (long) stat_os.getBlockSize();
            InternalUsed = InternalTotal - InternalFree;
            TotalInternalMemory = InternalTotal;
            FreeInternalMemory = InternalFree;
            UsedInternalMemory = InternalUsed;

            if(sdcard_Aval){
                SDCardTotal = (long) stat_sd.getBlockCount() * (long) stat_os.getBlockSize();
                SDCardFree = (long) stat_sd.getAvailableBlocks() * (long) stat_os.getBlockSize();
                SDCardUsed = SDCardTotal - SDCardFree;
                TotalSdcardMemory = SDCardTotal;
                FreeSdcardMemory = SDCardFree;
                UsedSdcardMemory = SDCardUsed;
            }
        } else {
            // Used is total minus available, where available means the blocks free to ordinary
            // apps.
            OSTotal = stat_os.getBlockCountLong() * stat_os.getBlockSizeLong();
            OSFree = stat_os.getAvailableBlocksLong() * stat_os.getBlockSizeLong();
            OSUsed = OSTotal - OSFree;
            TotalOsMemory = OSTotal;
            FreeOsMemory = OSFree;
            UsedOsMemory =OSUsed;

            InternalTotal = stat_int.getBlockCountLong() * stat_int.getBlockSizeLong();
            InternalFree = stat_int.getAvailableBlocksLong() * stat_int.getBlockSizeLong();
            InternalUsed = InternalTotal - InternalFree;
            TotalInternalMemory = InternalTotal;
            FreeInternalMemory = InternalFree;
            UsedInternalMemory = InternalUsed;

            if(sdcard_Aval){
                SDCardTotal = stat_sd.getBlockCountLong() * stat_sd.getBlockSizeLong();
                SDCardFree = stat_sd.getAvailableBlocksLong() * stat_sd.getBlockSizeLong();
                SDCardUsed = SDCardTotal - SDCardFree;
                TotalSdcardMemory = SDCardTotal;
                FreeSdcardMemory = SDCardFree;
                UsedSdcardMemory = SDCardUsed;
            }
        }

        // Same percentage formula as messageHandler: used MiB × 100 over total MiB.
        float data_memory = (long) (TotalInternalMemory / 1048576);
        String used_percentage = String.valueOf((long) (UsedInternalMemory/1048576*100) /data_memory);
        if (used_percentage != null && used_percentage.length() > 0) {
            DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            String used_percentage_2dec = df.format(Float.parseFloat(used_percentage));
            List<DataModel> mDataList = new ArrayList<DataModel>();
            int used_memory = Math.round(Float.parseFloat(used_percentage_2dec));
            mDataList.add(new DataModel("One", "#64b5f6", used_memory));
        }
    }

    /**
     * Decides whether to load ads. Ads are hidden when REMOVE_ADS is set or the device is offline.
     * A user flagged EEA goes to EUGeneralClass.DoConsentProcess until ADS_CONSENT_SET is true.
     * Everyone else goes on to AdsProcess.
     */
    private void AdMobConsent(){
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if(EUGeneralClass.isOnline(this)){
                if(FastSave.getInstance().getBoolean("EEA_USER", false)){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)){
                        AdsProcess();
                    }else{
                        EUGeneralClass.DoConsentProcess(this,this);
                    }
                }else{
                    AdsProcess();
                }
            }else{
                HideViews();
            }
        }else{
            HideViews();
        }
    }

    /**
     * Loads both ad kinds only when GOOGLE_PLAY_STORE_USERS_ONLY is set; otherwise the ad area is
     * hidden, and the card taps skip ads through the same flag.
     */
    private void AdsProcess(){
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }else{
            HideViews();
        }
    }

    /**
     * Collapses the ad container with GONE so that it takes no layout space.
     */
    private void HideViews(){
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    RelativeLayout rel_ad_layout;

    AdRequest banner_adRequest;
    /**
     * The "npa" extra set to "1" asks AdMob for non-personalized ads, and it is attached only when
     * SHOW_NON_PERSONALIZE_ADS is set.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest =
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(GalleryHomeActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Runs on every onResume, so the old banner is removed before the new one goes in and
        // banners do not stack up.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * Returns an anchored adaptive banner size that fits the screen width in dp for the current
     * orientation.
     */
    private AdSize getAdSize() {
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(GalleryHomeActivity.this, screenWidthDp);
    }

    AdRequest interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    /**
     * Loading finishes asynchronously. Until onAdLoaded runs, ad_mob_interstitial keeps its
     * previous value, and it becomes null on failure, which makes ShowAdMobInterstitialAd navigate
     * without an ad.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (com.appizona.yehiahd.fastsave.FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest =
                        new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(GalleryHomeActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: ad_mob_interstitial is non-null. Navigation waits for the ad to be dismissed,
     * or to fail to show, then NextScreen reads action_name.
     */
    private void DisplayInterstitialAd() {
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                NextScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "The ad failed to show.");
                NextScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.e("TAG", "The ad was shown.");
            }
        });
        ad_mob_interstitial.show(GalleryHomeActivity.this);
        // Clears the shared flag that onCreate and BackScreen set to true, while the interstitial
        // is on screen.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Shows the interstitial only when one has loaded and the app process is at least STARTED. In
     * every other case it goes straight to NextScreen, so a tap always leads somewhere.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Each of these launchers starts one category screen and leaves this activity on the back
     * stack.
     */
    private void GallerySystemAppsScreen(){
        Intent intent = new Intent(GalleryHomeActivity.this,GallerySystemAppsActivity.class);
        startActivity(intent);
    }

    private void GalleryInstallAppsScreen(){
        Intent intent = new Intent(GalleryHomeActivity.this,Gallery_Inst_Apps_Activity.class);
        startActivity(intent);
    }

    private void GalleryVideosScreen(){
        Intent intent = new Intent(GalleryHomeActivity.this,GalleryVideosActivity.class);
        startActivity(intent);
    }

    private void GalleryImagesScreen(){
        Intent intent = new Intent(GalleryHomeActivity.this,GalleryImagesActivity.class);
        startActivity(intent);
    }

    private void GalleryDocScreen(){
        Intent intent = new Intent(GalleryHomeActivity.this,GalleryDocActivity.class);
        startActivity(intent);
    }

    private void GalleryOtherScreen(){
        Intent intent = new Intent(GalleryHomeActivity.this,Gallery_Others_Activity.class);
        startActivity(intent);
    }

    private void GalleryAudioScreen(){
        Intent intent = new Intent(GalleryHomeActivity.this,GalleryAudiosActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the screen that action_name names. A value matching none of the constants does
     * nothing.
     */
    private void NextScreen(){
        if(action_name.equalsIgnoreCase(BACK)){
            BackScreen();
        }else if(action_name.equalsIgnoreCase(SYSTEM_APPS)){
            GallerySystemAppsScreen();
        }else if(action_name.equalsIgnoreCase(INSTALLED_APPS)){
            GalleryInstallAppsScreen();
        }else if(action_name.equalsIgnoreCase(ALL_VIDEOS)){
            GalleryVideosScreen();
        }else if(action_name.equalsIgnoreCase(ALL_IMAGES)){
            GalleryImagesScreen();
        }else if(action_name.equalsIgnoreCase(ALL_DOCS)){
            GalleryDocScreen();
        }else if(action_name.equalsIgnoreCase(ALL_OTHER_FILES)){
            GalleryOtherScreen();
        }else if(action_name.equalsIgnoreCase(ALL_AUDIOS)){
            GalleryAudioScreen();
        }
    }

    /**
     * Sets the shared open-ad flag before finish() and applies the exit transition from
     * AppConstants after it.
     */
    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(GalleryHomeActivity.this);
    }

    /**
     * Hides the built-in title in favour of the custom toolbar TextView and shows the up arrow,
     * which onOptionsItemSelected handles as back.
     */
    private void ToolBarSetup(){
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle =  findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Used Memory Detail");
        txt_actionTitle.setTextColor(getResources().getColor(R.color.colorAccent));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: share, packageManager and extStore must be set here, because onResume
        // reads the saved graph and starts the scan that uses them right after onCreate.
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(GalleryHomeActivity.this);
        setContentView(R.layout.activity_gallery_home);
        EUGeneralHelper.is_show_open_ad = true;
        ToolBarSetup();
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
        // Every card follows this pattern. It stores its destination first, so that NextScreen
        // knows where to go after the ad, and goes straight to the screen when ads are removed or
        // the store flag is off.
        card_view_sys_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = SYSTEM_APPS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        GallerySystemAppsScreen();
                    }
                }else{
                    GallerySystemAppsScreen();
                }
            }
        });
        card_view_ins_apps = findViewById(R.id.card_view_ins_apps);
        card_view_ins_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = INSTALLED_APPS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        GalleryInstallAppsScreen();
                    }
                }else{
                    GalleryInstallAppsScreen();
                }
            }
        });
        card_view_video_apps = findViewById(R.id.card_view_video_apps);
        card_view_video_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = ALL_VIDEOS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        GalleryVideosScreen();
                    }
                }else{
                    GalleryVideosScreen();
                }
            }
        });
        card_view_pic_apps = findViewById(R.id.card_view_pic_apps);
        card_view_pic_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = ALL_IMAGES;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        GalleryImagesScreen();
                    }
                }else{
                    GalleryImagesScreen();
                }
            }
        });
        card_view_doc_apps = findViewById(R.id.card_view_doc_apps);
        card_view_doc_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = ALL_DOCS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        GalleryDocScreen();
                    }
                }else{
                    GalleryDocScreen();
                }
            }
        });
        card_view_other_apps = findViewById(R.id.card_view_other_apps);
        card_view_other_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = ALL_OTHER_FILES;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        GalleryOtherScreen();
                    }
                }else{
                    GalleryOtherScreen();
                }
            }
        });
        card_view_music_apps = findViewById(R.id.card_view_music_apps);
        card_view_music_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = ALL_AUDIOS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        GalleryAudioScreen();
                    }
                }else{
                    GalleryAudioScreen();
                }
            }
        });

        // The helper returns a path string; an empty result or the literal text "null" also counts
        // as no card.
        String SDCard = AppHelper.isRemovableSDCardAvailable(GalleryHomeActivity.this);
        if(SDCard!=null && !SDCard.isEmpty() && !SDCard.equals("null")){
            sdcard_Aval = true;
        }else{
            sdcard_Aval = false;
        }

        extStore = Environment.getExternalStorageDirectory();

        // A StatFs failure is logged, and the volume fields keep their earlier values (0 on a
        // first run).
        try {
            GET_All_Size(sdcard_Aval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // action_name is set to BACK so that NextScreen, when it is reached after an ad, runs
        // BackScreen.
        super.onBackPressed();
        action_name = BACK;
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow follows the same path as the system back button.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The cached graph is drawn first, then a fresh scan starts unless the last one still runs, as
     * each scan zeroes the shared totals first. Every resume runs the ad setup again.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            Update_Graph();
            Get_All_File_N_Size();
            AdMobConsent();
        }catch (Exception e){
            e.toString();
        }
    }

    /**
     * Kept so that a new scan starts only after the previous one finishes.
     */
    Get_ALL_FILE_SIZE mtask;

    /**
     * Starts a scan when none has run or the last has FINISHED. A task that is still pending or
     * running is left alone, so two scans never reset and add to the shared totals at the same
     * time.
     */
    private void Get_All_File_N_Size(){
        if (mtask == null || mtask.getStatus() == AsyncTask.Status.FINISHED) {
            mtask = new Get_ALL_FILE_SIZE();
            mtask.execute("");
        }
    }
}
