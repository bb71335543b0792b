/*
 * Lists MediaStore images whose file size exceeds a user-set number of megabytes, largest first,
 * and lets the user view or delete them. fetchGalleryImages refills the static array_data_With_ads
 * on the main thread. setUpGridView then sorts it and attaches a new LargeImagesAdapter; the two
 * run in that order at start, after the size dialog and after deletion. The adapter's checked
 * items drive showSelectButton and deletion. onResume loads a banner and builds an interstitial
 * manager, and while that manager exists the back key shows the interstitial and its callbacks
 * close the screen.
 */
package com.syviza.tools.storagespace.nb.largeFiles;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.largeFiles.Adapter.LargeImagesAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LargeImagesActivity extends AppCompatActivity {
    /**
     * Static, so it holds the view of the most recently created instance.
     */
    private static RecyclerView galleryImagesListview;
    /**
     * Shared with each LargeImagesAdapter; fetchGalleryImages clears and refills this same list
     * object rather than replacing it.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    LargeImagesAdapter List_Doc_Adapter;
    TextView txt_file_found;
    Toolbar toolbar;
    TextView txt_actionTitle;
    CounterFab fab_delete;
    /**
     * Minimum size in megabytes; an image must be strictly larger. Replaced from the size dialog.
     */
    int MinSize = 1;
    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Static reference to the most recently created instance, set in SetView.
     */
    public static Activity large_images_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_custom_gallery);
        large_images_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ToolBarSetup();
        initViews();
        // Fetch must run before setUpGridView, which sorts the fetched list and hands it to the
        // adapter.
        fetchGalleryImages();
        setUpGridView();
    }

    private void initViews() {
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutManager);
        txt_file_found = findViewById(R.id.txt_file_found);
        // setUpGridView shows this label when no image qualifies.
        txt_file_found.setVisibility(View.GONE);

        fab_delete = findViewById(R.id.fab);
        fab_delete.hide();
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });
    }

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
                            Delete_Images();
                        }
                    }
                }).show();
    }

    /**
     * Sets the shared is_any_file_delete flag, then deletes every checked path and sends a
     * media-scan broadcast for each one.
     */
    private void Delete_Images() {
        EUGeneralHelper.is_any_file_delete = true;
        fab_delete.hide();
        fab_delete.setCount(0);
        ArrayList<Object> delete_list = List_Doc_Adapter.getCheckedItems();
        String[] delete_list_names = delete_list.toArray(new String[delete_list.size()]);

        for (int x = 0; x < delete_list_names.length; x++) {
            Log.d("string is", delete_list_names[x]);
            File file = new File(delete_list_names[x]);
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(delete_list_names[x]))));
        }

        // After 500 ms the MediaStore is queried again. All three steps run synchronously, so
        // showSelectButton reads the new adapter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages();
                setUpGridView();
                showSelectButton();
            }
        }, 500);
    }

    /**
     * Reads the DATA path of every external image, newest DATE_TAKEN first, and keeps only paths
     * that pass calculateFileSize_Check. setUpGridView later replaces this order with a size
     * order.
     */
    private void fetchGalleryImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // Clearing the shared list also empties the list the current adapter holds until
        // setUpGridView installs a new adapter.
        array_data_With_ads.clear();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String imagePath = cursor.getString(dataColumnIndex);

            if (calculateFileSize_Check(imagePath)) {
                array_data_With_ads.add(cursor.getString(dataColumnIndex));
            }
        }
        cursor.close();
    }

    /**
     * Whole KiB come from long division, then a float division gives MiB. 1,600,000 bytes gives
     * 1562 KiB, about 1.53, which passes MinSize 1; 1,048,576 bytes gives exactly 1.0 and does
     * not. A missing file reads as length 0 and never passes.
     */
    public Boolean calculateFileSize_Check(String filePath) {
        File filenew = new File(filePath);
        float file_length = (filenew.length() / 1024) / 1024.0f;
        if (file_length > MinSize) {
            return true;
        }
        return false;
    }

    private void setUpGridView() {
        if (array_data_With_ads.size() > 0) {
            txt_file_found.setVisibility(View.GONE);
        } else {
            txt_file_found.setVisibility(View.VISIBLE);
        }
        // Largest files first
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                File f1 = new File((String) o1);
                File f2 = new File((String) o2);
                // Swapping the arguments to Long.compare gives descending order. Collections.sort
                // is stable, so equal sizes keep the newest-first order of the query. Each
                // comparison reads both lengths from disk again.
                return Long.compare(f2.length(), f1.length());
            }
        });
        List_Doc_Adapter = new LargeImagesAdapter(this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Doc_Adapter);
    }

    /**
     * For example, 2 checked items show the button with badge 2 and the title "2 - Images
     * Selected"; 0 hides it and restores the header text.
     */
    public void showSelectButton() {
        ArrayList<Object> checkedItems = List_Doc_Adapter.getCheckedItems();
        if (checkedItems.size() > 0) {
            fab_delete.show();
            txt_actionTitle.setText(checkedItems.size() + " - Images Selected");
        } else {
            fab_delete.hide();
            txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_photos));
        }
        fab_delete.setCount(checkedItems.size());
    }

    public void ShowImage(String media_path) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(media_path);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        startActivity(intent);
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_photos));
        ImageView toolbar_image_back = findViewById(R.id.tool_image_back);
        toolbar_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(LargeImagesActivity.this, R.anim.view_push));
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
        getMenuInflater().inflate(R.menu.activity_main_size, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_size:
                Set_Size();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The same 1-to-4-digit numeric input as the file screen; on submit the MediaStore query and
     * the sort run again synchronously on the main thread.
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
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String inputString = input.toString();
                        MinSize = Integer.parseInt(inputString);
                        fetchGalleryImages();
                        setUpGridView();
                    }
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Runs on every onResume, so each resume makes a new banner request and a new interstitial
     * manager.
     */
    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout rel_ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, rel_ad_layout);
    }

    /**
     * A successful interstitial closes the screen. A failed one re-enables the interstitial flag and
     * closes it too.
     */
    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // interstitialAdManager is set in onResume, so after the first resume this branch runs and
        // the key press is consumed; the screen then closes only from one of the manager's
        // callbacks.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
            return;
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Reached without a manager; with one, its callbacks finish the screen.
        super.onBackPressed();

        overridePendingTransition(0, 0);
    }

    /**
     * Sets the open-ad flag before finishing, and turns off the exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
