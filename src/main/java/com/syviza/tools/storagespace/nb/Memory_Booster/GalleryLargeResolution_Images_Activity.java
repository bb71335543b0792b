/*
 * Lists media-store images whose file size is above a user-set minimum in megabytes, sorts them
 * largest first, and lets the user delete the checked ones. fetchGalleryImages refills the static
 * path list, and setUpGridView then sorts it and binds a new LargeImagesAdapter. onCreate, the
 * size dialog and the post-delete refresh all run that pair in that order. The public
 * showSelectButton keeps the counter button and toolbar title in step with the adapter's checked
 * items. onResume stores the current activity statically and runs the banner decision.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.LargeImagesAdapter;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryLargeResolution_Images_Activity extends AppCompatActivity {

    /**
     * Holds file paths as Strings despite the Object element type. The comparator in setUpGridView
     * and the toArray in Delete_Images both cast to String, so any other element type would fail
     * there. Being static, the list is shared by every instance of this activity and outlives it.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    private static RecyclerView galleryImagesListview;
    public static Activity activity = null;
    public static Activity gallery_large_resolution_activity;
    Toolbar toolbar;
    TextView txt_actionTitle,txt_file_found;
    /**
     * Minimum size in whole megabytes, compared with a strict greater-than in
     * calculateFileSize_Check. It starts at 1 and is replaced by the dialog input.
     */
    int MinSize=1;
    CounterFab fab;
    LargeImagesAdapter List_Doc_Adapter;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        gallery_large_resolution_activity=this;
        ToolBarSetup();
        initViews();
        // Must follow initViews, because setUpGridView needs the RecyclerView and txt_file_found
        // that initViews looks up.
        fetchGalleryImages();
        setUpGridView();

    }

    /**
     * Ads reach LoadAd only when online, when EEA users already have consent stored, and when the
     * Play-store flag is set. Every other path ends in HideViews, and EEA users without stored
     * consent are handed to the consent process instead.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off, so the banner is always hidden
        Boolean REMOVE_ADS_Key = true;
        if (!REMOVE_ADS_Key) {
            if (EUGeneralClass.isOnline(this)) {
                Boolean Eea_User = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (Eea_User) {
                    Boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ADS_CONSENT_SET) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this,activity);
                    }
                } else {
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
        Boolean GooglePlayStoreOnly = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (GooglePlayStoreOnly) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    /**
     * Adds the extras bundle with "npa" set only when the saved non-personalised flag is true. It
     * uses the static activity as the AdView context, so onResume must have set it first. Any
     * exception is printed and leaves the container without a banner.
     */
    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }
            AdView adView = new AdView(activity);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The title is shown through the custom TextView, so the action bar's built-in title is turned
     * off to avoid showing two titles.
     */
    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Large files");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_size, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_size) {
            Set_Size();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The input takes digits only, with a length of 1 to 4, and an empty value cannot be
     * submitted. The password variation masks the digits as they are typed.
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
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        String inputString = input.toString();
                        // For example, input "25" sets MinSize to 25, and the refresh then keeps
                        // only images above 25 MB.
                        MinSize = Integer.parseInt(inputString);
                        fetchGalleryImages();
                        setUpGridView();
                    }
                }).show();
    }

    private void BackScreen() {
        finish();
    }

    private void initViews() {
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(mLayoutManager);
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
     * Reads List_Doc_Adapter, so setUpGridView must have bound an adapter first. For example, 3
     * checked items show the button, set its count to 3 and set the title to "3 - Images
     * Selected".
     */
    public void showSelectButton() {
        ArrayList<Object> checkedItems = List_Doc_Adapter.getCheckedItems();
        if (checkedItems.size() > 0) {
            fab.show();
            txt_actionTitle.setText(checkedItems.size() + " - Images Selected");
        } else {
            fab.hide();
           // With nothing checked the title becomes "Images", not the "Large files" set in
           // ToolBarSetup.
           txt_actionTitle.setText("Images");
        }
        fab.setCount(checkedItems.size());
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
                        // Matches the enum constant's name, so choosing "No" just dismisses the
                        // dialog.
                        if(which.name().equals("POSITIVE")){
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    private void Delete_Images() {
        // Sets the shared delete flag. Nothing in this class resets it.
        EUGeneralHelper.is_any_file_delete=true;
        fab.hide();
        fab.setCount(0);
        ArrayList<Object> checkedItems = List_Doc_Adapter.getCheckedItems();
        // toArray into a String array needs every checked item to be a String, otherwise it throws
        // ArrayStoreException.
        String[] checkedPaths = checkedItems.toArray(new String[checkedItems.size()]);


        for (int i = 0; i<checkedPaths.length; i++) {
            Log.d("string is", checkedPaths[i]);
            File file = new File(checkedPaths[i]);
            file.delete();
            // A scan broadcast on the now-missing path lets the media store drop its entry, so the
            // next query no longer returns it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(checkedPaths[i]))));
        }

        // The 500 ms delay gives the media scanner time to act before the list is queried again.
        // The Handler posts back to the thread that created it, the UI thread here.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages();
                setUpGridView();
                showSelectButton();
            }
        }, 500);

    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392 dp after truncation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Queries path and id for every external image, newest DATE_TAKEN first, then keeps only the
     * paths whose file passes the size check. That date order is replaced by the size sort in
     * setUpGridView. Each file is measured on the calling thread, which is the UI thread here.
     */
    private void fetchGalleryImages() {
        final String[] columns = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID};//file path and id columns of the images
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN;

        @SuppressWarnings("deprecation")
        Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, orderBy + " DESC");// get all data in Cursor by sorting in DESC order
        array_data_With_ads.clear();

        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            // The column index is the same for every row. It is looked up inside the loop, but the
            // result does not change.
            int columnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);//get column index

            Boolean isLarge = calculateFileSize_Check(imagecursor.getString(columnIndex));
            if (isLarge) {

                array_data_With_ads.add(imagecursor.getString(columnIndex));
            }
        }
    }

    /**
     * Shows the "no files" text only for an empty list.
     */
    private void setUpGridView() {
        if(array_data_With_ads.size()>0){

            txt_file_found.setVisibility(View.GONE);
        }
        else{
            txt_file_found.setVisibility(View.VISIBLE);

        }

        // Sorts by size, largest first, because object2 is compared with object1. For example, a 5
        // MB file and a 12 MB file end up with the 12 MB file first. Each comparison reads both
        // lengths from disk again.
        Collections.sort(array_data_With_ads, new Comparator<Object>() {
            @Override
            public int compare(Object file1, Object file2) {

                File object1 = new File ((String) file1);
                File object2 = new File ((String) file2);

                return Long.compare(object2.length(), object1.length());
            }
        });

        // A new adapter is built on every refresh, so the checked state starts from that adapter's
        // initial state rather than carrying over.
        List_Doc_Adapter = new LargeImagesAdapter(this, array_data_With_ads);
        galleryImagesListview.setAdapter(List_Doc_Adapter);

    }

    public void ShowImage(String data_im) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(data_im));
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    /**
     * Whole bytes are divided down to whole KB first, and only then to fractional MB. For example,
     * 1,572,864 bytes becomes 1536 KB, or 1.5 MB, which is above 1 and returns true. Exactly
     * 1,048,576 bytes gives 1.0, which is not above 1 and returns false. A missing file has length
     * 0 and returns false.
     */
    public Boolean calculateFileSize_Check(String filePath){

        File file = new File(filePath);
        long fileSizeInBytes = file.length();
        // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
        long fileSizeInKB = fileSizeInBytes / 1024;
        // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
        float fileSizeInMB = fileSizeInKB / 1024.0F;


        if(fileSizeInMB>MinSize){
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Set before AdMobConsent, because LoadAd and the consent process both use the static
            // activity.
            activity=this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }
}
