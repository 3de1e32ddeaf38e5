// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient:billing),
// called by the BillingClient stand-in, posted to the main looper.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
