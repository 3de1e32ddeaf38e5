/*
 * Robolectric tests of the Combustiveis screen, which lists fuels, seeds five built-in ones and
 * edits them in a dialog, and of its sync with the cloud database when the user is registered.
 * Local tests drive the editor through save and read the list rows. Sync tests first call syncOn
 * and then read or write under u1/Combustivel. The last three tests cover when the screen
 * downloads cloud fuels, and how often a live cloud change refreshes the open list.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.database.AppPreferences;
import app.database.FuelDao;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import valnorix.classesobjetos.Combustivel;

@RunWith(RobolectricTestRunner.class)
public class CombustiveisTest {

    @After
    public void clearCloud() {
        // The cloud data is process-wide, so it is cleared after each test to keep one test's
        // fuels out of the next.
        FirebaseDatabase.reset();
    }

    /**
     * These two preferences switch sync on; the uid u1 becomes the root of every cloud path the
     * tests read or write.
     */
    private static void syncOn() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setRegistration("sim");
        prefs.setUserUid("u1");
    }

    private static ListView list(Combustiveis screen) {
        return screen.findViewById(R.id.listCombustiveis);
    }

    private static View row(Combustiveis screen, int position) {
        return list(screen).getAdapter().getView(position, null, list(screen));
    }

    private static String rowText(Combustiveis screen, int position) {
        return ((TextView) row(screen, position).findViewById(R.id.fuelTypeInList)).getText().toString();
    }

    /** Fills the open editor and presses OK. */
    private static void save(String name, int radio) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_fuel_name)).setText(name);
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        dialog.findViewById(R.id.dialog_OK).performClick();
        // Idling lets the save's posted work run, and that work includes the list refresh and the
        // cloud write.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addEditAndDeleteAFuel() {
        Combustiveis screen = Robolectric.buildActivity(Combustiveis.class).setup().get();
        // an empty list opens the editor at once
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        save("Biodiesel", R.id.radio_type2);
        // adding seeds the five built-in fuels first, so the new one is the sixth
        assertEquals(6, list(screen).getCount());
        // radio_type2 is shown as gas in cubic metres.
        assertEquals("Combustível: Biodiesel\nTipo: gás (m³)", rowText(screen, 5));

        row(screen, 5).findViewById(R.id.imageEdit).performClick();
        save("Bio B20", R.id.radio_type3);
        // Editing changes the same row in place, and radio_type3 shows as electric.
        assertEquals("Combustível: Bio B20\nTipo: elétrico (kWh)", rowText(screen, 5));

        row(screen, 5).findViewById(R.id.imageDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_OK).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the delete dialog removes only the added fuel, so the five seeded ones
        // remain.
        assertEquals(5, list(screen).getCount());
    }

    @Test
    public void builtInFuelsStayAndEmptyNamesAreRefused() {
        Combustiveis screen = Robolectric.buildActivity(Combustiveis.class).setup().get();
        FuelDao dao = new FuelDao(screen);
        dao.createDefaultFuels();
        // Seeding twice still leaves five fuels, so createDefaultFuels adds no duplicates.
        dao.createDefaultFuels();
        assertEquals(5, dao.listFuels(new ArrayList()).size());
        // The adapter does not see rows that the DAO inserts directly until the screen reloads
        // them.
        screen.reloadItemsOnUiThread();

        View builtIn = row(screen, 0);
        // A built-in fuel row hides its delete icon, and its editor disables the radio_type2
        // choice.
        assertEquals(View.INVISIBLE, builtIn.findViewById(R.id.imageDelete).getVisibility());
        builtIn.findViewById(R.id.imageEdit).performClick();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(editor.findViewById(R.id.radio_type2).isEnabled());

        save("", R.id.radio_type1);
        assertEquals(screen.getString(R.string.error_field_information), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        // The refused save left fuel "1" with its name unchanged.
        assertEquals("Gasolina", ((Combustivel) dao.findFuelById("1")).getN());
    }

    @Test
    public void withSyncOnANewFuelIsWrittenToTheCloud() {
        syncOn();
        Robolectric.buildActivity(Combustiveis.class).setup();
        save("Biodiesel", R.id.radio_type2);

        List<Combustivel> cloud = CloudProbe.children("u1/Combustivel", Combustivel.class);
        assertEquals(1, cloud.size());
        // The new fuel goes to the cloud with id 6, after the five built-ins, and with type "2"
        // from radio_type2.
        assertEquals(6, cloud.get(0).getP());
        assertEquals("Biodiesel", cloud.get(0).getN());
        assertEquals("2", cloud.get(0).getT());
    }

    @Test
    public void withSyncOnTheCloudsFuelsArriveWhenTheLastRowsDiffer() {
        syncOn();
        FirebaseDatabase cloud = FirebaseDatabase.getInstance();
        cloud.getReference("u1").child("Combustivel/6").setValue(new Combustivel(6, "Biodiesel", "1"));
        cloud.getReference("u1").child("Combustivel/7").setValue(new Combustivel(7, "Hidrogênio", "2"));

        Combustiveis screen = Robolectric.buildActivity(Combustiveis.class).setup().get();
        ShadowLooper.idleMainLooper();

        // the screen had nothing (the editor opened); the download seeded the defaults and refreshed it
        assertEquals(7, list(screen).getCount());
        assertEquals("Combustível: Hidrogênio\nTipo: gás (m³)", rowText(screen, 6));
    }

    @Test
    public void noDownloadWhenTheLastRowsAreTheSame() {
        Combustiveis first = Robolectric.buildActivity(Combustiveis.class).setup().get();
        new FuelDao(first).saveFuel(new Combustivel(8, "Local oito", "1"));
        syncOn();
        FirebaseDatabase cloud = FirebaseDatabase.getInstance();
        cloud.getReference("u1").child("Combustivel/7").setValue(new Combustivel(7, "Só na nuvem", "1"));
        // Both sides end with fuel 8, so the last rows match and no download happens.
        cloud.getReference("u1").child("Combustivel/8").setValue(new Combustivel(8, "Local oito", "1"));

        Robolectric.buildActivity(Combustiveis.class).setup();
        ShadowLooper.idleMainLooper();

        // The count stays at 6, so fuel 7, which exists only in the cloud, was never fetched.
        assertEquals(6, new FuelDao(first).listFuels(new ArrayList()).size());
    }

    @Test
    public void aNewCloudFuelRefreshesTheOpenScreenOnceAndAClosedOneNoMore() {
        syncOn();
        FirebaseDatabase cloud = FirebaseDatabase.getInstance();
        cloud.getReference("u1").child("Combustivel/6").setValue(new Combustivel(6, "Biodiesel", "1"));
        ActivityController<Combustiveis> screen = Robolectric.buildActivity(Combustiveis.class).setup();
        ShadowLooper.idleMainLooper();
        final int[] refreshes = {0};
        // The observer counts every adapter change notification after the initial load.
        list(screen.get()).getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { refreshes[0]++; }
        });

        cloud.getReference("u1").child("Combustivel/7").setValue(new Combustivel(7, "Hidrogênio", "2"));
        ShadowLooper.idleMainLooper();
        // One cloud write causes exactly one notification.
        assertEquals(1, refreshes[0]);   // the list is not fetched again

        screen.pause().stop().destroy();
        cloud.getReference("u1").child("Combustivel/8").setValue(new Combustivel(8, "GNV", "2"));
        ShadowLooper.idleMainLooper();
        // After destroy, the cloud listener no longer reaches the screen, so fuel 8 triggers no
        // refresh.
        assertEquals(1, refreshes[0]);
    }
}
