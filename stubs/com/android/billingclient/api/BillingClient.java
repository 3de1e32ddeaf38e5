// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), a billing
// service that cannot be had here. It answers as for a user who has paid nothing:
//  - startConnection: the connection completes (OK);
//  - queryPurchasesAsync: no purchases;
//  - queryProductDetailsAsync: the subscriptions asked for that are in its own catalogue below,
//    "premium1" (monthly) and "premiun_yearly1" (yearly), each with one offer and a formatted price;
//  - launchBillingFlow: ends without a purchase, onPurchasesUpdated with BILLING_UNAVAILABLE (3).
// Every callback is posted to the main looper, never run inside the call.
//
// TESTS ONLY: testPurchases is what queryPurchasesAsync answers. Only test code may fill it (to
// play a paying user) and it must clear it afterwards; the app's code never touches it.
// acknowledgePurchase marks the matching purchase there acknowledged, consumeAsync removes it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    /** Filled by tests only; see the top of this file. */
    public static final List<Purchase> testPurchases = new ArrayList<>();

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    private static final List<ProductDetails> CATALOGUE = Arrays.asList(
            new ProductDetails("premium1", "Premium mensal", "Sem anúncios, renovado a cada mês",
                    "premium1-monthly", "R$ 4,99"),
            new ProductDetails("premiun_yearly1", "Premium anual", "Sem anúncios, renovado a cada ano",
                    "premiun_yearly1-yearly", "R$ 39,99"));

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Nothing is ever pending here. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK)));
    }

    /** All purchases here are subscriptions, so the product type asked for is not checked. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(OK), new ArrayList<>(testPurchases)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails details : CATALOGUE) {
                if (details.getProductId().equals(product.productId) && "subs".equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult unavailable = new BillingResult(BILLING_UNAVAILABLE);
        main.post(() -> listener.onPurchasesUpdated(unavailable, null));
        return unavailable;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> {
            int code = ITEM_NOT_OWNED;
            for (Purchase purchase : testPurchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = OK;
                }
            }
            responseListener.onAcknowledgePurchaseResponse(new BillingResult(code));
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        main.post(() -> {
            int code = ITEM_NOT_OWNED;
            for (Iterator<Purchase> it = testPurchases.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    code = OK;
                }
            }
            responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
        });
    }
}
