/*
 * Activity that shows the user's subscription options in a list, next to a button that opens the
 * store's subscription management page in a browser. onCreate creates a BillingHelper for this
 * activity. showSubscriptions posts its work to the UI thread, so it can be called from any
 * thread; a null or empty list leaves the list unchanged.
 */
package valnorix.consumodecombustivel;

import app.billing.SubscriptionAdapter;
import app.billing.BillingHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class Vip extends AppCompatActivity {
    private ListView subscriptionList;
    private SubscriptionAdapter subscriptionAdapter;
    private BillingHelper billingHelper;

    private void openSubscriptionsPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
        startActivity(browserIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427375);

        billingHelper = new BillingHelper(this);
        subscriptionList = (ListView)findViewById(2131231170);

        Button btOpenSubs = (Button)this.findViewById(2131230862);
        btOpenSubs.setOnClickListener(view -> openSubscriptionsPage(view));
    }

    public void showSubscriptions(List subscriptions) {
        // The list view may only be touched on the UI thread, so the update is posted there.
        Vip.this.runOnUiThread(new Runnable() {
            public void run() {
                if ( subscriptions != null && subscriptions.size() != 0 ) {
                    // The adapter gets the same billingHelper created in onCreate.
                    subscriptionAdapter = new SubscriptionAdapter(Vip.this, 2131427445, subscriptions,billingHelper);
                    subscriptionList.setAdapter(subscriptionAdapter);
                    subscriptionAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
