package com.android.billingclient.api;

/** Stand-in for Google Play Billing (no billing service exists here): details of a product (none is ever found here). */
public final class ProductDetails {

    private final String productId;

    private ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
