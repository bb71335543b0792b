package com.syviza.tools.storagespace.nb.appads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.FireBaseInitializeApp;

/**
 * Banner and native ads of the screens. The screens check nothing before calling, so the gates
 * are here: with ads removed by purchase, for users not from Google Play, or offline, the ad
 * container goes GONE. A load that fills nothing hides it too.
 */
public class AdNetworkClass {

    private static NativeAd native_ad;

    static boolean CanShowAds(Activity activity) {
        return !FireBaseInitializeApp.IsAdPurchased() && FireBaseInitializeApp.IsGooglePlayUser()
                && EUGeneralClass.isOnline(activity);
    }

    /**
     * "npa" = "1" asks AdMob for non-personalized ads, attached only when
     * SHOW_NON_PERSONALIZE_ADS is set by the consent dialog.
     */
    static AdRequest GetAdRequest() {
        if (FastSave.getInstance().getBoolean(EUGeneralHelper.SHOW_NON_PERSONALIZE_ADS_KEY, false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        return new AdRequest.Builder().build();
    }

    public static void ShowBannerAd(Activity activity, RelativeLayout ad_layout) {
        int screenWidthDp = activity.getResources().getConfiguration().screenWidthDp;
        LoadBanner(activity, ad_layout, AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidthDp),
                EUGeneralHelper.ad_mob_banner_ad_id);
    }

    public static void ShowBannerRectangleAd(Activity activity, RelativeLayout ad_layout) {
        LoadBanner(activity, ad_layout, AdSize.MEDIUM_RECTANGLE, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
    }

    private static void LoadBanner(Activity activity, RelativeLayout ad_layout, AdSize ad_size, String ad_unit_id) {
        // Called on every resume, so the last banner is removed first.
        ad_layout.removeAllViews();
        if (!CanShowAds(activity)) {
            ad_layout.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(ad_size);
        adView.setAdUnitId(ad_unit_id);
        adView.setAdListener(HideOnFailure(ad_layout));
        ad_layout.setVisibility(View.VISIBLE);
        ad_layout.addView(adView);
        adView.loadAd(GetAdRequest());
    }

    private static AdListener HideOnFailure(View ad_layout) {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ad_layout.setVisibility(View.GONE);
            }
        };
    }

    public static void ShowNativeAd(Activity activity, FrameLayout container, RelativeLayout ad_layout, NativeAdView adView) {
        container.removeAllViews();
        if (!CanShowAds(activity)) {
            ad_layout.setVisibility(View.GONE);
            return;
        }
        ad_layout.setVisibility(View.VISIBLE);
        new AdLoader.Builder(activity, EUGeneralHelper.ad_mob_native_ad_id)
                .forNativeAd(nativeAd -> {
                    DestroyNativeAd();
                    native_ad = nativeAd;
                    adView.setNativeAd(nativeAd);
                    container.removeAllViews();
                    container.addView(adView);
                })
                .withAdListener(HideOnFailure(ad_layout))
                .build()
                .loadAd(GetAdRequest());
    }

    public static void PauseNativeAd() {
        // A native ad has nothing to pause; it is only released in DestroyNativeAd.
    }

    public static void DestroyNativeAd() {
        if (native_ad != null) {
            native_ad.destroy();
            native_ad = null;
        }
    }
}
