/*
 * Robolectric tests for ReceitaIndividual, a screen that shows a single stored entry. Each test
 * seeds table "3" of ReceiptStore and opens the screen with an intent naming that table. It then
 * edits, refuses or deletes the entry through menu items and the SalvarReceita handler. Stored
 * rows are checked by reading ReceiptStore again, and cloud copies under the user's uid are
 * checked when AppPreferences turns sync on. The last test drives ReceiptSync directly to pull a
 * car's entries down.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.database.AppPreferences;
import app.database.ReceiptStore;
import app.fuel.DateHelper;
import app.sync.ReceiptSync;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.classesobjetos.Receita;

@RunWith(RobolectricTestRunner.class)
public class ReceitaIndividualTest {

    /**
     * Cloud state is shared across tests, so it is cleared after each one.
     */
    @After
    public void clearCloud() {
        FirebaseDatabase.reset();
    }

    /** Stores one expense for car 3 and opens it the way a list would. */
    private static ReceitaIndividual open() {
        // The bare Activity only supplies a Context, so the entry can be inserted before the
        // screen under test exists.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        new ReceiptStore(host).insert("3", new Receita("2024-03-15", "Lavagem", 35.0, false));
        // The nomeTabelaConsumo extra matches the "3" used by insert and by stored, so the screen
        // and the helpers work on the same table.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceitaIndividual.class)
                .putExtra("veiculo", "Gol").putExtra("posicao", 1).putExtra("nomeTabelaConsumo", "3");
        return Robolectric.buildActivity(ReceitaIndividual.class, intent).setup().get();
    }

    private static String text(ReceitaIndividual screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<Receita> stored(ReceitaIndividual screen) {
        return new ReceiptStore(screen).list(new ArrayList(), "3");
    }

    @Test
    public void showsAnEntryAndSavesAnEditMirroredToTheCloud() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setRegistration("sim");
        prefs.setUserUid("u3");
        ReceitaIndividual screen = open();
        assertEquals("Gol", text(screen, R.id.tvNomeVeiculo));
        assertEquals("Despesa", text(screen, R.id.tvTipo));
        assertEquals("Lavagem", text(screen, R.id.etnome));
        // The stored 35.0 is displayed with two decimals, and the field stays disabled until the
        // edit menu item is chosen.
        assertEquals("35.00", text(screen, R.id.etValor));
        assertFalse(screen.findViewById(R.id.etValor).isEnabled());

        shadowOf(screen).clickMenuItem(R.id.menu_edit_registro);
        assertTrue(screen.findViewById(R.id.etValor).isEnabled());
        ((EditText) screen.findViewById(R.id.etValor)).setText("42,50");
        ((EditText) screen.findViewById(R.id.etData)).setText(new DateHelper(screen).toDisplayDate("2024-03-20"));
        // A comma decimal is accepted, so "42,50" is saved as 42.5. The date typed in display form
        // comes back from the store in ISO form.
        screen.SalvarReceita(null);

        // A successful save finishes the screen. With sync on, the edited entry is mirrored under
        // u3/R/3 with its name unchanged.
        assertTrue(screen.isFinishing());
        Receita saved = stored(screen).get(0);
        assertEquals(42.5, saved.getV(), 0.001);
        assertEquals("2024-03-20", saved.getD());
        List<Receita> cloud = CloudProbe.children("u3/R/3", Receita.class);
        assertEquals(1, cloud.size());
        assertEquals(42.5, cloud.get(0).getV(), 0.001);
        assertEquals("Lavagem", cloud.get(0).getN());
    }

    @Test
    public void refusesAZeroValueAndABadDate() {
        ReceitaIndividual screen = open();
        ((EditText) screen.findViewById(R.id.etValor)).setText("0");
        // Each refusal shows its own toast and leaves the screen open. After both attempts the
        // stored value is still 35.0.
        screen.SalvarReceita(null);
        assertEquals(screen.getString(R.string.message_alert_value), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etValor)).setText("10");
        ((EditText) screen.findViewById(R.id.etData)).setText("31/31/2024");
        // An impossible day and month must fail the date check even though the value of 10 is now
        // valid.
        screen.SalvarReceita(null);
        assertEquals(screen.getString(R.string.message_alert_date), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(35.0, stored(screen).get(0).getV(), 0.001);
    }

    @Test
    public void deletesTheEntryAfterAsking() {
        ReceitaIndividual screen = open();
        shadowOf(screen).clickMenuItem(R.id.menu_excluir_receita);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button of the question dialog is the one that confirms; the entry is removed
        // and the screen finishes.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals(0, stored(screen).size());
    }

    @Test
    public void aCarsReceiptsInTheCloudArriveWhenTheLastRowsDiffer() {
        // Only the uid is set here, and loadReceipt is called directly rather than through the
        // screen.
        ReceitaIndividual screen = open();
        new AppPreferences(screen).setUserUid("u4");
        // The cloud holds two entries for table 3 while the local table holds only the seeded one.
        // After the load, the local table must hold both, with the extra one second.
        FirebaseDatabase.getInstance().getReference("u4").child("R/3/1").setValue(new Receita(1, "2024-03-15", "Lavagem", 35.0, false));
        FirebaseDatabase.getInstance().getReference("u4").child("R/3/2").setValue(new Receita(2, "2024-03-16", "Frete", 120.0, true));

        // The ModeloCarro is built with 3, the same number as the table key the entries live
        // under.
        new ReceiptSync(screen).loadReceipt(new ModeloCarro("Gol", 3, false, 0));
        ShadowLooper.idleMainLooper();

        List<Receita> local = stored(screen);
        assertEquals(2, local.size());
        assertEquals("Frete", local.get(1).getN());
        assertTrue(local.get(1).getR());
    }
}
