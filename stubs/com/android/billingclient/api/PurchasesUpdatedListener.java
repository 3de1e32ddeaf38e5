// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing),
// called by the BillingClient stand-in, posted to the main looper.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
