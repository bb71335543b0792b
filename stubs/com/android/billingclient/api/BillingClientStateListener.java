package com.android.billingclient.api;

/** Stand-in for Google Play Billing (no billing service exists here). */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
