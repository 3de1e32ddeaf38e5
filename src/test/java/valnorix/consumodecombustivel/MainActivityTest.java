/*
 * Starts the main screen under Robolectric and checks the first-start dialogs, theme storage,
 * navigation, date migration of old tables, the consent flow, the rating prompt and the banner for
 * VIP users. Tests write AppPreferences, shared preferences or the database before start(), so the
 * activity reads those values while it is created. setUp clears AppCompat's remembered activities
 * because several tests change the night mode. tearDown empties the test purchase list and
 * restores the system night mode so no test inherits them.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.AppPreferences;
import app.database.FuelDao;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        EarlierActivities.forget();
    }

    @After
    public void tearDown() {
        // Both are static and would otherwise carry over into the next test.
        BillingClient.testPurchases.clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static MainActivity start() {
        // Idling after setup lets work posted during startup, such as dialogs and purchase checks,
        // finish before the test inspects the screen.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static AppPreferences prefs() {
        return new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private static SQLiteDatabase db() {
        // Opens the database the app itself uses, so tests can create old-style tables before
        // start and read rows back afterwards.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("banco", 0, null);
    }

    private static String started(MainActivity a) {
        // Takes the next started intent off the shadow's queue, so repeated calls see successive
        // launches.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartAsksThemeAndConsentSeedsFuelsShowsAdsAndStoresDark() {
        MainActivity a = start();
        // On a first start the consent dialog is shown first and the theme chooser last.
        Dialog consent = ShadowDialog.getShownDialogs().get(0);
        assertEquals(a.getString(R.string.tvfallow),
                ((TextView) consent.findViewById(R.id.myTextView)).getText().toString());
        Dialog theme = ShadowDialog.getLatestDialog();
        RadioGroup group = theme.findViewById(R.id.radio_group);
        assertEquals(3, group.getChildCount());
        // The first start seeds five default fuels.
        assertEquals(5, new FuelDao(a).listFuels(new ArrayList<>()).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());

        // Picking the third option stores 3 and closes the chooser.
        group.getChildAt(2).performClick();
        assertEquals(3, prefs().getDarkMode());
        assertFalse(theme.isShowing());
    }

    @Test
    public void optionsMenuStoresTheTheme() {
        // With a theme already stored the chooser does not appear, so the later tests find consent
        // as the latest dialog.
        prefs().setDarkMode(1);
        MainActivity a = start();
        // The light item stores 2 and sets MODE_NIGHT_NO.
        shadowOf(a).clickMenuItem(R.id.menu_theme_light);
        assertEquals(2, prefs().getDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void cardAndDrawerItemOpenTheirScreens() {
        MainActivity a = start();
        a.findViewById(R.id.cardCarros).performClick();
        assertEquals(Carros.class.getName(), started(a));
        NavigationView nav = a.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_postos, 0);
        assertEquals(Postos.class.getName(), started(a));
    }

    @Test
    public void backClosesTheDrawerFirstAddCarOpensEditorExitFinishes() {
        MainActivity a = start();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, but back closes it with one; idling two seconds and
        // calling computeScroll finish the slide before checking that back only closed the drawer.
        drawer.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        drawer.computeScroll(); // the slide's last step, which a drawn frame would run
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(a.isFinishing());

        // The current latest dialog is kept so that a newly opened car editor can be told apart
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        NavigationView nav = a.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_adicionar_carro, 0);
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        nav.getMenu().performIdentifierAction(R.id.nav_sair, 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void migrationRewritesSlashDatesForThreeStartsOnly() {
        prefs().setDarkMode(1);
        SQLiteDatabase db = db();
        // An old-style car list and a c1 table without POSTO, whose DATA holds
        // year/month/day/station.
        db.execSQL("CREATE TABLE listadecarros (ID INTEGER PRIMARY KEY AUTOINCREMENT, MODELO VARCHAR(100), HODOMETRO BOOLEAN, INFORMACAO SMALLINT)");
        db.execSQL("INSERT INTO listadecarros (MODELO, HODOMETRO, INFORMACAO) VALUES ('Gol', 0, 0)");
        db.execSQL("CREATE TABLE c1 (ID INTEGER PRIMARY KEY AUTOINCREMENT, DATA VARCHAR(15), COMBUSTIVEL VARCHAR(10), QUILOMETROS DOUBLE, LITROS DOUBLE, PRECO DOUBLE)");
        db.execSQL("INSERT INTO c1 (DATA, COMBUSTIVEL, QUILOMETROS, LITROS, PRECO) VALUES ('2021/3/5/Posto Central', 'Gasolina', 100, 10, 5)");
        db.close();

        start();
        // The first start splits the date into ISO form, moves the station into POSTO and sets the
        // migration counter to 1.
        assertEquals(1, prefs().getNewDatabase());
        assertEquals("2021-03-05|Posto Central|Gasolina|100.0", row(1));

        // Each start raises the counter until it reaches 3; a slash date inserted after that is
        // left unchanged.
        start();
        start();
        assertEquals(3, prefs().getNewDatabase());
        db = db();
        db.execSQL("INSERT INTO c1 (DATA, COMBUSTIVEL, QUILOMETROS, LITROS, PRECO, POSTO) VALUES ('2022/1/2/Outro', 'Etanol', 50, 5, 4, '')");
        db.close();
        start();
        assertEquals(3, prefs().getNewDatabase());
        assertEquals("2022/1/2/Outro||Etanol|50.0", row(2));
    }

    /**
     * Joins DATA, POSTO, COMBUSTIVEL and QUILOMETROS with '|', so an empty POSTO shows as two
     * adjacent bars.
     */
    private static String row(int id) {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery("SELECT DATA, POSTO, COMBUSTIVEL, QUILOMETROS FROM c1 WHERE ID = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        String s = c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getDouble(3);
        c.close();
        db.close();
        return s;
    }

    @Test
    public void consentNoIsStoredThenNextStartSignsOutAndTurnsBackupOff() {
        prefs().setDarkMode(1);
        MainActivity a = start();
        // okbutton declines: a toast says no registration will happen and "nao" is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();
        assertEquals(a.getString(R.string.itwontregis), ShadowToast.getTextOfLatestToast());
        assertEquals("nao", prefs().getRegistration());

        // On the next start a declined registration signs the user out and turns backup off.
        FirebaseAuth.getInstance().signInLocalUser();
        prefs().setBackup(1);
        start();
        assertEquals(0, prefs().getBackup());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void consentYesStartsTheSignIn() {
        prefs().setDarkMode(1);
        MainActivity a = start();
        // checkbutton accepts: "sim" is stored and the sign-in screen is started for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.checkbutton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("sim", prefs().getRegistration());
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(app.signin.SignInActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void launchSixtyAfterFiveDaysShowsRatePromptAndVipOffer() {
        prefs().setDarkMode(1);
        prefs().setRegistration("nao");
        // A count of 59 makes this start the 60th, and a first launch at 1 ms is far more than
        // five days ago, so the rate dialog and the Vip screen appear.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", 59).putLong("date_firstlaunch", 1L).commit();
        MainActivity a = start();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.label_avaliar), rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(Vip.class.getName(), started(a));

        // The same count with a first launch now is under five days, so nothing starts and the
        // latest dialog is still the earlier rate prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", 59).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
        MainActivity b = start();
        assertNull(shadowOf(b).getNextStartedActivity());
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void vipUserGetsNoBanner() {
        prefs().setDarkMode(1);
        prefs().setRegistration("nao");
        // A yearly subscription in the test purchase list makes startup mark the user VIP and hide
        // the banner.
        BillingClient.testPurchases.add(new Purchase("premiun_yearly1", 1, "tok-y", true));
        MainActivity a = start();
        assertTrue(prefs().getVip());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.adView).getVisibility());
    }
}
