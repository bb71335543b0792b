package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (no billing service exists here). */
public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
