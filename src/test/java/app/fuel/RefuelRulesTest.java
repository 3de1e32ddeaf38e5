/*
 * Tests the rules behind the refueling and maintenance screens. These are FuelEntryFactory's
 * validation of typed fields, FuelLogBuilder's pairing of each record with the one before it,
 * buildSummary's text under each unit plan, and the FuelRecordSorter orderings. The preferences
 * set through setOrdering and setInfo drive the builder, the sorter and the summary, so each test
 * sets them before acting. Default fuels are seeded before each test so that fuel IDs resolve to
 * names in the text.
 */
package app.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.FuelDao;
import app.database.RefuelingDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import valnorix.classesobjetos.ModeloCarro;

/** Issue 9: the rules under the refuelings and maintenance screens. */
@RunWith(RobolectricTestRunner.class)
public class RefuelRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AppPreferences prefs = new AppPreferences(activity);

    @Before
    public void seedFuels() {
        new FuelDao(activity).createDefaultFuels();
    }

    /**
     * Fuel "1", ID 0 and an empty station are fixed, so only the four typed fields vary between
     * calls.
     */
    private FuelRecord create(String distance, String volume, String price, String date) {
        return new FuelEntryFactory().createEntry(activity, distance, volume, price, date, "1", 0, "");
    }

    @Test
    public void entryFactoryRefusesEachInvalidFieldAndAcceptsCommaDecimals() {
        // Distance "x", the empty volume and month 31 each raise their own toast while the price
        // "5" passes, giving three toasts in all.
        assertNull(create("x", "", "5", "31/31/2024"));
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Distância inválida"));
        assertTrue(ShadowToast.showedToast("Volume inválido"));
        assertTrue(ShadowToast.showedToast(activity.getString(valnorix.consumodecombustivel.R.string.data_invalida)));
        // 30 February is refused as well under the default month-first locale.
        assertNull(create("400", "40", "5", "02/30/2024"));

        // "400,5" is read as 400.5, and a non-numeric price becomes 0 instead of refusing the
        // entry.
        FuelRecord ok = create("400,5", "40", "abc", "01/10/2024");  // price is optional
        assertEquals(400.5, ok.getDistance(), 0);
        assertEquals(0, ok.getUnitPrice(), 0);
        assertEquals("2024-01-10", ok.getDate());
    }

    private List<FuelRecord> entries(boolean odometer, FuelRecord... records) {
        // Inserting the car first gives it ID 1 and the chosen odometer flag, which loadEntries
        // then reads for car "1".
        new CarStore(activity).insert(new ModeloCarro("Gol", 0, odometer, 1));
        for (FuelRecord r : records) new RefuelingDao(activity).insertRecord("1", r);
        return new FuelLogBuilder(activity).loadEntries("1");
    }

    @Test
    public void tripModePairsEachRecordWithTheOneBeforeItInTheOrdering() {
        // The 20 January fill-up takes fuel "1" and cost 5 from the 10 January one; the summary
        // gives 450 / 50 = 9.00 km/l labelled with that previous fuel, and 50 × 5 / 450 ≈ 0.56 per
        // km.
        prefs.setOrdering(1);  // by date, so the later-inserted record comes first
        List<FuelRecord> list = entries(false,
                new FuelRecord("2024-01-20", "4", 450, 50, 4, 0, ""),
                new FuelRecord("2024-01-10", "1", 500, 40, 5, 0, ""));
        assertEquals(2, list.size());
        // "A" marks the record with nothing before it.
        assertEquals("A", list.get(0).getSecondFuel());  // first record: nothing before it
        FuelRecord second = list.get(1);
        assertEquals("2024-01-20", second.getDate());
        assertEquals("1", second.getSecondFuel());
        assertEquals(5, second.getCost(), 0);
        assertFalse(second.isFlex());
        prefs.setInfo("1");
        assertTrue(second.buildSummary(activity).contains("Consumo: 9.00 km/l(Gasolina)\nCusto por km: 0.56\n"));
    }

    @Test
    public void odometerModeTakesTheDistanceFromTheReadingBefore() {
        // Sorted by reading, the records run 1000, 1400, 1900, so the amounts are 1400 − 1000 =
        // 400 and 1900 − 1400 = 500. Each record takes the previous record's price as its cost.
        prefs.setOrdering(2);  // by odometer reading
        List<FuelRecord> list = entries(true,
                new FuelRecord("2024-01-10", "1", 1000, 40, 5, 0, ""),
                new FuelRecord("2024-01-30", "1", 1900, 50, 6, 0, ""),
                new FuelRecord("2024-01-20", "1", 1400, 40, 5.5, 0, ""));
        assertEquals(3, list.size());
        assertEquals("A", list.get(0).getSecondFuel());
        assertTrue(list.get(0).isFlex());
        assertEquals(400, list.get(1).getAmount(), 0);
        assertEquals(5, list.get(1).getCost(), 0);
        assertEquals(500, list.get(2).getAmount(), 0);
        assertEquals(5.5, list.get(2).getCost(), 0);
        assertTrue(list.get(2).isFlex());
        prefs.setInfo("1");
        // 40 × 5.50 = 220.00 uses the record's own price, 400 / 40 = 10.00, and 40 × 5 / 400 =
        // 0.50 uses the previous price.
        assertTrue(list.get(1).buildSummary(activity).contains("Hodômetro: 1400.00 km\nkm: 400.00 | Litros: 40.00 - Gasolina\n"
                + "Preço por litro: 5.50\nValor total: 220.00\nConsumo: 10.00 km/l(Gasolina)\nCusto por km: 0.50\n"));
    }

    /** 500 km on 40 units at 5.00, the previous fill-up also at 5.00. */
    private String summary(String plan, String fuel, String previousFuel) {
        prefs.setInfo(plan);
        FuelRecord record = new FuelRecord("2024-01-20", fuel, 500, 40, 5, 2, "");
        record.setSecondFuel(previousFuel);
        record.setCost(5.0);
        return record.buildSummary(activity);
    }

    @Test
    public void buildSummaryFollowsEachUnitPlan() {
        // Plan "3" shows 500 / 40 × 20 = 250.00 km per 20 l, and plans "4" and "5" keep 12.50 but
        // change only the mpg label; plan "0" is expected to print a cost of 0.00.
        String[][] plans = {
                {"0", "Distância: 500.00 | Volume: 40.00", "Consumo: 12.50 km/l(Gasolina)\nCusto por distância: 0.00"},
                {"1", "km: 500.00 | Litros: 40.00", "Consumo: 12.50 km/l(Gasolina)\nCusto por km: 0.40"},
                {"2", "km: 500.00 | Litros: 40.00", "Consumo: 8.00 l/100 km(Gasolina)\nCusto por km: 0.40"},
                {"3", "km: 500.00 | Litros: 40.00", "Consumo: 250.00 km/20 l(Gasolina)\nCusto por km: 0.40"},
                {"4", "milhas: 500.00 | Galões: 40.00", "Consumo: 12.50 mpg (EUA)(Gasolina)\nCusto por milha: 0.40"},
                {"5", "milhas: 500.00 | Galões: 40.00", "Consumo: 12.50 mpg (imperial)(Gasolina)\nCusto por milha: 0.40"}};
        for (String[] p : plans) {
            String text = summary(p[0], "1", "1");
            assertTrue(p[0] + ": " + text, text.contains(p[1]) && text.contains(p[2]));
        }
        // gas fuels are in cubic metres; the unit follows the fuel of the fill-up before
        assertTrue(summary("2", "4", "4").contains("Metros cúbicos: 40.00 - GNV\nPreço por m³: 5.00\n"));
        assertTrue(summary("2", "1", "4").contains("Consumo: 8.00 m³/100 km(GNV)"));
        // the first record has no consumption yet
        assertTrue(summary("1", "1", "A").endsWith("\nPrimeiro registro: o consumo aparece a partir do próximo abastecimento"));
    }

    @Test
    @Config(qualifiers = "en-rAU")
    public void planZeroUsesThePerHundredFormWhereTheCountryDoes() {
        // Under en-AU, plan "0" gives the per-hundred value 40 / 500 × 100 = 8.00 and a cost of
        // 0.40.
        assertTrue(summary("0", "1", "1").contains("Consumo: 8.00 km/l(Gasolina)\nCusto por distância: 0.40"));
    }

    private static String order(List list) {
        // The fuel field is used here as a one-letter tag, so the resulting order can be compared
        // as a plain string.
        StringBuilder out = new StringBuilder();
        for (Object r : list) out.append(((FuelRecord) r).getFuel());
        return out.toString();
    }

    @Test
    public void sorterOrderingsByIdDateAndOdometer() {
        // IDs run a, b, c; dates run b (January), c (February), a (March); odometers run c (100),
        // a (200), b (300). This yields "abc", "bca" and "cab".
        FuelRecord a = new FuelRecord("2024-03-01", "a", 200, 0, 0, 1, "");
        FuelRecord b = new FuelRecord("2024-01-01", "b", 300, 0, 0, 2, "");
        FuelRecord c = new FuelRecord("2024-02-01", "c", 100, 0, 0, 3, "");
        FuelRecordSorter sorter = new FuelRecordSorter();
        String[] full = {"abc", "bca", "cab"};     // sortByPreferenceFull: ID, date, odometer
        String[] plain = {"abc", "bca", "abc"};    // sortByPreference: ordering 2 falls back to ID
        String[] value = {"bac", "bac", "cab"};    // sortByDistanceSetting: only ordering 2 sorts
        for (int ordering = 0; ordering < 3; ordering++) {
            prefs.setOrdering(ordering);
            assertEquals(full[ordering], order(sorter.sortByPreferenceFull(new ArrayList(Arrays.asList(c, b, a)), activity)));
            assertEquals(plain[ordering], order(sorter.sortByPreference(new ArrayList(Arrays.asList(c, b, a)), activity)));
            // sortByDistanceSetting is given b, a, c and leaves it unchanged under orderings 0 and
            // 1.
            assertEquals(value[ordering], order(sorter.sortByDistanceSetting(new ArrayList(Arrays.asList(b, a, c)), activity)));
        }
    }

    @Test
    public void dateOrderingPutsAnUndatedRecordLast() {
        prefs.setOrdering(1);
        // A null date is expected to sort after every dated record under date ordering, giving
        // "bau".
        FuelRecord undated = new FuelRecord(null, "u", 0, 0, 0, 0, "");
        FuelRecord a = new FuelRecord("2024-03-01", "a", 0, 0, 0, 1, "");
        FuelRecord b = new FuelRecord("2024-01-01", "b", 0, 0, 0, 2, "");
        assertEquals("bau", order(new FuelRecordSorter().sortByPreference(new ArrayList(Arrays.asList(a, undated, b)), activity)));
    }
}
