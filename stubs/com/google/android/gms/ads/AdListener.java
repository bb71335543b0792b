package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (no single served version holds both the older and newer API this app calls; no ad network exists here): ad events. The newer onAdFailedToLoad(LoadAdError) passes the code on to the older
 * onAdFailedToLoad(int), so listeners written for either API hear of the failed load once.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdClosed() {
    }
}
