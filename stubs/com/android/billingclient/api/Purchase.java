// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing): one bought
// product. The app never makes one and the BillingClient stand-in never sells one; only tests make
// them, with the public constructor, to put in BillingClient.testPurchases.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    private final String productId;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    /** For tests. purchaseState as in the real library: 1 PURCHASED, 2 PENDING. */
    public Purchase(String productId, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
