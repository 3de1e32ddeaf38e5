// Stand-in for Google Play Billing's BillingResult (com.android.billingclient:billing): the
// response code of a call to the BillingClient stand-in (0 OK, 1 USER_CANCELED,
// 3 BILLING_UNAVAILABLE, 8 ITEM_NOT_OWNED, as in the real library).
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    /** Public so that tests can hand a result to a listener. */
    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
