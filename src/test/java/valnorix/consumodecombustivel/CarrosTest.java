/*
 * Robolectric tests of the cars screen and its editor dialog. Each test gets a freshly set-up
 * Carros activity from the field initializer, works the editor through its checkboxes and save
 * button, and checks three views of the result: the toast, the row label in the list, and the
 * ModeloCarro records read back through CarStore. The first test runs a car through add, rename
 * and delete; the second checks each input the editor refuses while the dialog stays open.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.database.CarStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import valnorix.classesobjetos.ModeloCarro;

/** Issue 8: the cars screen and the car editor. */
@RunWith(RobolectricTestRunner.class)
public class CarrosTest {

    /**
     * JUnit builds a new test instance for every test, so each test starts with its own activity.
     */
    private final Carros screen = Robolectric.buildActivity(Carros.class).setup().get();

    private ListView list() {
        return screen.findViewById(R.id.ListViewCarros);
    }

    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    private List<ModeloCarro> stored() {
        // CarStore.list fills the list it is given and the test uses what it returns.
        return new CarStore(screen).list(new ArrayList());
    }

    private static AlertDialog editor() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the name and presses save in the open editor. */
    private static void save(String name) {
        ((EditText) editor().findViewById(R.id.editModelo)).setText(name);
        editor().findViewById(R.id.carroSalvar).performClick();
        // Saving posts work to the main looper, so it is idled before the toast, list or store is
        // checked.
        ShadowLooper.idleMainLooper();
    }

    private void openNewCar() {
        screen.findViewById(R.id.btnAdicionarVeiculo).performClick();
    }

    @Test
    public void addRenameAndDeleteACar() {
        // Opening the screen alone shows the localUse toast.
        assertEquals(screen.getString(R.string.localUse), ShadowToast.getTextOfLatestToast());
        openNewCar();
        editor().findViewById(R.id.checkBR2).performClick();   // l/100 km: the metric box follows
        save("Gol");
        assertEquals("Gol gravado", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getCount());
        assertEquals("Veículo: Gol\nVelocidade: km/h\nConsumo: L/100km",
                ((TextView) row(0).findViewById(R.id.txtLabelCarro)).getText().toString());
        ModeloCarro gol = stored().get(0);
        // The geto and geti values checked here are the ones the checkBR2 click left in the
        // editor.
        assertTrue(gol.geto());
        assertEquals(2, gol.geti());

        row(0).findViewById(R.id.imgEditarCarro).performClick();
        assertEquals("Gol", ((EditText) editor().findViewById(R.id.editModelo)).getText().toString());
        editor().findViewById(R.id.checkAlcool).performClick();   // trip mode clears odometer mode
        save("Gol G5");
        // A rename updates the existing record instead of adding one, and getp is unchanged.
        assertEquals(1, stored().size());
        assertEquals("Gol G5", stored().get(0).getm());
        assertEquals(gol.getp(), stored().get(0).getp());
        assertTrue(!stored().get(0).geto());
        assertTrue(((TextView) row(0).findViewById(R.id.txtLabelCarro)).getText().toString().startsWith("Veículo: Gol G5\n"));

        row(0).findViewById(R.id.imgExcluirCarro).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirmSim).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, stored().size());
        assertEquals(0, list().getCount());
        assertEquals("Gol G5 excluído", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorRefusesNoNameNoChoiceAndATakenName() {
        // A stored Gol exists before the editor opens, so typing Gol must hit the taken-name
        // check.
        new CarStore(screen).insert(new ModeloCarro("Gol", 0, true, 1));
        openNewCar();
        // An empty name is refused before any other check.
        save("");
        assertEquals(screen.getString(R.string.txtNomeCarro), ShadowToast.getTextOfLatestToast());
        save("Gol");
        assertEquals(screen.getString(R.string.txtMarcaJaCadastrada), ShadowToast.getTextOfLatestToast());

        editor().findViewById(R.id.checkFlex).performClick();    // neither odometer nor trip
        save("Uno");
        assertEquals(screen.getString(R.string.txtSelecioneCombustivel), ShadowToast.getTextOfLatestToast());
        editor().findViewById(R.id.checkAlcool).performClick();
        editor().findViewById(R.id.checkUS1).performClick();     // no unit plan, no unit system left
        editor().findViewById(R.id.checkUs).performClick();
        save("Uno");
        // Several checks can fail in one save: the latest toast is the purchase-unit message,
        // while showedToast confirms that the unit-system message was also shown.
        assertEquals(screen.getString(R.string.txtSelecioneCompra), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.txtSelecioneUnidade)));
        assertTrue(editor().isShowing());
        // No refused save wrote anything; only the pre-inserted Gol is stored.
        assertEquals(1, stored().size());
    }
}
