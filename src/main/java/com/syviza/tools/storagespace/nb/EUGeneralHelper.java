/*
 * Holds app-wide static values on an Application subclass with no methods of its own: constant key
 * strings, ad unit identifiers and mutable flags that activities read and write directly. The
 * activities shown set is_show_open_ad to true when entering and leaving, and
 * DuplicateToolsActivity reads is_show_interstitial_ad before showing an interstitial.
 */
package com.syviza.tools.storagespace.nb;

import android.app.Application;

public class EUGeneralHelper extends Application {

    public static final String EEA_USER_KEY = "EEA_USER";
    public static final String SHOW_NON_PERSONALIZE_ADS_KEY = "SHOW_NON_PERSONALIZE_ADS";
    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET";
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    /**
     * These ad identifiers get no value here, so they stay null until other code assigns them.
     */
    public static String ad_mob_app_id;
    public static String ad_mob_pub_id;
    public static String ad_mob_banner_ad_id;
    public static String ad_mob_interstitial_ad_id;
    public static String ad_mob_banner_rectangle_ad_id;
    public static String ad_mob_open_ads_ad_id;
    public static String ad_mob_native_ad_id;
    /**
     * Starts true; EmptyFoldersActivity shows its interstitial without checking this flag.
     */
    public static boolean is_show_interstitial_ad = true;
    public static boolean is_show_open_ad = true;
    public static final String GOOGLE_PLAY_STORE_USER_KEY = "GOOGLE_PLAY_STORE_USERS_ONLY";
    public static final String REMOVE_ADS_KEY = "REMOVE_ADS";
    public static String REMOVE_ADS_PRODUCT_ID = "ad.free_remove.ads";
    public static String feedback_email_id = "feedback@mail.example";
    /**
     * Both default to false.
     */
    public static boolean is_ad_closed;
    public static boolean is_any_file_delete;
    /**
     * Asset path of the font the list adapters load with Typeface.createFromAsset.
     */
    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";
    public static final String privacy_policy_url = "http://policy.example/privacy_policy_query_all_packages.html";


}
