package com.google.android.gms.ads.nativead;

/** Stand-in for Google Mobile Ads (no single served version holds both the older and newer API this app calls; no ad network exists here): the newer native ad; none is ever loaded. */
public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract void destroy();
}
