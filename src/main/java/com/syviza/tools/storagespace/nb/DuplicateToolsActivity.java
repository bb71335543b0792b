/*
 * Shows a menu screen of four rows, each starting a duplicate-finding screen: photos and videos
 * both open ScanMediaActivity after setting the static AppHelper.is_image, while audios and
 * documents open their own activities. Each onResume shows a native ad through AdNetworkClass and
 * builds a fresh interstitial manager, whose two callbacks both finish the screen. The back image
 * and the home menu item both route to onBackPressed. When EUGeneralHelper.is_show_interstitial_ad
 * is true and a manager exists, onBackPressed leaves closing to those callbacks. The static
 * open-ad flag is set to true on entry and again on leaving.
 */
package com.syviza.tools.storagespace.nb;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.ScanMediaActivity;
import com.google.android.gms.ads.nativead.NativeAdView;

public class DuplicateToolsActivity extends AppCompatActivity {

    /**
     * Rows of the layout, bound in SetView; each click handler only calls one of the
     * Duplicate...Screen methods.
     */
    LinearLayout lin_duplicate_photos,lin_duplicate_videos, lin_duplicate_audios, lin_duplicate_documents;
    /**
     * Replaced on every onResume, and null only before the first resume; while it is null,
     * onBackPressed closes the screen at once.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_duplicate_tools);
        // Sets the shared static flag to true on entry; BackScreen sets it to true again on the
        // way out.
        EUGeneralHelper.is_show_open_ad = true;
        ToolBarSetup();

        lin_duplicate_photos = findViewById(R.id.duplicate_lin_images);
        lin_duplicate_videos = findViewById(R.id.duplicate_lin_videos);
        lin_duplicate_audios = findViewById(R.id.duplicate_lin_audios);
        lin_duplicate_documents = findViewById(R.id.duplicate_lin_documents);

        lin_duplicate_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DuplicatePhotosScreen();
            }
        });
        lin_duplicate_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DuplicateVideosScreen();
            }
        });
        lin_duplicate_audios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DuplicateAudiosScreen();
            }
        });
        lin_duplicate_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DuplicateDocumentsScreen();
            }
        });
    }

    private void ToolBarSetup() {
        Toolbar toolbar = findViewById(R.id.toolbar_set_mode);

        TextView tv_title = findViewById(R.id.tool_txt_title);
        tv_title.setText(getResources().getString(R.string.lbl_header_duplicate_tools));

        ImageView img_back = findViewById(R.id.tool_image_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(DuplicateToolsActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // The title text comes from tool_txt_title instead, and with the up arrow off, the back
        // image is the toolbar's only way out.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing home through onBackPressed keeps the interstitial step on this path too.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a scan screen, so the native ad is
        // requested again and the interstitial manager is rebuilt each time.
        AdMobConsent();
    }

    private void AdMobConsent() {

            LoadNativeAd();
            LoadInterstitialAd();

    }

    private void LoadNativeAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_layout);
        // Inflated with no parent; AdNetworkClass receives it together with the container and the
        // outer ad layout.
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad , null);
        AdNetworkClass.ShowNativeAd(DuplicateToolsActivity.this,nativeAdContainer,ad_layout,adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
            AdNetworkClass.PauseNativeAd();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

            AdNetworkClass.DestroyNativeAd();

    }

    private void LoadInterstitialAd() {
        // Either callback closes the screen: after the ad is closed, or at once when none is shown.
        interstitialAdManager = new MyInterstitialAdsManager(DuplicateToolsActivity.this) {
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

    public void onBackPressed() {
        // Three outcomes: flag true with a manager shows the ad and returns, so a callback
        // finishes the screen; flag true without a manager, or flag false, finishes through
        // BackScreen.
        if (EUGeneralHelper.is_show_interstitial_ad) {
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(DuplicateToolsActivity.this);
                return;
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
        // Reached after BackScreen has already run; the ad's callbacks close the screen themselves.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets the open-ad flag before finish, and turning the transition off makes the exit
        // unanimated.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }


    private void DuplicatePhotosScreen(){
        // ScanMediaActivity serves both photos and videos; this static field, set before the
        // launch, is the only difference between this method and DuplicateVideosScreen.
        AppHelper.is_image = AppHelper.PHOTOS;
        startActivity(new Intent(DuplicateToolsActivity.this, ScanMediaActivity.class));
    }

    private void DuplicateVideosScreen(){
        AppHelper.is_image = AppHelper.VIDEOS;
            startActivity(new Intent(DuplicateToolsActivity.this,ScanMediaActivity.class));
    }

    private void DuplicateAudiosScreen(){

        // Audios and documents have their own screens and set no AppHelper field.
        startActivity(new Intent(DuplicateToolsActivity.this,DuplicateAudiosActivity.class));

    }

    private void DuplicateDocumentsScreen(){
        startActivity(new Intent(DuplicateToolsActivity.this,DuplicateDocumentsActivity.class));
    }
}
