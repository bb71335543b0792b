package com.syviza.tools.storagespace.nb.appads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;

/**
 * Loads an interstitial when the screen is created, under the same gates as AdNetworkClass.
 * ShowInterstitialAd reports onSuccessInterstitialAd after the ad is closed, and
 * onFailedInterstitialAd at once whenever no ad can be shown, so the caller goes on.
 */
public abstract class MyInterstitialAdsManager {

    private InterstitialAd ad_mob_interstitial;

    public MyInterstitialAdsManager(Activity activity) {
        if (AdNetworkClass.CanShowAds(activity)) {
            InterstitialAd.load(activity, EUGeneralHelper.ad_mob_interstitial_ad_id, AdNetworkClass.GetAdRequest(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        }
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();

    public void ShowInterstitialAd(Activity activity) {
        if (ad_mob_interstitial == null || !AdNetworkClass.CanShowAds(activity)) {
            onFailedInterstitialAd();
            return;
        }
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onSuccessInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onFailedInterstitialAd();
            }
        });
        ad_mob_interstitial.show(activity);
        // One show per load, as an interstitial cannot be shown twice.
        ad_mob_interstitial = null;
    }
}
