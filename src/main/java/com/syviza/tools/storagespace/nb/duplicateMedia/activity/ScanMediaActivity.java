/*
 * Runs the duplicate scan for photos or videos, with the media type taken from AppHelper.is_image.
 * A tap on the scan button hides the button, plays the animation and starts the similar and exact
 * search tasks in parallel, each given this activity as its SearchListener. Progress text comes in
 * through updateUi and completion through checkSearchFinish, while the running state of each task
 * sits in static AppVarAndFunctions flags. Once both flags read false, the wake lock is released
 * and ShowDuplicatesActivity opens.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.duplicateMedia.appallbgtask.SearchExactDuplicatesTask;
import com.syviza.tools.storagespace.nb.duplicateMedia.appallbgtask.SearchSimilarDuplicatesTask;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.SearchListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.GeneralUsed;

public class ScanMediaActivity extends AppCompatActivity implements SearchListener {
    /**
     * Static handle to the running instance, replaced each time SetView runs.
     */
    public static Activity scan_images_activity;
    /**
     * Set to true when a scan starts and to false once checkSearchFinish sees both searches done.
     */
    boolean is_scanning = false;
    ImageView img_back;
    /**
     * Media type text from AppHelper.is_image; it is compared with PHOTOS or VIDEOS and passed to
     * both search tasks.
     */
    String isImage = "";
    Animation push_animation;
    LottieAnimationView lottie_anim_view;
    TextView txt_scanning_header;
    TextView txt_scanning_info;
    TextView txt_scan_photo_number;
    TextView txt_scan_progress_message;
    RelativeLayout rel_scan;
    Context scanningContext;
    SearchExactDuplicatesTask searchExactDuplicates;
    SearchSimilarDuplicatesTask searchSimilarDuplicates;
    PowerManager.WakeLock wakeLock;
    ServiceConnection mConnection;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SetView();
    }

    /**
     * Clears is_show_open_ad while this screen is up (BackScreen sets it back), sets the
     * notify-dupes flag, clears notification 0 and logs the matching level before building the UI.
     */
    private void SetView() {
        setContentView(R.layout.activity_scan_media);
        scan_images_activity = ScanMediaActivity.this;
        scanningContext = this.getApplicationContext();
        EUGeneralHelper.is_show_open_ad = false;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        isImage = AppHelper.is_image.trim();
        AppVarAndFunctions.setNotifyDupesFlag(scanningContext, true);
        /*Cancel Notification at the opening of ScanningActivity.*/
        cancelEveryDayNotification();
        GeneralUsed.logmsg("Matching level : " + AppVarAndFunctions.getCurrentMatchingLevel(scanningContext));
        initUi();
        // The wake lock is taken on creation, before any scan starts, with no timeout. It is
        // released in checkSearchFinish once both searches report done, or in onDestroy.
        wakeScreenIfLockForScanning();
    }

    private void initUi() {
        img_back = findViewById(R.id.scanning_img_back);
        lottie_anim_view = findViewById(R.id.scanning_lottie_view);
        txt_scanning_header = findViewById(R.id.scanning_txt_scan_header);
        txt_scanning_info = findViewById(R.id.scanning_txt_scanning_info);
        txt_scan_photo_number = findViewById(R.id.scanning_txt_scan_number);
        txt_scan_progress_message = findViewById(R.id.scanning_txt_progress_message);
        rel_scan = findViewById(R.id.scanning_rel_scan_now);
        // A value that matches neither PHOTOS nor VIDEOS, ignoring case, leaves the header text
        // from the layout.
        isImage = AppHelper.is_image;
        if (isImage.equalsIgnoreCase(AppHelper.PHOTOS)) {
            txt_scanning_header.setText(getResources().getString(R.string.lbl_scan_photos));
        } else if (isImage.equalsIgnoreCase(AppHelper.VIDEOS)) {
            txt_scanning_header.setText(getResources().getString(R.string.lbl_scan_videos));
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                ScanMediaActivity.this.onBackPressed();
            }
        });
        // Starting a scan hides this button, so it cannot be tapped again until checkSearchFinish
        // makes it visible.
        rel_scan.setOnClickListener(view -> {
            is_scanning = true;
            lottie_anim_view.playAnimation();
            StartScanningAsyncTask();
            rel_scan.setVisibility(View.GONE);
        });
    }

    private void wakeScreenIfLockForScanning() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running even when the screen turns off, so the
        // background searches continue.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        wakeLock.acquire();
    }

    private void cancelEveryDayNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(0);
    }

    /**
     * Listener method for the search tasks; only the call that finds both SCANNING_FLAG_EXACT and
     * SCANNING_FLAG_SIMILAR false ends the scan. For example, if the exact search ends while the
     * similar flag is still true, nothing happens; when the similar search then ends, both flags
     * are false and the screen moves on.
     */
    @Override
    public void checkSearchFinish() {
        try {
            GeneralUsed.logmsg("Exact Flag: " + AppVarAndFunctions.SCANNING_FLAG_EXACT + "Similar Flag: " + AppVarAndFunctions.SCANNING_FLAG_SIMILAR);
            if (!AppVarAndFunctions.SCANNING_FLAG_EXACT && !AppVarAndFunctions.SCANNING_FLAG_SIMILAR) {
                // isHeld guards the release, since onDestroy may also try to release the same
                // lock.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                AppVarAndFunctions.getMemoryRegainedExact();
                rel_scan.setVisibility(View.VISIBLE);
                is_scanning = false;
                ShowDuplicatesScreen();
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException anywhere in the block is logged here instead of reaching
            // the caller.
            GeneralUsed.logmsg("Exception in SearchFinish: " + e.getMessage());
        }
    }

    /**
     * param[0] is a tag and param[1] is the text. The tag scanning updates the item count, sorting
     * updates the info line, and any other tag is ignored; a matched tag needs at least two
     * values.
     */
    @Override
    public void updateUi(String... param) {
        if (param[0].equalsIgnoreCase("scanning")) {
            txt_scan_photo_number.setText(param[1]);
        } else if (param[0].equalsIgnoreCase("sorting")) {
            txt_scanning_info.setText(param[1]);
        }
    }

    private void StartScanningAsyncTask() {
        // Shared state is reset before either task starts: the matching-level values are set from
        // the stored level, index goes back to 0 and the cancel flag is cleared.
        AppVarAndFunctions.setCorrespondingValueForMatchingLevels(AppVarAndFunctions.getCurrentMatchingLevel(scanningContext));
        AppVarAndFunctions.index = 0;
        AppVarAndFunctions.setCancelFlag(ScanMediaActivity.this, false);
        isImage = AppHelper.is_image.trim();
        searchSimilarDuplicates = new SearchSimilarDuplicatesTask(ScanMediaActivity.this, scanningContext, this, isImage);
        searchExactDuplicates = new SearchExactDuplicatesTask(ScanMediaActivity.this, scanningContext, this, isImage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The similar search is launched first, then the exact one; on API levels below
            // HONEYCOMB, execute() is used instead.
            searchSimilarDuplicates.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            searchSimilarDuplicates.execute();
        }
        /*Use THREAD_POOL_EXECUTOR to run both AsyncTasks in parallel*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            searchExactDuplicates.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            searchExactDuplicates.execute();
        }
    }

    public void showNotification() {
    }

    /**
     * Cancels notification id 1, which is separate from id 0 cleared by
     * cancelEveryDayNotification; called when the scan finishes and on restart and destroy.
     */
    public void cancelNotification() {
        GeneralUsed.logmsg("Notification progress is got cancelled!!!");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void ShowDuplicatesScreen() {
        Intent intent = new Intent(ScanMediaActivity.this, ShowDuplicatesActivity.class);
        // The NO_ANIMATION flag suppresses the transition into the results screen; this activity
        // is not finished here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        cancelNotification();/*REMOVE THE NOTIFICATION AFTER LAUNCHING SHOW DUPLICATES ACTIVITY*/
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        cancelNotification();/*REMOVE THE NOTIFICATION AFTER APP IS RESUMED NOW*/
    }

    /**
     * Also releases the wake lock if checkSearchFinish has not already done so, and unbinds
     * mConnection only when it was set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelNotification();/*REMOVE THE NOTIFICATION AFTER APP IS DESTROYED NOW*/
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (mConnection != null) {
            unbindService(mConnection);
        }
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        GeneralUsed.logmsg("App is minimized!!!!!!!!!");/*SHOW NOTIFICATION WHILE SCANNING IS IN PROGRESS*/
        showNotification();
    }


    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /*START ADS SECTION*/
    private void AdMobConsent() {
        LoadBannerAd();
    }

    /**
     * Every resume hands the ad_layout container to AdNetworkClass.ShowBannerAd; any conditions
     * for showing the ad live in that call.
     */
    private void LoadBannerAd() {
        RelativeLayout rel_ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(ScanMediaActivity.this, rel_ad_layout);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Restores is_show_open_ad, which SetView cleared, then finishes with no transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}
