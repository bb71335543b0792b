/*
 * Lists the device's audio files from MediaStore, sorts them by on-disk size, shows them in a
 * RecyclerView, and deletes checked entries after confirmation. fetchGalleryAudios refills the
 * static list, and setUpGridView then sorts it and wraps it in a new adapter, so the two run as a
 * pair after initViews and ToolBarSetup have bound the views they and showSelectButton use.
 * Deletion removes each checked file, asks the media scanner to rescan its path, and rebuilds the
 * list half a second later. Ads load on every resume, and leaving goes through the interstitial
 * manager when one exists.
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
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.Class.Audio_RowItem;
import com.syviza.tools.storagespace.nb.galleryData.Adapter.GalleryAudiosAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryAudiosActivity extends AppCompatActivity {

    /**
     * Replaced on every setUpGridView; Delete_Audios and showSelectButton read the checked items
     * of whichever adapter is current.
     */
    private static GalleryAudiosAdapter List_Audios_Adapter;
    private static RecyclerView galleryImagesListview;
    /**
     * Refilled by fetchGalleryAudios and sorted in place by setUpGridView; the adapter receives
     * this same list object.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();

    //    Bind Layout Views
    Toolbar toolbar;
    /**
     * Shows either the header string or the selection count written by showSelectButton.
     */
    TextView txt_actionTitle;
    CounterFab fab_delete;
    LinearLayout lin_loading;
    TextView txt_loading_message;
    /**
     * Null until the first onResume, which is what onBackPressed uses to choose its exit path;
     * each resume replaces it.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetView();
    }

    private void SetView() {
        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_gallery_audios);
        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        lin_loading = findViewById(R.id.line_lottie_anim_view);
        lin_loading.setVisibility(View.GONE);

        txt_loading_message = findViewById(R.id.lbl_loading_message);
        txt_loading_message.setText(getResources().getString(R.string.lbl_loading_system_apps));

        // ToolBarSetup binds txt_actionTitle and initViews binds the RecyclerView and FAB, so both
        // must come before the fetch, and the fetch must come before setUpGridView, which sorts
        // and shows the list it fills.
        ToolBarSetup();
        initViews();

        fetchGalleryAudios();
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

    //        ===========================================================================
//            Delete Files
//        ===========================================================================
    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the positive button deletes; any other button leaves the files
                        // untouched.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Audios();
                        }
                    }
                })
                .show();
    }

    //        ===========================================================================
//            Delete Selected Files
//        ===========================================================================
    private void Delete_Audios() {
        try {
            // The FAB is hidden and its count zeroed before deleting; showSelectButton sets both
            // again once the list reloads.
            fab_delete.hide();
            fab_delete.setCount(0);
            ArrayList<Object> checkedItems = List_Audios_Adapter.getCheckedItems();
            for (int i = 0; i < checkedItems.size(); i++) {
                // Checked items are cast to Audio_RowItem, so the adapter must hold only Audio_RowItem.
                Audio_RowItem audioData = (Audio_RowItem) checkedItems.get(i);
                // The path goes through a file Uri because that same Uri is sent to the media
                // scanner below.
                Uri fileUri = Uri.fromFile(new File(audioData.getPath()));
                File file = new File(fileUri.getPath());
                // A path that is already gone is skipped but still broadcast below; a failed
                // delete is only printed, and the loop goes on.
                if (file.exists()) {
                    if (file.delete()) {
                        System.out.println("file Deleted :" + fileUri.getPath());
                    } else {
                        System.out.println("file not Deleted :" + fileUri.getPath());
                    }
                }
                // Asks the media scanner to rescan this path so MediaStore stops listing a deleted
                // file; fetchGalleryAudios reads MediaStore, not the disk.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            }
            // The Handler is bound to the main thread's Looper here, so the reload runs on the UI
            // thread 500 ms later and rebuilds the list from a fresh MediaStore query instead of
            // removing items locally.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchGalleryAudios();
                    setUpGridView();
                    showSelectButton();
                }
            }, 500);
        } catch (Exception e) {
            // An exception ends the loop, so later checked files are not deleted and the delayed
            // reload is never scheduled.
            Log.e("Exception", e.toString());
        }
    }

    private void fetchGalleryAudios() {
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE
        };

        // Rows arrive sorted by title descending; setUpGridView re-sorts them by size, and because
        // Collections.sort is stable, files of equal size keep this title order.
        Cursor songCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE + " DESC");
        // Cleared first so that a reload after deletion does not append to the previous rows.
        array_data_With_ads.clear();
        for (int i = 0; i < songCursor.getCount(); i++) {
            songCursor.moveToPosition(i);

            final int dataColumn =
                    songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            final int idColumn =
                    songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            final int titleColumn =
                    songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            final int durationColumn =
                    songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            // Unlike getColumnIndex, which returns -1 for an absent column, this throws
            // IllegalArgumentException.
            final int fileSizeColumn =
                    songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);

            String path = songCursor.getString(dataColumn);
            long id = songCursor.getLong(idColumn);
            String Audio_Title = songCursor.getString(titleColumn);
            int duration = songCursor.getInt(durationColumn);
            int fileSize = songCursor.getInt(fileSizeColumn);

            array_data_With_ads.add(new Audio_RowItem(id, path, Audio_Title));
        }
        songCursor.close();
    }

    private void setUpGridView() {

        // Sorts in place by File.length, largest first: Long.compare(f2, f1) reverses the order,
        // so a 5 MB file comes before a 3 MB one, and a missing file has length 0 and sorts last.
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            @Override
            public int compare(Object o, Object t1) {
                File f1 = new File(((Audio_RowItem) o).getPath());
                File f2 = new File(((Audio_RowItem) t1).getPath());
                return Long.compare(f2.length(), f1.length());
            }
        });

        // Each refresh builds a fresh adapter and swaps it into the RecyclerView.
        List_Audios_Adapter = new GalleryAudiosAdapter(this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Audios_Adapter);
    }

    public void showSelectButton() {
        ArrayList<Object> checkedItems = List_Audios_Adapter.getCheckedItems();

        // With 3 checked items the FAB shows, the title reads "3 - Audio Selected" and the badge
        // count is 3; with none, the FAB hides and the header text returns.
        if (checkedItems.size() > 0) {
            fab_delete.show();
            txt_actionTitle.setText(checkedItems.size() + " - Audio Selected");
        } else {
            fab_delete.hide();
            txt_actionTitle.setText(getResources().getString(R.string.lbl_header_audios));
        }
        fab_delete.setCount(checkedItems.size());
    }

    private void ShowLoadingView() {
        if (lin_loading != null) {
            lin_loading.setVisibility(View.VISIBLE);
        }
    }

    private void HideLoadingView() {
        if (lin_loading != null) {
            lin_loading.setVisibility(View.GONE);
        }
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_audios));

        ImageView back_bar = findViewById(R.id.tool_image_back);
        back_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the push animation on the back icon, then goes through onBackPressed so
                // the ad flow applies.
                view.startAnimation(AnimationUtils.loadAnimation(GalleryAudiosActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        // getSupportActionBar returns non-null only after setSupportActionBar, so this order is
        // required.
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // The default title and up arrow are turned off, and the custom title view and back icon
        // take their place.
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the file in an external app with ACTION_VIEW, taking the MIME type from the extension:
     * "song.mp3" gives "mp3" and then "audio/mpeg", and an unknown extension gives null.
     */
    public void AudioPlay(String path) {
        try {
            Intent i = new Intent();
            i.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(path);
            Uri uri_1 = Uri.fromFile(file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri_1.toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            i.setDataAndType(Uri.fromFile(file), mimeType);

            startActivity(i);
        } catch (Exception e) {
            // Failures, such as no app handling the Intent, are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner reloads and a new interstitial manager replaces the
        // previous one each time.
        AdMobConsent();
    }
    //=============== Advertisements Code ======================//

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(GalleryAudiosActivity.this, ad_layout);
    }

    private void LoadInterstitialAd() {
        // Both callbacks close the screen through BackScreen; they differ only in the value
        // written to is_show_interstitial_ad.
        interstitialAdManager = new MyInterstitialAdsManager(GalleryAudiosActivity.this) {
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

    //=============== Advertisements Code ======================//

    @Override
    public void onBackPressed() {
        // With a manager, its callbacks close the screen: after the ad, or at once when none
        // shows.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(GalleryAudiosActivity.this);
            return;
        } else {
            BackScreen();
            // The flag is still written after finish, because finish does not stop the rest of
            // this method.
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Reached only when no manager exists, after BackScreen has already called finish.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets is_show_open_ad to true, then closes the activity with no transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
