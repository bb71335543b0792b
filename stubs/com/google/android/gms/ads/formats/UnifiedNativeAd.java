package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/** Stand-in for Google Mobile Ads (no single served version holds both the older and newer API this app calls; no ad network exists here): the older unified native ad; none is ever loaded. */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract VideoController getVideoController();

    public abstract void destroy();
}
