/*
 * Shows duplicate results as two pages, Exact and Similar, in a ViewPager whose pages come from
 * PhotosPagerAdapter. Header taps and swipes both reach the same state. The chosen header text
 * gets the selected color and only its underline view shows. The toolbar title names the tab and
 * the media kind in AppHelper.is_image. AppVarAndFunctions records the tab index that the marking
 * code reads. Each onResume loads a banner and builds a new interstitial manager, and leaving then
 * goes through that manager's callbacks into BackScreen, which also finishes the scan screen.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.activity;

import android.app.Activity;
import android.os.Bundle;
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
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.duplicateMedia.adapter.PhotosPagerAdapter;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;

public class ShowDuplicatesActivity extends AppCompatActivity
{

    /**
     * Titles handed to PhotosPagerAdapter. Index 0 is Exact and 1 is Similar, the same indices
     * that setTabSelected and the header listeners use.
     */
    public static final CharSequence[] array_photos_tabs_title = {"Exact","Similar"};
    ViewPager tab_pager;
    PhotosPagerAdapter tab_pager_adapter;

    /**
     * Static handle to the most recently created instance. SetView assigns it and nothing in this
     * class clears it.
     */
    public  static Activity show_duplicate_activity;

     RelativeLayout rel_cat_exact,rel_cat_similar;
     TextView txt_cat_exact,txt_cat_similar,txt_tool_title;
     View hr_view_exact,hr_view_similar;

    /**
     * A new manager is built on every onResume. Once one is set, onBackPressed hands leaving to
     * its callbacks instead of finishing directly.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    /**
     * The layout must be inflated before ToolBarSetup and setupActionbarTab run, because both look
     * up views with findViewById.
     */
    private void SetView() {
        setContentView(R.layout.activity_show_duplicates);
        show_duplicate_activity = ShowDuplicatesActivity.this;
        // Shared flag. BackScreen also sets it to true on the way out.
        EUGeneralHelper.is_show_open_ad = true;
        ToolBarSetup();
        setupActionbarTab();
    }

    /**
     * Sets the title for the media kind in AppHelper.is_image. If the value matches neither PHOTOS
     * nor VIDEOS, the layout's own title text stays. The built-in title and up arrow are turned
     * off, so the back image is the visible way out.
     */
    private void ToolBarSetup()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_set_mode);

        txt_tool_title = findViewById(R.id.tool_txt_title);
        if (AppHelper.is_image.equalsIgnoreCase(AppHelper.PHOTOS)) {
            txt_tool_title.setText(getResources().getString(R.string.lbl_header_duplicate_photos));
        }
        else if (AppHelper.is_image.equalsIgnoreCase(AppHelper.VIDEOS)) {
            txt_tool_title.setText(getResources().getString(R.string.lbl_header_duplicate_videos));
        }

        ImageView img_tool_back = findViewById(R.id.tool_image_back);
        img_tool_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(ShowDuplicatesActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle toolbar home clicks
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the two header tabs and the pager. The pager listener and both header listeners repeat
     * the same color, underline and title update, so a change to one tab's look must be made in
     * all three places.
     */
    private void setupActionbarTab()
    {
        rel_cat_exact = findViewById(R.id.duplicate_rel_exact);
        rel_cat_similar = findViewById(R.id.duplicate_rel_similar);

        txt_cat_exact = findViewById(R.id.duplicate_txt_exact);
        txt_cat_similar = findViewById(R.id.duplicate_txt_similar);

        hr_view_exact = findViewById(R.id.duplicate_rel_hr_exact);
        hr_view_similar = findViewById(R.id.duplicate_rel_hr_similar);

        tab_pager = findViewById(R.id.duplicate_pager);

        tab_pager_adapter = new PhotosPagerAdapter(getSupportFragmentManager(), array_photos_tabs_title,2);
        tab_pager.setAdapter(tab_pager_adapter);
        // The pager opens on Exact, whichever tab the last screen ended on.
        AppVarAndFunctions.setTabSelected(0);

        tab_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // A swipe selects the tab the marks and dialogs act on, as a header tap does.
                AppVarAndFunctions.setTabSelected(position);
                // Only positions 0 and 1 update the header. Any other position still updates the
                // tab index above.
                if(position == 0)
                {
                    txt_cat_exact.setTextColor(ContextCompat.getColor(ShowDuplicatesActivity.this, R.color.tab_selected_text_color));
                    txt_cat_similar.setTextColor(ContextCompat.getColor(ShowDuplicatesActivity.this, R.color.tab_normal_text_color));

                    hr_view_exact.setVisibility(View.VISIBLE);
                    hr_view_similar.setVisibility(View.GONE);

                    if (AppHelper.is_image.equalsIgnoreCase(AppHelper.PHOTOS)) {
                        txt_tool_title.setText(getResources().getString(R.string.lbl_header_exact_photos));
                    }
                    else if (AppHelper.is_image.equalsIgnoreCase(AppHelper.VIDEOS)) {
                        txt_tool_title.setText(getResources().getString(R.string.lbl_header_exact_videos));
                    }

                }
                else if(position == 1)
                {
                    txt_cat_exact.setTextColor(ContextCompat.getColor(ShowDuplicatesActivity.this, R.color.tab_normal_text_color));
                    txt_cat_similar.setTextColor(ContextCompat.getColor(ShowDuplicatesActivity.this, R.color.tab_selected_text_color));

                    hr_view_exact.setVisibility(View.GONE);
                    hr_view_similar.setVisibility(View.VISIBLE);

                    if (AppHelper.is_image.equalsIgnoreCase(AppHelper.PHOTOS)) {
                        txt_tool_title.setText(getResources().getString(R.string.lbl_header_similar_photos));
                    }
                    else if (AppHelper.is_image.equalsIgnoreCase(AppHelper.VIDEOS)) {
                        txt_tool_title.setText(getResources().getString(R.string.lbl_header_similar_videos));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rel_cat_exact.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                txt_cat_exact.setTextColor(ContextCompat.getColor(ShowDuplicatesActivity.this, R.color.tab_selected_text_color));
                txt_cat_similar.setTextColor(ContextCompat.getColor(ShowDuplicatesActivity.this, R.color.tab_normal_text_color));

                hr_view_exact.setVisibility(View.VISIBLE);
                hr_view_similar.setVisibility(View.GONE);

                if (AppHelper.is_image.equalsIgnoreCase(AppHelper.PHOTOS)) {
                    txt_tool_title.setText(getResources().getString(R.string.lbl_header_exact_photos));
                }
                else if (AppHelper.is_image.equalsIgnoreCase(AppHelper.VIDEOS)) {
                    txt_tool_title.setText(getResources().getString(R.string.lbl_header_exact_videos));
                }

                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // repeats the same header update. The explicit setTabSelected keeps the index
                // right even when the pager was already on this page.
                tab_pager.setCurrentItem(0);
                AppVarAndFunctions.setTabSelected(0);
            }
        });

        rel_cat_similar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                txt_cat_exact.setTextColor(ContextCompat.getColor(ShowDuplicatesActivity.this, R.color.tab_normal_text_color));
                txt_cat_similar.setTextColor(ContextCompat.getColor(ShowDuplicatesActivity.this, R.color.tab_selected_text_color));

                hr_view_exact.setVisibility(View.GONE);
                hr_view_similar.setVisibility(View.VISIBLE);

                if (AppHelper.is_image.equalsIgnoreCase(AppHelper.PHOTOS)) {
                    txt_tool_title.setText(getResources().getString(R.string.lbl_header_similar_photos));
                }
                else if (AppHelper.is_image.equalsIgnoreCase(AppHelper.VIDEOS)) {
                    txt_tool_title.setText(getResources().getString(R.string.lbl_header_similar_videos));
                }

                // Same pattern as the Exact header: the pager move may fire onPageSelected, and
                // the index is set here as well.
                tab_pager.setCurrentItem(1);
                AppVarAndFunctions.setTabSelected(1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads load on every resume rather than once in onCreate, so returning to this screen
        // rebuilds both the banner and the interstitial manager.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, ad_layout);
    }

    //InterstitialAd
    private void LoadInterstitialAd() {
        // Both callbacks close the screen through BackScreen. They differ only in the shared
        // is_show_interstitial_ad value they leave behind: false after success, true after
        // failure.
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
        // When a manager exists, leaving is handed to the interstitial callbacks. Otherwise the
        // screen closes at once.
        if (interstitialAdManager != null) {
            // Returns at once. The screen closes only when the manager calls one of the callbacks
            // set in LoadInterstitialAd.
            interstitialAdManager.ShowInterstitialAd(this);
            return;
        } else {
            // Reached only before the first onResume has built a manager.
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
    /**
     * If the scan screen's static handle is set, finishes that screen too, so leaving here also
     * closes it. Then resets the open-ad flag and finishes this screen with no transition
     * animation.
     */
    private void BackScreen() {
        if( ScanMediaActivity.scan_images_activity != null)
        {
            ScanMediaActivity.scan_images_activity.finish();
        }
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
