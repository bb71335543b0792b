/*
 * Lists images from the MediaStore whose files are larger than a user-set number of megabytes,
 * largest first, and deletes the ones checked in the list. fetchGalleryImages fills the static
 * array_data_With_ads with matching paths, and setUpGridView sorts it by size and builds a new
 * LargeImagesAdapter. Both run on the main thread and are called as a pair on create, after a size
 * change and after deletion. showSelectButton keeps the delete button and title in step with the
 * adapter's checked items, and onResume decides each time whether to show a banner ad.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andremion.counterfab.CounterFab;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.AppConstants;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.LargeImagesAdapter;
import com.syviza.tools.storagespace.nb.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LargeImagesActivity extends AppCompatActivity {
    /**
     * Paths of the matching images. The list is static and cleared at the start of each fetch, and
     * the same list object is sorted in place and handed to each new adapter.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    /**
     * Static handle to the running instance, set in onCreate.
     */
    public static Activity large_images_activity;
    private static RecyclerView galleryImagesListview;
    CounterFab fab;


    LargeImagesAdapter List_Doc_Adapter;

    Toolbar toolbar;
    TextView txt_actionTitle,txt_file_found;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    /**
     * Minimum size in megabytes; an image is listed only when its size is strictly greater. It
     * starts at 1 and is replaced by Set_Size.
     */
    int MinSize = 1;

    /**
     * Ads need REMOVE_ADS off, a connection and, for EEA users, stored consent; without consent
     * the consent process runs, and in the other cases the ad area is hidden.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(LargeImagesActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false) == true) {
                        //Load ADS
                        AdsProcess();
                    } else {   //Consent dialog will be shown
                        //Show Consent dialog
                        EUGeneralClass.DoConsentProcess(this, LargeImagesActivity.this);
                    }

                } else {
                    //Load ADS
                    AdsProcess();
                }

            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * Restores the open-ad flag, closes the screen and plays the exit transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(LargeImagesActivity.this);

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
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();

    }

    /**
     * Raises the shared is_any_file_delete flag, deletes each checked path and asks the media
     * scanner to revisit it. After 500 ms it queries again, rebuilds the list and resets the
     * selection UI.
     */
    private void Delete_Images() {
        EUGeneralHelper.is_any_file_delete = true;
        fab.hide();
        fab.setCount(0);
        ArrayList<Object> imagelist = List_Doc_Adapter.getCheckedItems();
        // Every checked item must be a String for this conversion; fetchGalleryImages only adds
        // path strings.
        String[] filesstrings = imagelist.toArray(new String[imagelist.size()]);
        for (int i = 0; i < filesstrings.length; i++) {
            Log.d("string is", filesstrings[i]);
            File file = new File(filesstrings[i]);
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filesstrings[i]))));

        }

        Handler hdl = new Handler();
        hdl.postDelayed(new Runnable() {
            @Override
            public void run() {

                fetchGalleryImages();
                setUpGridView();
                // The rebuilt adapter replaces the old one, so the button and title are refreshed
                // from it instead of keeping the old count.
                showSelectButton();

            }
        }, 500L);




    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Adds the npa=1 extra to the request only when SHOW_NON_PERSONALIZE_ADS is set. The container
     * is cleared before the new AdView is added, so repeated resumes show one banner.
     */
    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().
                    addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(LargeImagesActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);

    }

    /**
     * Sets MinSize from a 1 to 4 character numeric entry and rebuilds the list at once on the main
     * thread; the selection UI is not refreshed here.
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
                        String value = input.toString();
                        MinSize = Integer.parseInt(value);
                        fetchGalleryImages();
                        setUpGridView();
                    }
                }).show();
    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Large files");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Queries the file paths of all external images, newest taken first, and keeps those that pass
     * calculateFileSize_Check. Each file's size is read from disk, and the query runs on the
     * calling thread.
     */
    private void fetchGalleryImages() {
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, orderBy);
        // Cleared only after the query returns, so the list is emptied and refilled in one pass on
        // the main thread.
        array_data_With_ads.clear();
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (calculateFileSize_Check(imagecursor.getString(dataColumnIndex)) == true) {
                array_data_With_ads.add(imagecursor.getString(dataColumnIndex));
            }
        }
        imagecursor.close();

    }

    /**
     * screenWidthDp is already in dp, so the adaptive banner width needs no pixel conversion.
     */
    private AdSize getAdSize() {

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);

    }

    /**
     * Hides the empty message and the delete button until setUpGridView and showSelectButton
     * decide their visibility.
     */
    private void initViews() {
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutmanager);
        txt_file_found = findViewById(R.id.txt_file_found);
        txt_file_found.setVisibility(View.GONE);
        fab = findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();

            }
        });
    }

    /**
     * Shows the no-files message when the list is empty, sorts the list in place by file size,
     * then installs a new adapter over it.
     */
    private void setUpGridView() {

        if(array_data_With_ads.size()>0){
            txt_file_found.setVisibility(View.GONE);
        }else {
            txt_file_found.setVisibility(View.VISIBLE);
        }
        // Largest files first
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                File s1= new File((String) a);
                File s2=new File((String)b);
                // The arguments are swapped to sort in descending order: with a at 2 MB and b at 5
                // MB the result is positive, so b comes first. Collections.sort is stable, so
                // equal sizes keep the newest-first order from the query.
                return Long.compare( s2.length() ,s1.length());
            }
        });
        List_Doc_Adapter = new LargeImagesAdapter(LargeImagesActivity.this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Doc_Adapter);
    }

    public void ShowImage(String imgPath) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(imgPath)), "image/*");
        startActivity(i);
    }

    /**
     * Converts bytes to KB by integer division, then to MB as a float, and requires more than
     * MinSize. Example: 1,572,864 bytes gives 1536 KB and 1.5 MB, which passes with MinSize 1.
     */
    public Boolean calculateFileSize_Check(String path) {
        Boolean is_large = false;
        File file = new File(path);
        long length = file.length();
        length = length / 1024;
        float size_left = length / 1024.0F;
        if (size_left > MinSize) {
            is_large = true;
        } else {
            is_large = false;
        }
        return is_large;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(LargeImagesActivity.this);
        setContentView(R.layout.activity_custom_gallery);
        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        large_images_activity = LargeImagesActivity.this;
        // The toolbar and views are set up before the first fetch because setUpGridView uses
        // txt_file_found and the list view found in initViews.
        ToolBarSetup();
        initViews();



        fetchGalleryImages();
        setUpGridView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_size, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_size:
                Set_Size();
                break;
            default:
                break;
        }
        // Returns the superclass result even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ad visibility is decided again on every resume, so changes to the stored flags apply on
        // return.
        AdMobConsent();
    }

    /**
     * Reads the checked items from the current adapter. With any checked, the delete button shows
     * the count and the title says how many images are selected; otherwise the title becomes
     * Images.
     */
    public void showSelectButton() {
        ArrayList<Object> selectedItems = List_Doc_Adapter.getCheckedItems();
        if (selectedItems.size() > 0) {
            fab.show();
            txt_actionTitle.setText(selectedItems.size() + " - Images Selected");

        } else {
            fab.hide();
            txt_actionTitle.setText("Images");
        }
        fab.setCount(selectedItems.size());
    }
}
