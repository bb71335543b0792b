package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (no billing service exists here). */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
