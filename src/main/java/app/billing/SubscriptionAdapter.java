/*
 * Array adapter that shows one row per ProductDetails, with title and price, description, and a
 * buy button. The button label comes from the BillingHelper flags at bind time. A click launches a
 * purchase flow for the first offer. When the user owns the other plan, the flow carries
 * subscription-update parameters built from the helper's purchaseToken, which switches plans
 * instead of adding one.
 */
package app.billing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.google.common.collect.ImmutableList;

import valnorix.consumodecombustivel.R;

import java.util.List;

public class SubscriptionAdapter extends ArrayAdapter {

    Activity activity;
    int layoutResourceId;
    /**
     * Raw list whose items are cast to ProductDetails in getView.
     */
    List items;
    BillingHelper billingManager;

    public SubscriptionAdapter(Activity context, int layoutResourceId, List items, BillingHelper billingManager) {
        super(context, layoutResourceId, items);
        this.activity = context;
        this.layoutResourceId = layoutResourceId;
        this.items = items;
        this.billingManager=billingManager;
    }

    // Método utilitário para iniciar o fluxo de compra
    private void launchBillingFlow(ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList) {
        // With no helper, a click does nothing.
        if (billingManager != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
            billingManager.getBillingClient().launchBillingFlow(activity, billingFlowParams);
        }
    }

    // Método para tratar a lógica de clique do botão de compra
    private void handlePurchaseClick(ProductDetails details, ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList, View v) {
        if (billingManager != null) {
            // Compares against the helper's ID fields, so a row whose product matches neither ID
            // takes the plain flow.
            if (details.getProductId().equals(billingManager.monthlySku)) {
                // Assinante do outro plano: substitui a assinatura atual
                if (billingManager.hasPremiumYearly) {
                    // The old token is the helper's purchaseToken, taken from the last purchased
                    // purchase it handled, and replacement mode 1 is passed as is.
                    BillingFlowParams.SubscriptionUpdateParams productParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(billingManager.purchaseToken)
                            .setSubscriptionReplacementMode(1)
                            .build();
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSubscriptionUpdateParams(productParams)
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    billingManager.getBillingClient().launchBillingFlow(activity, billingFlowParams);
                } else {
                    // Also reached when the monthly plan is already owned, so the library receives
                    // a plain purchase for the same product.
                    launchBillingFlow(productDetailsParamsList);
                }
            } else if (details.getProductId().equals(billingManager.yearlySku)) {
                // Assinante do outro plano: substitui a assinatura atual
                if (billingManager.hasPremium) {
                    BillingFlowParams.SubscriptionUpdateParams productParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(billingManager.purchaseToken)
                            .setSubscriptionReplacementMode(1)
                            .build();
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSubscriptionUpdateParams(productParams)
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    billingManager.getBillingClient().launchBillingFlow(activity, billingFlowParams);
                } else {
                    launchBillingFlow(productDetailsParamsList);
                }
            } else {
                // Products matching neither ID start a plain purchase.
                launchBillingFlow(productDetailsParamsList);
            }
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A fresh row is inflated on every call without using convertView.
        View vItem = inflater.inflate(layoutResourceId, null);

        // Pega o produto atual
        final ProductDetails details = (ProductDetails) items.get(position);

        // Referências de UI
        TextView vTitle = vItem.findViewById(R.id.titlePremium);
        TextView vDescription = vItem.findViewById(R.id.descriptionPremium);
        ImageView vImage = vItem.findViewById(R.id.imageViewPremum);
        Button vButton = vItem.findViewById(R.id.buyPremiun);

        // Configura título e descrição
        String title = details.getTitle() + " - " + details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        vTitle.setText(title);
        vDescription.setText(details.getDescription());
        vImage.setVisibility(View.VISIBLE);

        // Configuração inicial do botão
        vButton.setText(activity.getString(R.string.subscribe));
        // Later checks overwrite earlier ones: if both flags are true, the monthly row shows
        // upgrade and the yearly row shows manage.
        if (details.getProductId().equals(billingManager.monthlySku)) {
            if (billingManager.hasPremium) vButton.setText(activity.getString(R.string.subscription_manage));
            if (billingManager.hasPremiumYearly) vButton.setText(activity.getString(R.string.upgrade));
        } else if (details.getProductId().equals(billingManager.yearlySku)) {
            if (billingManager.hasPremium) vButton.setText(activity.getString(R.string.upgrade));
            if (billingManager.hasPremiumYearly) vButton.setText(activity.getString(R.string.subscription_manage));
        } else {
            // The label comes from a string resource referenced by numeric ID instead of an R
            // constant.
            vButton.setText(activity.getString(2131821548));
        }

        // Prepara os detalhes do produto
        final ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken())
                        .build()
        );

        // Configura o clique do botão de compra
        vButton.setOnClickListener(v -> handlePurchaseClick(details, productDetailsParamsList, v));

        return vItem;
    }
}
