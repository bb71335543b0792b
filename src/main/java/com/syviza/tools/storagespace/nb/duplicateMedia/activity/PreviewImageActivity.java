/*
 * Shows one image from the duplicate results with its size, resolution, date and path, and lets
 * the user delete it after confirming. The ImageItem arrives as a Serializable intent extra.
 * Deletion queues it in a static AppVarAndFunctions list picked by the selected tab, then opens a
 * MaterialDialog with this activity as listener; deletionResponseLister then closes the screen.
 * When the document-tree picker returns OK, onActivityResult checks the chosen directory and
 * either stores the URI permission and runs DeleteSingleImageFile, or explains and asks again.
 * Each resume decides whether to show a banner ad.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.AppConstants;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.IDeletionPermissionListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.GeneralUsed;
import com.syviza.tools.storagespace.nb.duplicateMedia.files.DeleteSingleImageFile;
import com.syviza.tools.storagespace.nb.duplicateMedia.utility.BitmapLoader;
import com.syviza.tools.storagespace.nb.duplicateMedia.utility.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PreviewImageActivity extends AppCompatActivity implements IDeletionPermissionListener {
    /**
     * Static handle to the current instance, assigned in SetView and overwritten by each new
     * instance.
     */
    public static Activity preview_activity;
    ImageView img_photo;
    TextView lbl_file_size, lbl_resolution, lbl_date, lbl_file_path;
    TextView txt_file_size, txt_resolution, txt_date, txt_file_path;
    Context pIContext;
    /**
     * Item being previewed, read from the intent extras and later queued for deletion.
     */
    ImageItem imageItem;


    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(PreviewImageActivity.this);
        SetView();
    }

    /**
     * Inflates the layout, stores the static and context handles and sets up the toolbar, then
     * fills the detail views from the ImageItem extra. The item must be present under the key
     * imageItem, since every later line reads from it.
     */
    private void SetView() {
        setContentView(R.layout.activity_previews);
        preview_activity = PreviewImageActivity.this;
        pIContext = this.getApplicationContext();
        ToolBarSetup();

        /*REUSABLE CODE BLOCKS FOR INFLATE LAYOUT*/
        img_photo = findViewById(R.id.preview_img_photo);
        lbl_file_size = findViewById(R.id.preview_lbl_fileSize);
        lbl_resolution = findViewById(R.id.preview_lbl_imgresolution);
        lbl_date = findViewById(R.id.preview_lbl_date);
        lbl_file_path = findViewById(R.id.preview_lbl_path);
        txt_file_size = findViewById(R.id.preview_txt_fileSize);
        txt_resolution = findViewById(R.id.preview_txt_imgresolution);
        txt_date = findViewById(R.id.preview_txt_date);
        txt_file_path = findViewById(R.id.preview_txt_path);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageItem = (ImageItem) extras.getSerializable("imageItem");
        }
        String file_path, date_time;
        String file_size, img_resolution;
        // The size goes through getStringSizeLengthFile to become readable text; the resolution is
        // shown exactly as the item stores it.
        file_size = AppVarAndFunctions.getStringSizeLengthFile(imageItem.getSizeOfTheFile());
        img_resolution = imageItem.getImageResolution();
        // The pattern gives an abbreviated month and a two-digit day, then a comma with no space
        // before the four-digit year, then 24-hour time with a trailing space; the Date
        // constructor treats getDateAndTime as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss ");
        date_time = sdf.format(new Date(imageItem.getDateAndTime()));
        file_path = imageItem.getImage();
        // set image for showing on image view
        img_photo.setImageBitmap(BitmapLoader.loadBitmap(file_path, 300, 300));
        txt_file_size.setText(file_size);
        txt_resolution.setText(img_resolution);
        txt_date.setText(date_time);
        txt_file_path.setText(file_path);
    }

    /*SET ACTION BAR OR TOOL BAR*/
    private void ToolBarSetup() {
        Toolbar toolbar = findViewById(R.id.toolbar_set_mode);/*Image Preview*/
        TextView toolbar_title = findViewById(R.id.tool_txt_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_image_preview));/*Goto Previous Screen OnClick on Back Arrow*/
        ImageView img_back = findViewById(R.id.tool_image_back);
        // The back arrow plays the push animation on the tapped view and then goes through
        // onBackPressed, so it closes the screen the same way as the system back key.
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(PreviewImageActivity.this, R.anim.view_push));
                PreviewImageActivity.this.onBackPressed();
            }
        });
        // The toolbar replaces the action bar, and the built-in title and home arrow are turned
        // off, since the custom title text and back image already fill those roles.
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /*TO ADD MENU TO ACTION BAR*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*TO HANDLE THING WHEN USER CLICK ON MENU ITEMS*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.photo_action_delete:
                showDeleteDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteDialog() {
        // Deletion goes ahead only when CURRENT_OS_VERSION is at or below LOLLIPOP_MR1; on newer
        // versions this method does nothing.
        if (AppVarAndFunctions.CURRENT_OS_VERSION <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startDeletionAfterPermissionParentGranted();
        }
    }

    /**
     * Tab 1 means similar photos, and any other tab value queues the item into the exact list. The
     * item is added to the static list before the dialog opens, so that list already holds it by
     * the time onActivityResult passes the same list to DeleteSingleImageFile.
     */
    private void startDeletionAfterPermissionParentGranted() {
        if (AppVarAndFunctions.getTabSelected() == 1) {
            AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar.add(imageItem);
            MaterialDialog dialog = new MaterialDialog(pIContext, PreviewImageActivity.this);
            dialog.ConformDeleteDialog("Are you sure you want to delete this similar photo?", this);
        } else {
            AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact.add(imageItem);
            MaterialDialog dialog = new MaterialDialog(pIContext, PreviewImageActivity.this);
            dialog.ConformDeleteDialog("Are you sure you want to delete this exact photo?", this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void cancelEveryDayNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(0);
    }

    /**
     * Listener callback: it ignores the file, result, path and group arguments and closes the
     * preview whether or not the deletion succeeded.
     */
    @Override
    public void deletionResponseLister(Object file_obj, boolean is_file_deleted, String file_path, Object group_obj) {
        BackScreen();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // 432 matches the request code used by the Grant button in showDetailedInformation; any
        // other result, or a cancelled picker, is ignored after the superclass call.
        if (requestCode == 432 && resultCode == Activity.RESULT_OK) {
            DocumentFile pickedDir = DocumentFile.fromTreeUri(PreviewImageActivity.this, resultData.getData());
            String SDCardRootDirectoryName = pickedDir.getName();
            // The name of the picked tree decides the path. If GeneralUsed accepts it, the tree
            // URI is stored and deletion starts; otherwise the user is told to pick the SD card
            // root and can try again.
            if (GeneralUsed.isSelectedStorageAccessFrameWorkPathIsProper(PreviewImageActivity.this, SDCardRootDirectoryName)) {
                // Persist access permissions.
                AppVarAndFunctions.setStorageAccessFrameWorkURIPermission(PreviewImageActivity.this, String.valueOf(resultData.getData()));
                // The tab test here is != 0, so a non-zero tab deletes from the similar list along
                // with the similar groups, while tab 0 uses the exact list and the exact groups.
                if (AppVarAndFunctions.getTabSelected() != 0) {
                    DeleteSingleImageFile deleteSingleImageFile = new DeleteSingleImageFile(pIContext, PreviewImageActivity.this);
                    deleteSingleImageFile.deleteImage(AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar, AppVarAndFunctions.getGroupOfDuplicatesSimilar(), PreviewImageActivity.this);
                } else {
                    DeleteSingleImageFile deleteSingleImageFile = new DeleteSingleImageFile(pIContext, PreviewImageActivity.this);
                    deleteSingleImageFile.deleteImage(AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact, AppVarAndFunctions.getGroupOfDuplicatesExact(), PreviewImageActivity.this);
                }
            } else {
                showDetailedInformation(SDCardRootDirectoryName);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }


    /*START ADS SECTION*/
    private void AdMobConsent() {
        // Ads are hidden when REMOVE_ADS is stored as true or the device is offline. The check
        // runs again on every resume, so a change to either takes effect the next time the screen
        // comes back.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is true; its default of false
        // hides the ad area.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh AdView each time it runs; calling removeAllViews before addView keeps a
     * single banner in the container across repeated resumes.
     */
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }


    /**
     * Passes the current screen width in dp, so the anchored adaptive banner matches the width for
     * the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        int deviceWidth = getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, deviceWidth);
    }
    /*END ADS SECTION*/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Sets is_show_open_ad to true before finishing and plays the exit transition from
     * AppConstants; used by back navigation and after a deletion response.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(PreviewImageActivity.this);
    }


    /**
     * Non-cancelable dialog that shows the rejected directory name in bold red. Grant reopens the
     * document-tree picker with request code 432, so the result comes back to onActivityResult;
     * Cancel only dismisses the dialog.
     */
    private void showDetailedInformation(String SelectedDirectory) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PreviewImageActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_permission_info, null);
        TextView tvInformation = view.findViewById(R.id.tv_detailed_information);
        // Html.fromHtml renders the font and bold tags wrapped around the directory name inside
        // the message.
        tvInformation.setText(Html.fromHtml("Please select the SD card root directory instead of the folder " + "\"<font color='#EE0000'><b>" + SelectedDirectory + "</b></font>\"" + " to grant permission to delete selected photo(s)"));
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        final AlertDialog alertDialogAndroid = alertDialogBuilder.create();
        alertDialogAndroid.show();
        Button btnGrand = view.findViewById(R.id.btn_permission_grand);
        Button btnCancel = view.findViewById(R.id.btn_permission_cancel);
        btnGrand.setOnClickListener(v -> {
            alertDialogAndroid.dismiss();
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 432);
        });
        btnCancel.setOnClickListener(v -> {
            alertDialogAndroid.dismiss();
        });
    }

}
