package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.database.AppPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @After
    public void tearDown() {
        // testPurchases is static and outlives each test; left filled, it would make later tests
        // start with a paying user.
        BillingClient.testPurchases.clear();
    }

    private static Vip open() {
        Vip v = Robolectric.buildActivity(Vip.class).setup().get();
        ShadowLooper.idleMainLooper();
        return v;
    }

    private static View row(Vip v, int position) {
        ListView list = v.findViewById(R.id.vipList);
        // Builds a new row view from the adapter instead of reading one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String button(View row) {
        return ((Button) row.findViewById(R.id.buyPremiun)).getText().toString();
    }

    @Test
    public void unpaidUserSeesBothPlansAndAPurchaseEndsInComeBackLater() {
        Vip v = open();
        assertEquals(2, ((ListView) v.findViewById(R.id.vipList)).getAdapter().getCount());
        View monthly = row(v, 0);
        assertEquals("Premium mensal - R$ 4,99", ((TextView) monthly.findViewById(R.id.titlePremium)).getText().toString());
        assertEquals(v.getString(R.string.subscribe), button(monthly));
        assertEquals("Premium anual - R$ 39,99", ((TextView) row(v, 1).findViewById(R.id.titlePremium)).getText().toString());
        assertFalse(new AppPreferences(v).getVip());

        monthly.findViewById(R.id.buyPremiun).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(v.getString(R.string.come_back_later), ShadowToast.getTextOfLatestToast());
        assertFalse(new AppPreferences(v).getVip());

        v.findViewById(R.id.vipOpenSubscriptions).performClick();
        Intent store = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", store.getDataString());
    }

    private static void assertPaid(String sku, int managedRow, int upgradeRow) {
        Purchase paid = new Purchase(sku, 1, "tok-" + sku, false);
        // Seeded before open, so the purchase query made at start finds it.
        BillingClient.testPurchases.add(paid);
        Vip v = open();
        assertTrue(new AppPreferences(v).getVip());
        assertTrue(paid.isAcknowledged());
        // The owned plan's row offers management, and the other row offers the change.
        assertEquals(v.getString(R.string.subscription_manage), button(row(v, managedRow)));
        assertEquals(v.getString(R.string.upgrade), button(row(v, upgradeRow)));
    }

    @Test
    public void paidMonthlyTurnsVipOnIsAcknowledgedAndOffersTheYearlyUpgrade() {
        assertPaid("premium1", 0, 1);
    }

    @Test
    public void paidYearlyTurnsVipOnIsAcknowledgedAndOffersTheMonthlyChange() {
        assertPaid("premiun_yearly1", 1, 0);
    }

    @Test
    public void unknownProductIsConsumedAndAPendingOneGivesNoVip() {
        Purchase pending = new Purchase("premium1", 2, "tok-pending", false);
        BillingClient.testPurchases.add(pending);
        BillingClient.testPurchases.add(new Purchase("moedas100", 1, "tok-coins", false));
        Vip v = open();
        // The product outside the catalogue was consumed, which removed it from testPurchases; the
        // pending one stays unacknowledged and gives no VIP.
        assertEquals(1, BillingClient.testPurchases.size());
        assertEquals(pending, BillingClient.testPurchases.get(0));
        assertFalse(pending.isAcknowledged());
        assertFalse(new AppPreferences(v).getVip());
        assertEquals(v.getString(R.string.subscribe), button(row(v, 0)));
    }
}
