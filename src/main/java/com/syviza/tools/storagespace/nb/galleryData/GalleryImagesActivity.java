/*
 * Lists every image the media store knows of, newest first, and lets the user delete a checked
 * selection. SetView queries the store into the static array_data_With_ads and wraps that list in
 * a new GalleryImagesAdapter. The adapter's checked items drive showSelectButton, which sets the
 * delete button and the title. A confirmed delete removes each file, broadcasts a media scan for
 * its path, and after 500 ms queries again, rebuilds the adapter and refreshes the button.
 * ShowImage opens a path in another app, and back presses go through the interstitial manager that
 * each onResume recreates.
 */
package com.syviza.tools.storagespace.nb.galleryData;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.galleryData.Adapter.GalleryImagesAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryImagesActivity extends AppCompatActivity {
    /**
     * Shared list of image paths; fetchGalleryImages clears and refills it in place, so every
     * adapter built on it sees the same contents.
     */
    public static List<Object> array_data_With_ads = new ArrayList<Object>();
    private static RecyclerView galleryImagesListview;
    GalleryImagesAdapter List_Images_Adapter;

    Toolbar toolbar;
    TextView txt_actionTitle;
    CounterFab fab_delete;

    MyInterstitialAdsManager interstitialAdManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_gallery_images_videos);
        EUGeneralHelper.is_show_open_ad = true;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Order matters: showSelectButton needs txt_actionTitle from ToolBarSetup, and
        // setUpGridView needs the list view from initViews and the paths from fetchGalleryImages.
        ToolBarSetup();
        initViews();
        fetchGalleryImages();
        setUpGridView();
    }

    private void initViews() {
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutManager);

        fab_delete = findViewById(R.id.fab);
        fab_delete.hide();
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
    }

    //Ask for confirmation before deleting the selected files
    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button deletes; the negative button and any other
                        // action do nothing here.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }

                    }
                }).show();
    }

    private void Delete_Images() {
        fab_delete.hide();
        fab_delete.setCount(0);

        ArrayList<Object> images_path = List_Images_Adapter.getCheckedItems();

        // toArray into a String[] requires each checked item to be a String; any other type throws
        // ArrayStoreException.
        String[] stringArray = images_path.toArray(new String[images_path.size()]);

        for (int i = 0; i < stringArray.length; i++) {
            Log.d("string is", stringArray[i]);

            File file = new File(stringArray[i]);

            // The result of delete is ignored; after the reload the list shows whatever paths the
            // media store still returns.
            file.delete();

            // The scan broadcast for each path lets the media store update its entry for the
            // removed file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(stringArray[i]))));
        }

        // The reload runs synchronously on the main thread after 500 ms, so showSelectButton reads
        // the new adapter's checked items.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages();
                setUpGridView();
                showSelectButton();
            }
        }, 500);
    }

    private void fetchGalleryImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // DATE_TAKEN descending puts the newest photos first.
        String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        // The query runs on the main thread; DATA holds the file path and is the only value read
        // from each row.
        Cursor cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
        // Clearing before the loop keeps a reload from appending to the previous paths.
        array_data_With_ads.clear();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            array_data_With_ads.add(cursor.getString(dataColumnIndex));
        }
        cursor.close();

    }

    private void setUpGridView() {
        // Each call builds a new adapter over the same shared static list.
        List_Images_Adapter = new GalleryImagesAdapter(this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Images_Adapter);
    }

    public void showSelectButton() {
        ArrayList<Object> selectedItems = List_Images_Adapter.getCheckedItems();
        if (selectedItems.size() > 0) {
            fab_delete.show();
            txt_actionTitle.setText(selectedItems.size() + " - Images Selected");
        } else {
            fab_delete.hide();
            txt_actionTitle.setText(getResources().getString(R.string.lbl_header_photos));
        }
        fab_delete.setCount(selectedItems.size());

    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_photos));
        ImageView imgage_back = findViewById(R.id.tool_image_back);

        imgage_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(GalleryImagesActivity.this, R.anim.view_push));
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
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void ShowImage(String path) {
        //ViewImage
        Intent i = new Intent();
        i.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(path);
        i.setDataAndType(Uri.fromFile(file), "image/*");
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so ShowBannerAd is called again and the interstitial manager is
        // replaced each time.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, adLayout);
    }

    //Load the Interstitial Ad
    private void LoadInterstitialAd() {
        // A shown ad closes the screen through BackScreen; a failed one sets the flag and closes it too.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                // is_show_interstitial_ad ends up false only after a shown ad; a failure and the
                // back path without a manager set it true.
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }

    /**
     * The manager is created in every onResume, so the else branch runs only before the first
     * resume. With a manager, its callbacks close the screen: after the ad, or at once when none
     * shows.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
            return;
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets the open-ad flag before finishing; the zero transition closes the screen without an
        // exit animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
