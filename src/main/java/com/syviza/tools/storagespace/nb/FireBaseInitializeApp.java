package com.syviza.tools.storagespace.nb;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The app's Application class: sets up FastSave before any screen reads it, and records
 * whether the app came from Google Play, which gates the ads and the remove-ads offer.
 */
public class FireBaseInitializeApp extends EUGeneralHelper {

    private static final String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        FastSave.getInstance().saveBoolean(GOOGLE_PLAY_STORE_USER_KEY, GOOGLE_PLAY_STORE_PACKAGE.equals(installer));
    }

    public static boolean IsGooglePlayUser() {
        return FastSave.getInstance().getBoolean(GOOGLE_PLAY_STORE_USER_KEY, false);
    }

    public static boolean IsAdPurchased() {
        return FastSave.getInstance().getBoolean(REMOVE_ADS_KEY, false);
    }
}
