// Stand-in for Google Play Billing's ConsumeResponseListener (com.android.billingclient:billing),
// called by the BillingClient stand-in, posted to the main looper.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
