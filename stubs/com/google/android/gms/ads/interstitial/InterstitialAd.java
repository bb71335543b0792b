package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;

/** Stand-in for Google Mobile Ads (no single served version holds both the older and newer API this app calls; no ad network exists here): the newer interstitial API; load always reports no fill, so no instance ever exists. */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        NoFill.post(() -> callback.onAdFailedToLoad(NoFill.error()));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
