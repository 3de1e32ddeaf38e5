// Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient:billing),
// called by the BillingClient stand-in, posted to the main looper.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    /** Never called by the stand-in, whose connection does not drop. */
    void onBillingServiceDisconnected();
}
