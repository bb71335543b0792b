package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for Google Mobile Ads (no single served version holds both the older and newer API this app calls; no ad network exists here): the view of an older unified native ad. */
public class UnifiedNativeAdView extends NativeAdView {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void setNativeAd(UnifiedNativeAd unifiedNativeAd) {
    }
}
