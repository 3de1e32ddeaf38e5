/*
 * Connects to Google Play Billing when constructed and keeps the app's VIP preference in line with
 * whether either of two subscription products is owned. Once setup finishes it queries owned
 * subscriptions, and on the Vip screen it also queries product details. handlePurchase processes
 * each purchase: it sets an ownership flag and the token, then acknowledges or consumes the
 * purchase. updateUI then writes the preference and refreshes MainActivity or Vip. New purchases
 * arrive through onPurchasesUpdated, are handled with toasts, and are followed by a
 * product-details query that also ends in updateUI. SubscriptionAdapter reads the public flags,
 * the token and the client to label buttons and launch purchase flows.
 */
package app.billing;

import app.database.AppPreferences;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import valnorix.consumodecombustivel.MainActivity;
import valnorix.consumodecombustivel.R;
import valnorix.consumodecombustivel.Vip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

public class BillingHelper  implements PurchasesUpdatedListener, BillingClientStateListener {
    private BillingClient billingClient;
    private Activity activity;
    /**
     * Product IDs requested as subscription products in querySkuDetails and compared with product
     * IDs in SubscriptionAdapter; the case labels in handlePurchase repeat the same strings.
     */
    public final String monthlySku = "premium1";
    public final String yearlySku = "premiun_yearly1";
    /**
     * Set to true by handlePurchase when a purchased yearly subscription is seen; nothing in this
     * class sets it back to false.
     */
    public Boolean hasPremiumYearly = false;
    public Boolean hasPremium = false;
    /**
     * Token of the most recent purchased purchase handled, whatever its product;
     * SubscriptionAdapter passes it as the old token when switching plans.
     */
    public String purchaseToken = "";
    /**
     * Raw list of ProductDetails from the last product query; null until querySkuDetails gets an
     * answer, and passed as is to Vip.showSubscriptions.
     */
    List skuDetails;
    AppPreferences premiumPrefs;


    /**
     * If building the client or starting the connection throws, the exception is swallowed and
     * construction continues to create the preferences.
     */
    public BillingHelper(Activity activity) {
        this.activity = activity;
        try {
            this.billingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();

            // Passing this as the state listener makes onBillingSetupFinished the entry point for
            // the first purchase and product queries.
            billingClient.startConnection(this);
        } catch (Exception ignored) {

        }
        premiumPrefs = new AppPreferences(activity);
    }


    /**
     * Either flag yields VIP true, and neither yields false. The screen is then picked by
     * getLocalClassName, the class name relative to the app package; any other activity only gets
     * the preference update.
     */
    private void updateUI() {
        if (hasPremium) {
            premiumPrefs.setVip(true);
        }
        else if (hasPremiumYearly){
            premiumPrefs.setVip(true);
        }
        else{
            premiumPrefs.setVip(false);
        }
        System.out.println("passou pelo activity.UpdateUI11111()===================");
        if (activity.getLocalClassName().equals("MainActivity")) {
            System.out.println("passou pelo activity.UpdateUI()===================");
            ((MainActivity) activity).setupAds();
        } else if (activity.getLocalClassName().equals("Vip")) {
            ((Vip) activity).showSubscriptions(skuDetails);
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Response code 0 with a purchase list means success. Each purchase is handled with
        // toasts, and the details query then ends in updateUI. For example, buying premium1 sets
        // hasPremium, acknowledges it, and later writes VIP true.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase, true);
            }
            querySkuDetails();
        } else if (billingResult.getResponseCode() == 1) {
            Toast.makeText(activity,activity.getString(R.string.canceled_purchase), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity,activity.getString(R.string.come_back_later), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Only purchase state 1 (purchased) is processed, so pending purchases change nothing.
     * showToast is true from onPurchasesUpdated and false from queryPurchases.
     */
    private void handlePurchase(Purchase purchase, boolean showToast) {
        if (purchase.getPurchaseState() == 1) {
            // A purchase is classified by its first product ID only.
            switch (purchase.getProducts().get(0)) {
                case "premium1":
                    hasPremium = true;
                    acknowledgePurchase(purchase);
                    purchaseToken = purchase.getPurchaseToken();
                    if (showToast) {
                        Toast.makeText(activity,activity.getString(R.string.subscription_complete), Toast.LENGTH_SHORT).show();
                        if (activity.getLocalClassName().equals("Vip")) {
                            ((Vip)activity).showSubscriptions(skuDetails);
                        }
                    }
                    break;
                case "premiun_yearly1":
                    hasPremiumYearly = true;
                    acknowledgePurchase(purchase);
                    purchaseToken = purchase.getPurchaseToken();
                    if (showToast) {
                        Toast.makeText(activity,activity.getString(R.string.subscription_complete), Toast.LENGTH_SHORT).show();
                        if (activity.getLocalClassName().equals("Vip")) {
                            ((Vip)activity).showSubscriptions(skuDetails);
                        }
                    }
                    break;
                default:
                    // Any product other than the two subscriptions is consumed rather than
                    // acknowledged.
                    consumePurchase(purchase);
                    break;
            }
            // The token is stored for consumed purchases too, so the last purchase in a batch
            // decides purchaseToken.
            purchaseToken = purchase.getPurchaseToken();
        }
    }

    // Acknowledge a purchase that has not been acknowledged yet
    private void acknowledgePurchase(Purchase purchase) {
        // The listener body is empty, so the acknowledgement result has no effect here.
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        };
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                BillingClient billingClient = this.billingClient;
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,acknowledgePurchaseResponseListener);
            }
        }
    }
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Purchases are queried whatever the setup result code is; product details are only
        // requested when the host is the Vip screen.
        queryPurchases();
        if (this.activity.getLocalClassName().equals("Vip")){
            querySkuDetails();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects immediately with the same listener, so a successful setup reruns the queries
        // above.
        billingClient.startConnection(this);
    }


    /**
     * Asks for both IDs as subscription products in one call. The callback stores whatever list
     * comes back before calling updateUI, so Vip receives the fresh list.
     */
    public void querySkuDetails() {
        List<String> skuList = Arrays.asList(monthlySku, yearlySku);

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skuList) {
            products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType("subs")
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                skuDetails = skuDetailsList;
                updateUI();
            }
        });
    }

    /**
     * Used by SubscriptionAdapter to launch purchase flows on the same connection.
     */
    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Consumes only purchased items. On a success code the callback just checks the token, and
     * requireNonNull throws if it is null.
     */
    void consumePurchase(Purchase purchase) {
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == 0) {
                    Objects.requireNonNull(purchase.getPurchaseToken());
                }
            }
        };
        if (purchase.getPurchaseState() == 1) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        }
    }
    /**
     * Fetches owned subscriptions and handles each one silently, then calls updateUI once. With an
     * empty list and flags still false, the VIP preference is set to false.
     */
    public void queryPurchases() {
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase, false);
                }
                updateUI();
            }
        });
    }
}
