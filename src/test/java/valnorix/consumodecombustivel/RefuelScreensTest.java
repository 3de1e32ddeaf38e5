/*
 * Robolectric tests for the refueling screen AdicionarConsumo and the maintenance screen
 * Manutencao, driven through their entry, confirm and delete dialogs. open() seeds the default
 * fuels, and optionally one car, through a throwaway activity, then starts the screen, which shows
 * its first dialog on its own. The helpers always act on the latest dialog and idle the main
 * looper after each click. Saves, list refreshes and toasts have therefore happened before the
 * asserts. Stored records are read back through RefuelingDao and MaintenanceStore under car key
 * "1", and list rows are read from fresh adapter views.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.FuelDao;
import app.database.MaintenanceStore;
import app.database.RefuelingDao;
import app.fuel.FuelRecord;

import com.google.firebase.database.FirebaseDatabase;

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

import valnorix.classesobjetos.ConsumoFirebase;
import valnorix.classesobjetos.ModeloCarro;

/** Issue 9: the refuelings and maintenance screens through their own dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RefuelScreensTest {

    /** Seeds the fuel table as the app's start does, with or without car 1 "Gol" on plan 1 (km/l). */
    private static <T extends Activity> T open(Class<T> screen, boolean withCar) {
        // The plain activity is only a Context for seeding, so the screen under test starts with
        // the fuels and the car already stored.
        Activity seed = Robolectric.buildActivity(Activity.class).setup().get();
        new FuelDao(seed).createDefaultFuels();
        if (withCar) new CarStore(seed).insert(new ModeloCarro("Gol", 0, false, 1));
        // setup runs the whole create, start and resume cycle, and idling then runs anything the
        // screen posted while opening.
        T activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog d) {
        // Reads the title through the AlertDialog shadow, so it works only on dialogs of that
        // type.
        return shadowOf((AlertDialog) d).getTitle().toString();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int i) {
        // Reads the R.id.value text of a freshly built row view, which does not depend on the
        // ListView having been laid out.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.value)).getText().toString();
    }

    private static void tap(ListView list, int i) {
        // Passes the built row view and uses the position as the id, so the screen's item-click
        // listener receives a real view.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Selects the item whose text equals name; if none matches, the selection stays as it was.
     * Idling lets the selection listener run before the labels are read.
     */
    private static void pick(Dialog d, int spinnerId, String name) {
        Spinner spinner = d.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(name)) spinner.setSelection(i);
        ShadowLooper.idleMainLooper();
    }

    private static List<FuelRecord> refuelings(Activity a) {
        // Key "1" is the car that open inserts, the first one in the table.
        return new RefuelingDao(a).listRecords(new ArrayList(), "1");
    }

    @Test
    public void refuelingAddedThroughTheDialogShowsItsConsumptionRow() {
        AdicionarConsumo screen = open(AdicionarConsumo.class, true);
        Dialog entry = dialog();  // the screen opens the entry dialog on its own
        assertEquals("Novo abastecimento", title(entry));
        assertEquals("Quilômetros:", text(entry, R.id.add_consumption_label1));
        type(entry, R.id.edit_text_distance, "400");
        type(entry, R.id.edit_text_liters, "40");
        type(entry, R.id.edit_text_price, "5,00");
        click(entry, R.id.button_save);
        // The confirm dialog appears before anything is stored. Its summary must show 40 times
        // 5.00 as 200.00 paid.
        Dialog confirm = dialog();
        assertTrue(text(confirm, R.id.message).contains("km: 400 km\nCombustível: Gasolina\nLitros: 40.00\n"
                + "Preço do litro: 5.00\nValor pago: 200.00\nPosto:"));
        // Only dialog_OK on the confirm dialog saves the refueling.
        click(confirm, R.id.dialog_OK);

        assertEquals("Abastecimento salvo", ShadowToast.getTextOfLatestToast());
        assertEquals(40, refuelings(screen).get(0).getVolume(), 0);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // Consumption is distance over volume: 400 km over 40 litres gives 10.00 km/l.
        assertTrue(row(list, 0).contains("km: 400.00 | Litros: 40.00 - Gasolina\nPreço por litro: 5.00\n"
                + "Valor total: 200.00\nConsumo: 10.00 km/l\n"));
    }

    @Test
    public void tappedRefuelingIsEditedThenDeleted() {
        AdicionarConsumo screen = open(AdicionarConsumo.class, true);
        // The record is inserted directly with fuel "4", then the screen reloads for Gol so the
        // row appears without going through a dialog.
        new RefuelingDao(screen).insertRecord("1", new FuelRecord("2024-01-10", "4", 400, 40, 5, 0, ""));
        screen.reloadSelection("Gol");
        ListView list = screen.findViewById(R.id.listView);
        tap(list, 0);
        Dialog entry = dialog();
        // Tapping a row opens the same entry dialog in edit mode, filled from the record. The fuel
        // "4" comes up as GNV, with the cubic-metre label.
        assertEquals("Alterar abastecimento", title(entry));
        assertEquals("400.00", text(entry, R.id.edit_text_distance));
        assertEquals("GNV", ((Spinner) entry.findViewById(R.id.add_consumption_fuel_spinner)).getSelectedItem());
        assertEquals("Metros cúbicos:", text(entry, R.id.add_consumption_label2));
        type(entry, R.id.edit_text_liters, "50");
        // Raising the volume to 50 updates the same record, and the row recomputes 400 over 50 as
        // 8.00 km/l.
        click(entry, R.id.button_save);
        click(dialog(), R.id.dialog_OK);
        assertEquals(1, refuelings(screen).size());
        assertEquals(50, refuelings(screen).get(0).getVolume(), 0);
        assertTrue(row(list, 0).contains("Consumo: 8.00 km/l"));

        tap(list, 0);
        // In edit mode, the add_consumption_share button leads to the delete confirmation.
        click(dialog(), R.id.add_consumption_share);
        Dialog confirm = dialog();
        assertEquals("Apagar este abastecimento?", title(confirm));
        click(confirm, R.id.dialog_OK);
        assertEquals("Abastecimento apagado", ShadowToast.getTextOfLatestToast());
        assertEquals(0, refuelings(screen).size());
        // After the delete, the list adapter is emptied as well as the table.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void refusedEntryIsNotConfirmed() {
        open(AdicionarConsumo.class, true);
        Dialog entry = dialog();
        type(entry, R.id.edit_text_distance, "400");
        // A distance alone is not enough. With no volume the save is refused with a toast and no
        // confirm dialog, so the entry dialog stays the latest one.
        click(entry, R.id.button_save);
        assertEquals("Volume inválido", ShadowToast.getTextOfLatestToast());
        assertEquals(entry, dialog());
    }

    @Test
    public void ethanolIsLabelledInLitresAndGnvInCubicMetres() {
        open(AdicionarConsumo.class, true);
        Dialog entry = dialog();
        // Switching the fuel back and forth checks that both labels follow each selection, not
        // only the first one.
        pick(entry, R.id.add_consumption_fuel_spinner, "Etanol");
        assertEquals("Litros:", text(entry, R.id.add_consumption_label2));
        assertEquals("Preço por litro:", text(entry, R.id.add_consumption_label3));
        pick(entry, R.id.add_consumption_fuel_spinner, "GNV");
        assertEquals("Metros cúbicos:", text(entry, R.id.add_consumption_label2));
        assertEquals("Preço por m³:", text(entry, R.id.add_consumption_label3));
    }

    @Test
    public void withoutACarBothScreensOpenTheCarEditor() {
        // Without a car, the refueling screen shows the car editor, recognised by its editModelo
        // field, and a placeholder row in its list.
        AdicionarConsumo refuels = open(AdicionarConsumo.class, false);
        assertNotNull(dialog().findViewById(R.id.editModelo));
        ListView list = refuels.findViewById(R.id.listView);
        assertEquals("Nenhum veículo cadastrado: toque aqui para cadastrar um veículo", row(list, 0));

        // Built directly rather than through open, reusing the fuels already seeded. No car
        // exists, so this screen must also open the car editor.
        Manutencao services = Robolectric.buildActivity(Manutencao.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(dialog().findViewById(R.id.editModelo));
    }

    @Test
    public void serviceAddedThroughTheDialogShowsItsText() {
        Manutencao screen = open(Manutencao.class, true);
        Dialog editor = dialog();
        assertEquals("Novo serviço", title(editor));
        assertEquals("milhas", text(editor, R.id.descriptionkm));
        ((CheckBox) editor.findViewById(R.id.box1)).setChecked(true);
        type(editor, R.id.getodometro, "12000");
        type(editor, R.id.getvalor, "150");
        type(editor, R.id.getobservacoes, "oil");
        // bt_confirm on the editor opens the confirm dialog, and the same id on that dialog saves
        // the service.
        click(editor, R.id.bt_confirm);
        Dialog confirm = dialog();
        assertTrue(text(confirm, R.id.message).startsWith("Veículo: Gol\nData: "));
        click(confirm, R.id.bt_confirm);

        assertEquals("Serviço salvo", ShadowToast.getTextOfLatestToast());
        FuelRecord stored = (FuelRecord) new MaintenanceStore(screen).list(new ArrayList(), "1").get(0);
        // The services are stored as one slash-separated text. Ticking box1 puts "t" in the first
        // slot, and the notes sit in a later slot of their own.
        assertEquals("t/////////oil//////", stored.getFuel());
        ListView list = screen.findViewById(R.id.maintenanceList);
        assertEquals(1, list.getAdapter().getCount());
        // The row spells out the ticked box and shows the odometer and the value 150 with two
        // decimals.
        assertTrue(row(list, 0).endsWith("Hodômetro: 12000.00 Informações\nTroca de óleo\nObservações: oil\nValor: 150.00"));
    }

    @Test
    public void tappedServiceIsEditedThenDeleted() {
        Manutencao screen = open(Manutencao.class, true);
        MaintenanceStore store = new MaintenanceStore(screen);
        // Here the "t" is in the second slot, which the editor must load as box2 ticked, with
        // "brakes" as the notes.
        store.insert("1", new FuelRecord("2024-03-01", "/t////////brakes/////", 15000, 0, 250, 0, " "));
        // Reloads the list for Gol so that the directly inserted record shows up.
        screen.refreshAndSelect("Gol");
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.maintenanceList);
        tap(list, 0);
        Dialog editor = dialog();
        assertEquals("Alterar serviço", title(editor));
        assertTrue(((CheckBox) editor.findViewById(R.id.box2)).isChecked());
        assertEquals("brakes", text(editor, R.id.getobservacoes));
        // The editor shows the odometer without decimals, unlike the list row.
        assertEquals("15000", text(editor, R.id.getodometro));
        type(editor, R.id.getvalor, "300");
        click(editor, R.id.bt_confirm);
        click(dialog(), R.id.bt_confirm);
        List<FuelRecord> stored = store.list(new ArrayList(), "1");
        assertEquals(1, stored.size());
        assertEquals(300, stored.get(0).getUnitPrice(), 0);
        // The edit keeps the record's date and changes only the value, to 300, without adding a
        // second record.
        assertEquals("2024-03-01", stored.get(0).getDate());

        tap(list, 0);
        // For a service, the editor's btshare button leads to the delete confirmation, and its
        // bt_confirm removes the record.
        click(dialog(), R.id.btshare);
        click(dialog(), R.id.bt_confirm);
        assertEquals("Serviço apagado", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.list(new ArrayList(), "1").size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void notesWithASlashKeepTheLaterBoxesInPlace() {
        Manutencao screen = open(Manutencao.class, true);
        Dialog editor = dialog();
        ((CheckBox) editor.findViewById(R.id.box10)).setChecked(true);
        // The note contains a slash, the same character that separates the stored slots. Reopening
        // the entry must give back the whole note with box10 still ticked.
        type(editor, R.id.getobservacoes, "pneu 195/55");
        type(editor, R.id.getvalor, "80");
        click(editor, R.id.bt_confirm);
        click(dialog(), R.id.bt_confirm);
        ListView list = screen.findViewById(R.id.maintenanceList);
        assertTrue(row(list, 0), row(list, 0).contains("Observações: pneu 195/55"));
        tap(list, 0);
        assertEquals("pneu 195/55", text(dialog(), R.id.getobservacoes));
        assertTrue(((CheckBox) dialog().findViewById(R.id.box10)).isChecked());
    }

    @Test
    public void servicesOpenOnTheCarNamedInTheIntent() {
        Activity seed = Robolectric.buildActivity(Activity.class).setup().get();
        new FuelDao(seed).createDefaultFuels();
        new CarStore(seed).insert(new ModeloCarro("Gol", 0, false, 1));
        new CarStore(seed).insert(new ModeloCarro("Uno", 0, false, 1));
        // The "selecionado" extra names the car the services screen must start on, here the second
        // car inserted.
        Intent intent = new Intent(seed, Manutencao.class).putExtra("selecionado", "Uno");
        Manutencao screen = Robolectric.buildActivity(Manutencao.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Uno", ((Spinner) screen.findViewById(R.id.spinner_services)).getSelectedItem());
    }

    @Test
    public void servicesAreNotSyncedBeforeTheUserSaysYes() {
        // This class has no reset hook of its own, so the cloud is cleared here before seeding it.
        FirebaseDatabase.reset();
        // Only the uid is set and registration is never set to "sim", so the service seeded under
        // u9 must not reach the local store.
        new AppPreferences(RuntimeEnvironment.getApplication()).setUserUid("u9");
        FirebaseDatabase.getInstance().getReference("u9").child("M/1/1")
                .setValue(new ConsumoFirebase("2024-01-15", "t/", 900, 0, 120, 1, " "));
        Manutencao screen = open(Manutencao.class, true);
        assertEquals(0, new MaintenanceStore(screen).list(new ArrayList(), "1").size());
    }

    @Test
    public void emptyOrUndatedServiceIsRefusedAndReportOpensOnMaintenance() {
        Manutencao screen = open(Manutencao.class, true);
        Dialog editor = dialog();
        click(editor, R.id.bt_confirm);
        assertEquals("Nada a registrar", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.getvalor, "80");
        // With a value of 80 the only remaining problem is the impossible day and month. It must
        // be refused with its own toast, and the editor must stay open.
        type(editor, R.id.getdrt, "31/31/2024");
        click(editor, R.id.bt_confirm);
        assertEquals("Informe uma data válida", ShadowToast.getTextOfLatestToast());
        assertEquals(editor, dialog());
        assertEquals(0, new MaintenanceStore(screen).list(new ArrayList(), "1").size());

        screen.findViewById(R.id.btnRelatorioManutencao).performClick();
        // The report button is checked through the intent it starts rather than by running the
        // Relatorios screen.
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(Relatorios.class.getName(), report.getComponent().getClassName());
        assertEquals("Manutenção", report.getStringExtra("activity"));
    }
}
