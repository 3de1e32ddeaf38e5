/*
 * Checks the report screen Relatorios and FuelLogBuilder.loadReport against one seeded car under
 * Robolectric. Each test starts from a new application, so the seed's car is always car "1".
 * Screen tests call open, fill the period fields, click buttons and read the list adapter's
 * FuelRecord rows. The date column of those rows holds record dates and also marker rows:
 * "inicial", "final", "finalporcarro", "Total" and null. Helpers idle the main looper after each
 * click, so posted work has finished before any assertion.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.FuelDao;
import app.database.MaintenanceStore;
import app.database.RefuelingDao;
import app.fuel.DateHelper;
import app.fuel.FuelLogBuilder;
import app.fuel.FuelRecord;
import valnorix.classesobjetos.ModeloCarro;

@RunWith(RobolectricTestRunner.class)
public class RelatoriosTest {
    /**
     * A plain Activity used only as the Context for the stores and FuelLogBuilder, so loadReport
     * tests run without opening the report screen.
     */
    private Activity ctx;
    /**
     * Stays null until open() runs, so every helper below needs open() to be called first.
     */
    private Relatorios activity;

    /** Car 1 (unit plan 2): refuelings on 03-05, 03-20 and 04-10 of 2024, a service on 03-25. */
    @Before
    public void seed() {
        ctx = Robolectric.buildActivity(Activity.class).get();
        new FuelDao(ctx).createDefaultFuels();
        new CarStore(ctx).insert(new ModeloCarro("Fusca", 0, false, 2));
        RefuelingDao refuels = new RefuelingDao(ctx);
        refuels.insertRecord("1", new FuelRecord("2024-03-05", "1", 1000, 40, 5.0, 0, " "));
        refuels.insertRecord("1", new FuelRecord("2024-03-20", "1", 1400, 40, 5.0, 0, " "));
        refuels.insertRecord("1", new FuelRecord("2024-04-10", "1", 1800, 30, 6.0, 0, " "));
        new MaintenanceStore(ctx).insert("1", new FuelRecord("2024-03-25", "Oleo", 1500, 0, 100.0, 0, " "));
    }

    private void open() {
        // setup() runs create, start and resume, and the idle lets anything the screen posted
        // while loading finish.
        activity = Robolectric.buildActivity(Relatorios.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void period(String start, String end) {
        // The fields take display-format dates, so DateHelper turns the ISO dates into the text a
        // user would type.
        DateHelper dates = new DateHelper(activity);
        ((EditText) activity.findViewById(R.id.etdatainicial1)).setText(dates.toDisplayDate(start));
        ((EditText) activity.findViewById(R.id.etdatafinal)).setText(dates.toDisplayDate(end));
    }

    /**
     * The list is raw because loadReport returns a raw List; each row is cast to FuelRecord and
     * its date is read, null included.
     */
    private static List<String> dates(List rows) {
        List<String> out = new ArrayList<>();
        for (Object row : rows) out.add(((FuelRecord) row).getDate());
        return out;
    }

    private List<FuelRecord> shown() {
        ListView list = activity.findViewById(R.id.listView);
        List<FuelRecord> rows = new ArrayList<>();
        // Reads items straight from the adapter, so rows count even if the ListView never laid
        // them out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((FuelRecord) list.getAdapter().getItem(i));
        return rows;
    }

    private Dialog tap(int position) {
        ListView list = activity.findViewById(R.id.listView);
        // Clicks by adapter position with no child view; the position also serves as the row id.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        // Gives the latest dialog of the whole test, not only one this click opened, so null only
        // means that no dialog has been shown yet.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void porCarroListsWholeHistoryWithSummaryAndTotalAndOpensEditors() {
        open();
        assertEquals("2", new AppPreferences(activity).getInfo());
        ((CheckBox) activity.findViewById(R.id.checkManutencao)).setChecked(true);
        click(R.id.btnPorCarro);
        List<FuelRecord> rows = shown();
        assertEquals(Arrays.asList("inicial", "2024-03-05", "2024-03-20", "2024-03-25", "2024-04-10",
                "finalporcarro", null, "Total"), dates(rows));
        // Summary volume: 40 + 40 + 30 = 110 from the three refuelings.
        assertEquals(110.0, rows.get(5).getVolume(), 0.001);
        ListView list = activity.findViewById(R.id.listView);
        // Row 7 is rendered to read its formatted text. 40×5.0 + 40×5.0 + 30×6.0 = 580 for the
        // refuelings, plus the 100.0 service, gives 680.00.
        CharSequence total = ((TextView) list.getAdapter().getView(7, null, list).findViewById(R.id.value)).getText();
        assertTrue(total.toString(), total.toString().contains("680.00"));

        // tap(7) must come first: the Total row opens nothing, and getLatestDialog returns null
        // only while no dialog has appeared yet.
        assertNull(tap(7));
        // Row 1 is a refueling, whose editor has the fuel spinner; row 3 is the service, whose
        // editor has the odometer field.
        assertNotNull(tap(1).findViewById(R.id.add_consumption_fuel_spinner));
        assertNotNull(tap(3).findViewById(R.id.getodometro));
    }

    @Test
    public void porMesLeavesOutRecordsOutsideThePeriod() {
        open();
        // In a March-only period the 04-10 refueling is left out, and with the maintenance box
        // untouched the service is absent too.
        period("2024-03-01", "2024-03-31");
        click(R.id.btnPorMes);
        assertEquals(Arrays.asList("inicial", "2024-03-05", "2024-03-20", "final", "Total"), dates(shown()));
        click(R.id.btnGraficos);
        Intent charts = shadowOf(activity).getNextStartedActivity();
        assertEquals(Graficos.class.getName(), charts.getComponent().getClassName());
        // The charts button passes the car id to Graficos under this extra.
        assertEquals("1", charts.getStringExtra("nomeTabelaConsumo"));
    }

    @Test
    public void invalidDateIsRefused() {
        open();
        ((EditText) activity.findViewById(R.id.etdatainicial1)).setText("31/31/2024");
        click(R.id.btnPorMes);
        assertEquals(activity.getString(R.string.data_invalida), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shown().size());
    }

    @Test
    public void invalidDateAfterAReportEmptiesTheShownList() {
        open();
        period("2024-03-01", "2024-03-31");
        click(R.id.btnPorMes);
        ((EditText) activity.findViewById(R.id.etdatainicial1)).setText("31/31/2024");
        click(R.id.btnPorMes);
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getCount());
    }

    @Test
    @Config(shadows = PdfDocumentShadow.class)
    public void pdfButtonWritesOnePagePdfAndSharesIt() throws Exception {
        // Granted before open, so the pdf button writes the file at once instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        click(R.id.btnPorCarro);
        click(R.id.btnPdf);
        File pdf = new File(Environment.getExternalStorageDirectory(), "FuelConsumption/PDF Consumo de Combustivel.pdf");
        assertTrue(pdf.exists());
        // ISO-8859-1 maps every byte to one char, so the binary parts do not break the search;
        // "/Count 1 " is the page count in the PDF page tree.
        String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(text, text.startsWith("%PDF") && text.contains("/Count 1 "));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser: the ACTION_SEND intent is its EXTRA_INTENT and carries
        // the file as a FileProvider Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ValnoRix.ConsumodeCombustivel.fileprovider", uri.getAuthority());
    }

    @Test
    public void pdfWithoutPermissionAsksForItAndARefusalWritesNothing() {
        open();
        click(R.id.btnPdf);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Without a grant the button asks with request code 1; the denial is then delivered by
        // hand.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Impossivel gerar pdf sem acesso a memória do dispositivo", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "FuelConsumption").exists());
    }

    @Test
    public void loadReportKeepsPeriodBoundsAndCalibratesFirstRecord() {
        // Both period bounds are inclusive: 03-20 and 04-10 are listed, while 03-05, before the
        // start, is not.
        List rows = new FuelLogBuilder(ctx).loadReport("1", "2024-03-20", "2024-04-10", false, true, false);
        assertEquals(Arrays.asList("inicial", "2024-03-20", "2024-04-10", "final", "Total"), dates(rows));
    }

    @Test
    public void refuelingOnTheFirstDayOfThePeriodCountsWhenNothingCalibratesIt() {
        // A period starting on the first refueling's own date still counts that refueling.
        List rows = new FuelLogBuilder(ctx).loadReport("1", "2024-03-05", "2024-03-31", false, true, false);
        assertEquals(Arrays.asList("inicial", "2024-03-05", "2024-03-20", "final", "Total"), dates(rows));
        // an odometer car takes the other branch
        new CarStore(ctx).insert(new ModeloCarro("Kombi", 0, true, 2));
        RefuelingDao refuels = new RefuelingDao(ctx);
        refuels.insertRecord("2", new FuelRecord("2024-11-01", "1", 5000, 50, 5.8, 0, " "));
        refuels.insertRecord("2", new FuelRecord("2024-11-15", "1", 5500, 55, 6.0, 0, " "));
        rows = new FuelLogBuilder(ctx).loadReport("2", "2024-11-01", "2024-11-30", false, true, false);
        assertEquals(Arrays.asList("inicial", "2024-11-01", "2024-11-15", "final", "Total"), dates(rows));
        // Total volume 50 + 55 = 105.
        assertEquals(105.0, ((FuelRecord) rows.get(4)).getVolume(), 0.001);
    }

    @Test
    public void loadReportFiltersRefuelingsAndServices() {
        FuelLogBuilder builder = new FuelLogBuilder(ctx);
        // With only the services flag set, the result has no Total row; a closing null-date row
        // carries the service's 100.0 as its unit price.
        List services = builder.loadReport("1", "2024-03-01", "2024-03-31", false, false, true);
        assertEquals(Arrays.asList("inicial", "2024-03-25", null), dates(services));
        assertEquals(100.0, ((FuelRecord) services.get(2)).getUnitPrice(), 0.001);
        // Empty bounds with the first flag set cover the whole history and end in finalporcarro.
        List refuels = builder.loadReport("1", "", "", true, true, false);
        assertEquals(Arrays.asList("inicial", "2024-03-05", "2024-03-20", "2024-04-10", "finalporcarro", "Total"), dates(refuels));
    }

    @Test
    public void loadReportSummarisesEachFuelType() {
        // A refueling with fuel "4" gives a second finalporcarro summary: "1" with 110, "4" with
        // 25, and a Total of 135.
        new RefuelingDao(ctx).insertRecord("1", new FuelRecord("2024-04-20", "4", 2000, 25, 4.0, 0, " "));
        List rows = new FuelLogBuilder(ctx).loadReport("1", "", "", true, true, false);
        FuelRecord gasoline = (FuelRecord) rows.get(5);
        FuelRecord gnv = (FuelRecord) rows.get(6);
        assertEquals(Arrays.asList("finalporcarro", "finalporcarro", "Total"), dates(rows.subList(5, 8)));
        assertEquals("1", gasoline.getFuel());
        assertEquals(110.0, gasoline.getVolume(), 0.001);
        assertEquals("4", gnv.getFuel());
        assertEquals(25.0, gnv.getVolume(), 0.001);
        assertEquals(135.0, ((FuelRecord) rows.get(7)).getVolume(), 0.001);
    }

    @Test
    public void loadReportOfACarTheStoreDoesNotFindStillReports() {
        // Car "9" was never inserted, yet the report still begins with the "inicial" row.
        List rows = new FuelLogBuilder(ctx).loadReport("9", "", "", true, true, false);
        assertEquals("inicial", ((FuelRecord) rows.get(0)).getDate());
    }
}
