/*
 * Lists audio files from the device's media store whose size on disk is above a user-set number of
 * megabytes, lets the user tick and delete them, and plays one on request. A scan queries the
 * store, keeps the rows whose file passes calculateFileSize_Check_Large against MinSize, and
 * refills the static array_data. setUpGridView then wraps that list in a fresh adapter. Startup,
 * the size dialog and the delayed reload after deletion all repeat this scan-then-adapter pair.
 * showSelectButton reads the current adapter's checked items to drive the delete button and the
 * title. Ads are set up on every resume, and back navigation goes through the interstitial manager
 * once one exists.
 */
package com.syviza.tools.storagespace.nb.largeFiles;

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
import android.widget.LinearLayout;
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
import com.syviza.tools.storagespace.nb.largeFiles.Adapter.LargeAudiosAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargeAudiosActivity extends AppCompatActivity {

    /**
     * Static, so one list is shared by every instance. It is cleared at the start of each scan and
     * passed to every new adapter.
     */
    public static List<Object> array_data = new ArrayList<>();
    private static RecyclerView galleryImagesListView;
    /**
     * Replaced by every setUpGridView call. Delete_Audios and showSelectButton read the checked
     * items from whichever adapter is current at that moment.
     */
    private static LargeAudiosAdapter List_Audios_Adapter; //Custom Adapter
    Toolbar toolbar_main;
    CounterFab fab_delete;
    TextView txt_actionTitle;
    TextView txt_loading_message;
    LinearLayout lin_loading;
    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Threshold in whole megabytes. A file is listed only when its size, floored to whole MB, is
     * strictly greater than this value. The Set Size dialog replaces it.
     */
    int MinSize = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set view
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_gallery_audios);
        EUGeneralHelper.is_show_open_ad = true;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Runs first because it binds txt_actionTitle, which showSelectButton writes later.
        ToolBarSetup();

        lin_loading = findViewById(R.id.line_lottie_anim_view);
        lin_loading.setVisibility(View.GONE);

        txt_loading_message = findViewById(R.id.lbl_loading_message);
        txt_loading_message.setText(getResources().getString(R.string.lbl_loading_audios));

        // Must come before the scan and setUpGridView, which sets its adapter on the RecyclerView
        // bound here.
        initViews();

        //set gallery Audios to Array
        fetchGalleryAudios();

        //Setup setUpGridView
        setUpGridView();
    }

    private void initViews() {
        //RecyclerView galleryImagesListView
        galleryImagesListView = findViewById(R.id.galleryImagesListview);
        galleryImagesListView.setHasFixedSize(true);

        //LinearLayoutManager
        LinearLayoutManager allImagesLinearLayoutManager = new LinearLayoutManager(this);
        galleryImagesListView.setLayoutManager(allImagesLinearLayoutManager);

        //Floating Action Button FAB
        fab_delete = findViewById(R.id.fab);
        // Stays hidden until showSelectButton finds at least one checked item.
        fab_delete.hide();
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Show Dialog Message
                Delete_File_Dialog();
            }
        });
    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(LargeAudiosActivity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the positive button deletes; the negative button just closes the
                        // dialog.
                        if (which.name().equals("POSITIVE")) {
                            //Delete Audios
                            Delete_Audios();
                        }
                    }
                }).show();
    }

    private void Delete_Audios() {
        //Delete Selected Large Audios
        try {
            // The button is reset up front. If an exception cuts the loop short, the reload below
            // is skipped as well, and the button stays hidden at zero.
            fab_delete.hide();
            fab_delete.setCount(0);

            ArrayList<Object> List_Deleted_Items = new ArrayList<>();
            List_Deleted_Items = List_Audios_Adapter.getCheckedItems();

            for (int i = 0; i < List_Deleted_Items.size(); i++) {
                Audio_RowItem item = (Audio_RowItem) List_Deleted_Items.get(i);
                Uri uri = Uri.fromFile(new File(item.getPath()));

                final File file = new File(uri.getPath());
                // A path whose file is already gone skips the delete here but is still broadcast
                // to the scanner below.
                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        System.out.println("file Deleted :" + uri.getPath());
                    } else {
                        System.out.println("file not Deleted :" + uri.getPath());
                    }
                }
                //call media scanner
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri));
            }
            //Reload Audios
            new Handler().postDelayed(new Runnable() {
                // Runs 500 ms after the deletes, on the main thread that created the Handler. It
                // rescans, builds a new adapter, then refreshes the button and title from that
                // adapter.
                public void run() {
                    fetchGalleryAudios();
                    setUpGridView();
                    showSelectButton();
                }
            }, 500);
        } catch (Exception ea) {
            // Any failure, such as a checked item that is not an Audio_RowItem failing the cast,
            // is only logged. No reload is scheduled in that case.
            Log.e("Exception", ea.toString());

        }
    }

    private void fetchGalleryAudios() {
        // Only the DATA path decides whether a row is kept; the other columns are read only for
        // rows that pass.
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        // Rows come back ordered by title in descending order, and the list keeps that order.
        String sortOrder = MediaStore.Audio.Media.TITLE + " " + "DESC";
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
        // Cleared before the loop, so a rescan replaces the earlier results instead of adding to
        // them.
        array_data.clear();

        for (int i = 0; i < cursor.getCount(); i++) {
            // The size check reads the file on disk through its path, not the SIZE column. A file
            // the store lists but storage no longer holds therefore reads as 0 bytes and is left
            // out.
            cursor.moveToPosition(i);

            //Get Audio Path
            int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

            //Check Audio Size
            if (calculateFileSize_Check_Large(cursor.getString(dataColumn)) == true) {
                //Get More Data of Audio
                int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);

                String path = cursor.getString(dataColumn);
                long AudioId = cursor.getLong(idColumn);
                String Title = cursor.getString(titleColumn);
                int Duration = cursor.getInt(durationColumn);
                int Size = cursor.getInt(sizeColumn);

                // Each row item keeps only the id, path and title.
                array_data.add(new Audio_RowItem(AudioId, path, Title));
            }
        }
        cursor.close();
    }

    /**
     * Integer division happens twice before the float cast, so the size is floored to whole MB.
     * 7,000,000 bytes gives 6835 KB, then 6; with MinSize 6 this fails, because 6 is not greater
     * than 6. 7,340,032 bytes gives 7168 KB, then 7, and passes. A missing file has length 0 and
     * fails for any MinSize of 0 or more.
     */
    public Boolean calculateFileSize_Check_Large(String filePath) {
        File file = new File(filePath);
        long fileSize = file.length() / 1024; //convert bytes into Kb
        if ((float) (fileSize / 1024) > MinSize) //larger than MinSize MB
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new adapter over array_data on every call instead of updating the old one. Callers
     * run it after each scan.
     */
    private void setUpGridView() {
        //Create a new object and pass Array Data to Adapter
        List_Audios_Adapter = new LargeAudiosAdapter(LargeAudiosActivity.this, array_data);
        galleryImagesListView.setAdapter(List_Audios_Adapter);
    }

    /**
     * One or more checked items show the button and a count title; none hides the button and
     * restores the header text. The badge is set to the count in both cases, so it reads 0 once
     * the last item is unticked.
     */
    public void showSelectButton() {
        ArrayList<Object> List_Deleted_Items = new ArrayList<>();
        List_Deleted_Items = List_Audios_Adapter.getCheckedItems();
        if (List_Deleted_Items.size() > 0) {
            fab_delete.show();
            txt_actionTitle.setText(List_Deleted_Items.size() + " - Audio Selected");
        } else {
            fab_delete.hide();
            txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_audios));
        }
        fab_delete.setCount(List_Deleted_Items.size());
    }

    private void ToolBarSetup() {
        toolbar_main = findViewById(R.id.toolbar_set_mode);
        txt_actionTitle = findViewById(R.id.tool_txt_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_large_audios));

        ImageView back_image = findViewById(R.id.tool_image_back);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press animation starts, and back handling runs at once without waiting for
                // it to end.
                v.startAnimation(AnimationUtils.loadAnimation(LargeAudiosActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar_main);
        ActionBar actionBar = getSupportActionBar();
        // The action bar shows neither its own title nor an up arrow; the title is shown in
        // txt_actionTitle.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_size) {
            Set_Size();
        }
        return super.onOptionsItemSelected(item);
    }

    private void Set_Size() {
        new MaterialDialog.Builder(LargeAudiosActivity.this)
                .title("Set Size")
                .content("Please enter minimum size of file in MB.")
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                .inputRange(1, 4)
                .positiveText(R.string.submit)
                .input("10 MB", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        //set Min Size
                        String inputString = input.toString();
                        // The rescan and the new adapter run synchronously on the main thread,
                        // unlike the delayed reload after deletion.
                        MinSize = Integer.parseInt(inputString);
                        fetchGalleryAudios();
                        setUpGridView();
                    }
                }).show();
    }

    public void AudioPlay(String srcFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(srcFile);
        Uri fileUri = Uri.fromFile(file);
        intent.setDataAndType(fileUri, "audio/*");
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and the interstitial manager are rebuilt each time
        // the screen returns to the foreground.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // A new manager is created on every resume. A shown ad finishes the activity and clears the
        // flag; a failed one sets the flag and finishes it too.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            public void onSuccessInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // After the first onResume the manager is always set, so the usual path shows the
        // interstitial and returns at once.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
            return;
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Reached without a manager; with one, its callbacks close the activity.
        super.onBackPressed();
        // No exit animation
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Re-allows the open ad before the screen finishes.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        // No exit animation
        overridePendingTransition(0, 0);
    }

}
