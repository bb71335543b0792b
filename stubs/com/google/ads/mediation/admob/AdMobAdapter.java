package com.google.ads.mediation.admob;

/** Stand-in for Google Mobile Ads (no single served version holds both the older and newer API this app calls; no ad network exists here): the mediation adapter, named only as the key of a network extras bundle. */
public class AdMobAdapter {
}
