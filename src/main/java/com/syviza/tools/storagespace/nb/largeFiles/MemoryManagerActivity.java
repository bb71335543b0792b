/*
 * Shows how many large files each category holds and what they total, and opens a detail screen
 * per category. Each onResume starts a GetDataTask unless one is still running. Its onPreExecute
 * zeroes ten count and size fields, doInBackground sums MediaStore videos, images and audio above
 * per-category whole-megabyte thresholds and walks external storage for document-type files and
 * APKs, and onPostExecute writes the five summary labels. The totals live in activity fields
 * shared by these steps, so they are complete only when onPostExecute runs. Back navigation checks
 * a shared EUGeneralHelper flag before it shows an interstitial.
 */
package com.syviza.tools.storagespace.nb.largeFiles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MemoryManagerActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView txt_actionTitle;

    RelativeLayout rel_videos, rel_images, rel_documents, rel_audios, rel_unused_apks;
    TextView int_total_l_videos_txt, int_total_l_images_txt, int_total_l_audio_txt, int_total_l_docs_txt, int_total_l_apks_txt;
    /**
     * Count and byte total per category; the File pair covers the document and archive extensions.
     * All are zeroed in onPreExecute and added to on the background thread.
     */
    long Total_Large_File_counter, Total_Large_File_Size, Total_Large_Video_counter, Total_Large_Video_Size, Total_Large_Image_counter, Total_Large_Image_Size, Total_Large_Audio_counter, Total_Large_Audio_Size, Total_Large_APK_counter, Total_Large_APK_Size;

    private List<Object> list_doc_data;
    /**
     * Kept so FillDataProcess can tell whether a scan is still running.
     */
    private GetDataTask getDataTask;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetView();

    }

    private void SetView() {

        setContentView(R.layout.activity_memory_manager);

        EUGeneralHelper.is_show_open_ad = true;

        ToolBarSetup();

        list_doc_data = new ArrayList<>();

        rel_videos = findViewById(R.id.memory_rel_videos);
        rel_images = findViewById(R.id.memory_rel_images);
        rel_audios = findViewById(R.id.memory_rel_audios);
        rel_documents = findViewById(R.id.memory_rel_documents);
        rel_unused_apks = findViewById(R.id.memory_rel_unused_apks);

        int_total_l_docs_txt = findViewById(R.id.int_total_l_docs_txt);
        int_total_l_images_txt = findViewById(R.id.int_total_l_images_txt);
        int_total_l_videos_txt = findViewById(R.id.int_total_l_videos_txt);
        int_total_l_audio_txt = findViewById(R.id.int_total_l_audio_txt);
        int_total_l_apks_txt = findViewById(R.id.int_total_l_apks_txt);

        rel_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LargeVideosScreen();
            }
        });
        rel_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LargeImagesScreen();
            }
        });
        rel_audios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LargeAudiosScreen();
            }
        });
        rel_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LargeDocsScreen();
            }
        });
        rel_unused_apks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LargeApkScreen();
            }
        });

    }

    /**
     * Called from onResume, so the totals are recomputed each time the user returns, for example
     * after deleting files in a detail screen. While a scan still runs no second one starts, since
     * both would reset and add to the same totals; the running one shows its totals when it ends.
     */
    private void FillDataProcess() {
        if (getDataTask == null || getDataTask.getStatus() == AsyncTask.Status.FINISHED) {
            // An AsyncTask instance can execute only once, so each rescan builds a new task.
            getDataTask = new GetDataTask(this);
            getDataTask.execute();
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<Object>> {

        private Context context;

        public GetDataTask(Context context) {
            this.context = context;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Zeroing on the UI thread before doInBackground starts keeps a rescan from adding
            // onto the previous totals.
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
        protected List<Object> doInBackground(Void... voids) {

            // Runs off the main thread: three MediaStore queries, then a recursive walk of the
            // whole external storage tree, which can take long on a full device.
            fetchGalleryVideos();
            fetchGalleryImages();
            fetchGalleryAudios();

            list_doc_data = findFiles(Environment.getExternalStorageDirectory());

            return list_doc_data;
        }

        @Override
        protected void onPostExecute(List<Object> list_data) {
            super.onPostExecute(list_data);

            // Runs on the main thread after doInBackground has returned, so every total is final
            // here; a label reads like "Total Files 4" then "Size : 1.50 Gb" on the next line.
            int_total_l_videos_txt.setText("Total Files " + Total_Large_Video_counter + "\n" + "Size : " + getStringSizeLengthFile(Total_Large_Video_Size));
            int_total_l_images_txt.setText("Total Files " + Total_Large_Image_counter + "\n" + "Size : " + getStringSizeLengthFile(Total_Large_Image_Size));
            int_total_l_audio_txt.setText("Total Files " + Total_Large_Audio_counter + "\n" + "Size : " + getStringSizeLengthFile(Total_Large_Audio_Size));
            int_total_l_docs_txt.setText("Total Files " + Total_Large_File_counter + "\n" + "Size : " + getStringSizeLengthFile(Total_Large_File_Size));

            int_total_l_apks_txt.setText("Total Files " + Total_Large_APK_counter + "\n" + "Size : " + getStringSizeLengthFile(Total_Large_APK_Size));

        }


    }

    public List<Object> findFiles(File directory) {

        // listFiles returns null for an unreadable directory or on an I/O error, and such a
        // directory is skipped.
        File[] files = directory.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                if (files[i].isDirectory()) {
                    // Recurses depth-first into each subdirectory; counts and sizes go straight
                    // into the shared fields.
                    findFiles(files[i]);
                } else {
                    // Matching is a case-sensitive suffix test, so "REPORT.PDF" is not counted.
                    // The ".pptx", ".xlsx" and ".docx" entries are needed because endsWith(".ppt")
                    // and the like do not match them.
                    if (files[i].getName().endsWith(".zip")
                            || files[i].getName().endsWith(".doc")
                            || files[i].getName().endsWith(".pdf")
                            || files[i].getName().endsWith(".rtf")
                            || files[i].getName().endsWith(".tex")
                            || files[i].getName().endsWith(".txt")
                            || files[i].getName().endsWith(".wks")
                            || files[i].getName().endsWith(".wpd")
                            || files[i].getName().endsWith(".jar")
                            || files[i].getName().endsWith(".ppt")
                            || files[i].getName().endsWith(".pptx")
                            || files[i].getName().endsWith(".xls")
                            || files[i].getName().endsWith(".xlsx")
                            || files[i].getName().endsWith(".rar")
                            || files[i].getName().endsWith(".docx")) {

                        // Documents need more than 1 whole MB, that is at least 2097152 bytes; a
                        // 1.9 MB file truncates to 1 and is not counted.
                        Boolean isLarge = calculateFileSize_Check_Large(files[i].getAbsolutePath().toString(), 1);

                        if (isLarge) {
                            Total_Large_File_counter = Total_Large_File_counter + 1;

                            File filePath = new File(files[i].getAbsolutePath().toString());
                            Total_Large_File_Size = Total_Large_File_Size + (filePath.length());

                        }

                    } else if (files[i].getName().endsWith(".apk")) {

                        // Every .apk counts whatever its size; no threshold is applied.
                        Total_Large_APK_counter = Total_Large_APK_counter + 1;

                        File apks_path = new File(files[i].getAbsolutePath().toString());
                        Total_Large_APK_Size = Total_Large_APK_Size + (apks_path.length());

                    }
                }
            }
        }

        return list_doc_data;

    }

    public static String getStringSizeLengthFile(long size) {

        // The pattern always prints two decimals with the default locale's symbols, so the
        // separator can be a comma.
        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;

        // Picks the largest unit the size stays below: 1572864 bytes is under 1024³, so it prints
        // 1572864 / 1048576 as "1.50 Mb", and 0 gives "0.00 Kb". A long divided by a float gives a
        // float, so fractions are kept.
        if (size < sizeMb)
            return df.format(size / sizeKb) + " Kb";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " Mb";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " Gb";

        // Sizes of 1024⁴ bytes or more pass every branch and give an empty string.
        return "";
    }

    public Boolean calculateFileSize_Check_Large(String FilePath, int Size) {

        boolean isfilePathSize = false;

        File file = new File(FilePath);
        long file_size = file.length();

        // Integer division before the float conversion makes mb whole megabytes, so "mb > Size"
        // means a length of at least (Size + 1) × 1048576; with Size 6 that is 7340032 bytes. A
        // missing file has length 0 and gives false.
        float mb = file_size / 1024 / 1024;

        if (mb > Size) {
            isfilePathSize = true;
        } else {
            isfilePathSize = false;
        }

        return isfilePathSize;

    }

    private void fetchGalleryVideos() {

        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media._ID};
        // The sort order has no effect here because only sums are kept.
        Cursor galleryImageUrls = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "title" + " DESC");

        for (int i = 0; i < galleryImageUrls.getCount(); i++) {

            galleryImageUrls.moveToPosition(i);
            int dataColumnIndex = galleryImageUrls.getColumnIndex(MediaStore.Video.Media.DATA);

            // Uses a fixed 10, the same as LargeVideosActivity's default MinSize; a threshold
            // changed on that screen does not reach this count.
            boolean isLarge = calculateFileSize_Check_Large(galleryImageUrls.getString(dataColumnIndex), 10);

            if (isLarge) {
                File filePath = new File(galleryImageUrls.getString(dataColumnIndex));
                Total_Large_Video_Size = Total_Large_Video_Size + (filePath.length());

                Total_Large_Video_counter = Total_Large_Video_counter + 1;
            }

        }
        galleryImageUrls.close();
    }

    private void fetchGalleryImages() {

        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID};
        Cursor galleryImageUrls = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

        for (int i = 0; i < galleryImageUrls.getCount(); i++) {

            galleryImageUrls.moveToPosition(i);
            int dataColumnIndex = galleryImageUrls.getColumnIndex(MediaStore.Images.Media.DATA);

            // Images count above 1 whole MB, that is from 2097152 bytes.
            boolean isLarge = calculateFileSize_Check_Large(galleryImageUrls.getString(dataColumnIndex), 1);
            if (isLarge) {
                File filePath = new File(galleryImageUrls.getString(dataColumnIndex));
                Total_Large_Image_Size = Total_Large_Image_Size + (filePath.length());

                Total_Large_Image_counter = Total_Large_Image_counter + 1;
            }

        }
        galleryImageUrls.close();
    }

    private void fetchGalleryAudios() {

        String[] projection = {MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        Cursor galleryImageUrls = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.AudioColumns.TITLE
                + " DESC");

        for (int i = 0; i < galleryImageUrls.getCount(); i++) {

            galleryImageUrls.moveToPosition(i);
            // Audio rows are read through the Images DATA constant; both name the shared
            // MediaColumns.DATA column, so the lookup finds the path column in the audio
            // projection.
            int dataColumnIndex = galleryImageUrls.getColumnIndex(MediaStore.Images.Media.DATA);
            // Audio counts above 6 whole MB, that is from 7340032 bytes.
            boolean isLarge = calculateFileSize_Check_Large(galleryImageUrls.getString(dataColumnIndex), 6);

            if (isLarge) {

                File filePath = new File(galleryImageUrls.getString(dataColumnIndex));
                Total_Large_Audio_Size = Total_Large_Audio_Size + (filePath.length());

                Total_Large_Audio_counter = Total_Large_Audio_counter + 1;

            }

        }
        galleryImageUrls.close();
    }

    private void ToolBarSetup() {

        toolbar = findViewById(R.id.toolbar_set_mode);

        setSupportActionBar(toolbar);

        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_memory_manager));

        ImageView img_back = findViewById(R.id.tool_image_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(MemoryManagerActivity.this, R.anim.view_push));
                onBackPressed();

            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The framework title and up arrow are hidden; the layout's own title text and back image
        // stand in for them.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Handled like the layout's back image, through onBackPressed and its ad check.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {

        // The catch covers only work done on this thread; anything thrown inside doInBackground
        // runs on the background thread and is not caught here.
        try {
            super.onResume();

            // The scan starts before the ads load; returning to this screen starts it again.
            FillDataProcess();
            AdMobConsent();

        } catch (Exception ex) {
            ex.toString();
        }

    }

    private void AdMobConsent() {

        LoadBannerAd();

        LoadInterstitialAd();

    }

    private void LoadBannerAd() {

        RelativeLayout BannerLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, BannerLayout);

    }

    private void LoadInterstitialAd() {

        // Both outcomes only close the screen; unlike LargeVideosActivity, these callbacks leave
        // the shared interstitial flag unchanged.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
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

        // LargeVideosActivity clears this shared flag after it shows an ad, so the next back press
        // here closes at once; that screen raises it again after a failed ad or a close without a
        // manager.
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

        // Reached unless the ad's callbacks close the screen; no transition animation.
        super.onBackPressed();
        overridePendingTransition(0, 0);

    }

    private void BackScreen() {

        // Raises the shared open-ad flag before finishing without an exit animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);

    }

    private void LargeVideosScreen() {
        // No extras are passed; LargeVideosActivity starts from its own MinSize of 10, not from
        // anything computed here.
        startActivity(new Intent(this, LargeVideosActivity.class));
    }

    private void LargeImagesScreen() {
        startActivity(new Intent(this, LargeImagesActivity.class));
    }

    private void LargeAudiosScreen() {
        startActivity(new Intent(this, LargeAudiosActivity.class));
    }

    private void LargeDocsScreen() {
        startActivity(new Intent(this, LargeDocsActivity.class));
    }

    private void LargeApkScreen() {
        startActivity(new Intent(this, LargeApksActivity.class));
    }

}
