/*
 * Robolectric tests for the Receitas screen, which lists income and expense entries per car
 * together with totals. Each test inserts cars through CarStore before the controller's setup
 * runs, so the screen loads them when it is created. The test then fills the editor dialog,
 * confirms it, and runs either the by-car or the by-date search. rows() flattens the adapter into
 * "name value sign" strings, and totals() builds the three summary rows the list is expected to
 * end with. Entries are read back from ReceiptStore table "1". The cloud tests turn sync on
 * through AppPreferences before opening the screen.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.ReceiptStore;
import app.database.MaintenanceStore;
import app.database.RefuelingDao;
import app.fuel.DateHelper;
import app.fuel.FuelRecord;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.classesobjetos.Receita;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceitasTest {
    /**
     * Built but not started in setUp, so that cars and preferences can be written through its
     * activity before setup runs.
     */
    private ActivityController<Receitas> controller;
    private Receitas activity;

    @Before
    public void setUp() {
        // Reset before each test, ahead of any preference or cloud writes that the test makes.
        FirebaseDatabase.reset();
        controller = Robolectric.buildActivity(Receitas.class);
    }

    /** Adds the cars, then opens the screen (which opens the editor for the first car). */
    private void open(String... cars) {
        for (String car : cars) {
            // Every car gets the same zero fields. The tests treat the first car inserted as key
            // "1", the key that stored() reads.
            new CarStore(controller.get()).insert(new ModeloCarro(car, 0, false, 0));
        }
        activity = controller.setup().get();
        // Idling runs whatever the screen posted while opening, before the test inspects it.
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Always uses the latest dialog, so after the editor's save the next call targets the confirm
     * dialog that the save opened.
     */
    private void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    /** Fills the open editor and presses save; returns nothing, the confirm dialog is next. */
    private void fill(String date, String name, String value, boolean received) {
        ((EditText) dialog().findViewById(R.id.editDate)).setText(date);
        ((EditText) dialog().findViewById(R.id.editName)).setText(name);
        ((EditText) dialog().findViewById(R.id.editValor)).setText(value);
        ((RadioButton) dialog().findViewById(received ? R.id.radioRecebido : R.id.radioPendente)).setChecked(true);
        clickInDialog(R.id.editSalvar);
    }

    private ListView list() {
        return activity.findViewById(R.id.lvreceitas);
    }

    /**
     * Each row is getN, a space, getV printed as a double, then "+" when getR is true. For
     * example, an entry saved with received ticked and value 100 reads "Frete 100.0+".
     */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            Receita r = (Receita) list().getAdapter().getItem(i);
            out.add(r.getN() + " " + r.getV() + (r.getR() ? "+" : "-"));
        }
        return out;
    }

    private List<Receita> stored() {
        // Table "1" belongs to the first car, matching the key the tests insert under.
        return new ReceiptStore(activity).list(new ArrayList(), "1");
    }

    private String display(String iso) {
        return new DateHelper(activity).toDisplayDate(iso);
    }

    /**
     * Summary rows use the same format, and the balance gets "+" at zero or above. For example,
     * totals(100, 200, -100) ends with the computado_total label, " -100.0" and a "-".
     */
    private List<String> totals(double income, double expenses, double balance) {
        return Arrays.asList(activity.getString(R.string.total_receitas) + " " + income + "+",
                activity.getString(R.string.total_despesas) + " " + expenses + "-",
                activity.getString(R.string.computado_total) + " " + balance + (balance >= 0 ? "+" : "-"));
    }

    @Test
    public void addIncomeAndExpenseThenPorCarroListsThemWithTotals() {
        open("Gol");
        // Opening the screen opened the editor: an income of 100.
        fill(display("2024-03-05"), "Frete", "100", true);
        // Pressing confirmSim on the confirm dialog is what stores the entry; the editor's save on
        // its own does not.
        clickInDialog(R.id.confirmSim);
        // The add button opens it again: an expense of 30.
        click(R.id.iv_filtro);
        // "30,00" with a comma is read as 30.0, and the balance is 100 minus 30, giving 70.
        fill(display("2024-03-06"), "Pedagio", "30,00", false);
        clickInDialog(R.id.confirmSim);
        assertEquals(2, stored().size());

        // The list is filled by a search, here the by-car one for the selected car.
        click(R.id.btnPorCarroReceitas);
        List<String> expected = new ArrayList<>(Arrays.asList("Frete 100.0+", "Pedagio 30.0-"));
        expected.addAll(totals(100, 30, 70));
        assertEquals(expected, rows());
    }

    @Test
    public void tickedFuelAndServiceCostsCountAsExpenses() {
        open("Gol");
        // These rows are written after the screen opened, and the by-car search reads the stores
        // again on each click.
        new ReceiptStore(activity).insert("1", new Receita("2024-03-05", "Frete", 100, true));
        new RefuelingDao(activity).insertRecord("1", new FuelRecord("2024-03-01", "Gasolina", 1000, 40, 5.00, 0, " "));
        new MaintenanceStore(activity).insert("1", new FuelRecord("2024-03-02", "Oleo", 1000, 0, 80, 0, " "));
        ((CheckBox) activity.findViewById(R.id.checkAbastecimento)).setChecked(true);
        // With the fuel box ticked, the refueling cost joins the expenses as one row: 40 times
        // 5.00 gives 200.0. The balance is then 100 minus 200, which is -100.
        click(R.id.btnPorCarroReceitas);
        List<String> expected = new ArrayList<>(Arrays.asList("Frete 100.0+", "Total abastecimentos 200.0-"));
        expected.addAll(totals(100, 200, -100));
        assertEquals(expected, rows());

        ((CheckBox) activity.findViewById(R.id.checkManutencao)).setChecked(true);
        // Ticking the service box as well adds the 80 service row, making expenses 280 and the
        // balance -180.
        click(R.id.btnPorCarroReceitas);
        expected = new ArrayList<>(Arrays.asList("Frete 100.0+", "Total abastecimentos 200.0-",
                "Total Manutencao 80.0-"));
        expected.addAll(totals(100, 280, -180));
        assertEquals(expected, rows());
    }

    @Test
    public void rowTapEditsAndDeletesButTotalRowsOpenNothing() {
        open("Gol");
        new ReceiptStore(activity).insert("1", new Receita("2024-03-05", "Frete", 100, true));
        click(R.id.btnPorCarroReceitas);

        // Tapping a stored entry opens the editor in edit mode, with editApagar visible.
        list().performItemClick(null, 0, 0);
        idle();
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.editApagar).getVisibility());
        fill(display("2024-03-05"), "Frete", "150", true);
        clickInDialog(R.id.confirmSim);
        assertEquals(150.0, stored().get(0).getV(), 0.001);
        // Robolectric fires onItemSelected on refreshAfterSave's same-car setSelection (Android
        // does not), which clears the list; search again.
        click(R.id.btnPorCarroReceitas);
        assertEquals("Frete 150.0+", rows().get(0));

        Dialog before = dialog();
        // Position 1 is the first summary row. Tapping it must open no dialog, so the latest
        // dialog stays the same object.
        list().performItemClick(null, 1, 0);
        idle();
        assertSame(before, dialog());

        list().performItemClick(null, 0, 0);
        idle();
        // Deleting also goes through confirmSim. Once the table is empty, the search shows only
        // the sem_itens_registrados placeholder, with 0.0 and "+".
        clickInDialog(R.id.editApagar);
        clickInDialog(R.id.confirmSim);
        assertEquals(0, stored().size());
        click(R.id.btnPorCarroReceitas);
        assertEquals(Arrays.asList(activity.getString(R.string.sem_itens_registrados) + " 0.0+"), rows());
    }

    @Test
    public void editorRefusesMissingValueAndBadDate() {
        open("Gol");
        Dialog editor = dialog();
        // An empty value is refused with the txtValorRecebido toast, and an impossible day and
        // month with txtDataRecebido.
        fill(display("2024-03-05"), "Frete", "", true);
        assertEquals(activity.getString(R.string.txtValorRecebido), ShadowToast.getTextOfLatestToast());
        fill("31/31/2024", "Frete", "10", true);
        assertEquals(activity.getString(R.string.txtDataRecebido), ShadowToast.getTextOfLatestToast());
        // Neither refusal opened a confirm dialog, so the editor is still the latest dialog and
        // nothing is stored.
        assertSame(editor, dialog());
        assertEquals(0, stored().size());
    }

    @Test
    public void porMesKeepsBothBoundsAndABadDateListsNothing() {
        open("Gol");
        ReceiptStore store = new ReceiptStore(activity);
        // Four entries, each named by its own date: the day before the range, both range bounds
        // and the day after. Only the two bounds must be listed, each worth 10, so income and
        // balance are both 20.
        for (String date : new String[]{"2024-02-29", "2024-03-01", "2024-03-31", "2024-04-01"}) {
            store.insert("1", new Receita(date, date, 10, true));
        }
        ((EditText) activity.findViewById(R.id.etdatainicial1)).setText(display("2024-03-01"));
        ((EditText) activity.findViewById(R.id.etdatafinal)).setText(display("2024-03-31"));
        click(R.id.btnPorMesReceitas);
        List<String> expected = new ArrayList<>(Arrays.asList("2024-03-01 10.0+", "2024-03-31 10.0+"));
        expected.addAll(totals(20, 0, 20));
        assertEquals(expected, rows());

        ((EditText) activity.findViewById(R.id.etdatafinal)).setText("xx");
        // An unreadable end date makes the search list nothing, not even the summary rows.
        click(R.id.btnPorMesReceitas);
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void porMesWithABadDateAfterASearchEmptiesTheShownList() {
        open("Gol");
        new ReceiptStore(activity).insert("1", new Receita("2024-03-05", "Frete", 10, true));
        ((EditText) activity.findViewById(R.id.etdatainicial1)).setText(display("2024-03-01"));
        ((EditText) activity.findViewById(R.id.etdatafinal)).setText(display("2024-03-31"));
        // The first search fills the list with the entry and its totals, so the second search has
        // something to clear.
        click(R.id.btnPorMesReceitas);
        ((EditText) activity.findViewById(R.id.etdatafinal)).setText("xx");
        click(R.id.btnPorMesReceitas);
        // the list view itself was told, not only the adapter's backing list
        assertEquals(0, list().getCount());
    }

    @Test
    public void cloudReceiptsArriveWithSyncOnAndRefreshTheList() {
        AppPreferences prefs = new AppPreferences(controller.get());
        prefs.setRegistration("sim");
        prefs.setUserUid("u1");
        // Seeded before the screen opens, so the download on opening must copy it into local table
        // "1".
        FirebaseDatabase.getInstance().getReference("u1").child("R/1/1")
                .setValue(new Receita(1, "2024-03-05", "Frete", 100, true));
        open("Gol");
        assertEquals(1, stored().size());
        assertEquals("Frete", stored().get(0).getN());

        click(R.id.btnPorCarroReceitas);
        // Added while the screen shows a search result. After idling, the list must already show
        // it with updated totals, without a second search.
        FirebaseDatabase.getInstance().getReference("u1").child("R/1/2")
                .setValue(new Receita(2, "2024-03-06", "Pedagio", 30, false));
        idle();
        List<String> expected = new ArrayList<>(Arrays.asList("Frete 100.0+", "Pedagio 30.0-"));
        expected.addAll(totals(100, 30, 70));
        assertEquals(expected, rows());
    }

    @Test
    public void refreshAfterSaveReselectsTheFirstCar() {
        open("Alfa", "Beta");
        Spinner spinner = activity.findViewById(R.id.spListaCarrosReceitas);
        spinner.setSelection(1);
        idle();
        // With the second car selected, refreshAfterSave with the first car's name must move the
        // spinner back to position 0.
        activity.refreshAfterSave("Alfa");
        assertEquals(0, spinner.getSelectedItemPosition());
    }

    @Test
    public void withoutCarsTheListAsksForOne() {
        // With no cars at all, the list holds just the registre_carro placeholder, with value 0.0
        // and "+".
        open();
        assertEquals(Arrays.asList(activity.getString(R.string.registre_carro) + " 0.0+"), rows());
    }

    @Test
    public void editorOpenedAfterTheLastCarWasDeletedStoresNothing() {
        open("Gol");
        dialog().dismiss();
        // The car is deleted through CarStore by key "1", leaving the screen's own state
        // untouched.
        new CarStore(activity).delete(new CarStore(activity).findById("1"));
        click(R.id.btnAdicionarDespesa);  // the screen's car list still holds Gol
        Dialog editor = dialog();
        fill(display("2024-03-05"), "Frete", "100", true);
        // Saving must then refuse with the registre_carro toast and keep the editor open instead
        // of showing the confirm dialog.
        assertEquals(activity.getString(R.string.registre_carro), ShadowToast.getTextOfLatestToast());
        assertSame(editor, dialog());
    }
}
