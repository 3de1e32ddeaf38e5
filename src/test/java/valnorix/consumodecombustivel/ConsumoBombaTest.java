/*
 * Drives the pump-consumption screen through Robolectric by typing into its fields and clicking
 * its buttons, then checks the result text, toasts, labels and view visibility. A fresh activity
 * is built before each test. type() only sets text, while click() and mode() drain the main looper
 * afterwards, so work posted by a click or a spinner selection has run before any assertion.
 * odometer() fills the four inputs in a fixed order and presses calcular, so one call yields a
 * result to check.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsumoBombaTest {
    private ConsumoBomba activity;

    @Before
    public void open() {
        // setup() takes the activity through create, start and resume, so layout and listeners
        // exist; idling the looper then runs whatever startup posted to the main thread.
        activity = Robolectric.buildActivity(ConsumoBomba.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets text without idling the looper, so posted work waits until the next click or mode
     * change.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // performClick runs the listener at once; the idle that follows lets anything it posted,
        // such as a toast, take effect.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Inputs are strings, so an empty string stands for a field left blank.
     */
    private void odometer(String start, String stop, String liters, String price) {
        type(R.id.start, start);
        type(R.id.stop, stop);
        type(R.id.fuel, liters);
        type(R.id.price, price);
        click(R.id.calcular);
    }

    /**
     * The spinner's selection listener is delivered through the main looper, so idling is what
     * makes the mode switch happen before assertions.
     */
    private void mode(int position) {
        ((Spinner) activity.findViewById(R.id.option_spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void odometerReadingsGiveKmPerLiterAndCostPerKm() {
        // 400 km (1400 - 1000) over 40 l gives 10.00 km/l; with the price blank no cost line is
        // added.
        odometer("1000", "1400", "40", "");
        assertEquals("Resultado: 10.00 km/l", text(R.id.result));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageResult).getVisibility());
        // At 5 per litre, 40 l cost 200 over 400 km, which is 0.50 per km, shown on a second line.
        odometer("1000", "1400", "40", "5");
        assertEquals("Resultado: 10.00 km/l\nCusto médio por distância: 0.50", text(R.id.result));
        // limpar empties the result and the inputs and hides the result image again.
        click(R.id.limpar);
        assertEquals("", text(R.id.result));
        assertEquals("", text(R.id.start));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageResult).getVisibility());
    }

    @Test
    @Config(qualifiers = "en-rAU")
    public void perHundredFormInCountriesThatUseIt() {
        // 500 km on 40 l; the cost is 40 x 5 = 200 over 500 km, which is 0.40.
        odometer("1000", "1500", "40", "5");
        // 12.5 km/l is 8 l per 100 km; the cost stays per km
        assertEquals("Resultado: 8.00 km/l\nCusto médio por distância: 0.40", text(R.id.result));
    }

    @Test
    public void singleReadingWithStartFullAndImperialUnits() {
        // start_full hides the start field and relabels the right-hand field as the odometer, so
        // one reading is enough.
        click(R.id.start_full);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.start).getVisibility());
        assertEquals("Hodômetro", text(R.id.label_right));
        // Imperial units relabel the fuel and price fields to gallons.
        click(R.id.imperial_units);
        assertEquals("Galões", text(R.id.label_fuel));
        assertEquals("Preço por galão", text(R.id.label_price));
        // 450 over 30 gallons is 15.00 mpg, so the single reading is used as the distance.
        type(R.id.stop, "450");
        type(R.id.fuel, "30");
        click(R.id.calcular);
        assertEquals("Resultado: 15.00 mpg", text(R.id.result));
    }

    @Test
    public void readingBelowStartAndMissingFieldsAreRefused() {
        // An end reading below the start is refused with a toast and leaves the result empty.
        odometer("1400", "1000", "40", "");
        assertEquals("A leitura final deve ser maior que a inicial", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.result));
        ShadowToast.reset();
        // A blank stop reading is refused the same way.
        odometer("1000", "", "40", "");
        assertEquals("Preencha os campos que faltam", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.result));
        ShadowToast.reset();
        // Mode 2 needs both of its fields; only the first is filled here.
        mode(2);
        type(R.id.start, "100");
        click(R.id.calcular);
        assertEquals("Preencha os campos que faltam", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.result));
    }

    @Test
    public void currentConsumptionMode() {
        // The 123 typed before the switch is wiped by it, so values do not carry over between
        // modes.
        type(R.id.start, "123");
        mode(1);
        assertEquals("", text(R.id.start));
        assertEquals("Hodômetro parcial", text(R.id.label_left));
        assertEquals("Litros consumidos", text(R.id.label_right));
        assertEquals("Preço por litro", text(R.id.label_fuel));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.price).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.start_full).getVisibility());
        // In this mode start is distance, stop is litres used and fuel is the price: 400 / 40 =
        // 10.00 km/l and 40 x 5.00 = 200.00 total.
        type(R.id.start, "400");
        type(R.id.stop, "40");
        type(R.id.fuel, "5.00");
        click(R.id.calcular);
        assertEquals("Resultado: 10.00 km/l\nCusto total: 200.00", text(R.id.result));
        // 600 / 15 = 40.00 km/l; a blank price drops the cost line.
        type(R.id.start, "600");
        type(R.id.stop, "15");
        type(R.id.fuel, "");
        click(R.id.calcular);
        assertEquals("Resultado: 40.00 km/l", text(R.id.result));
        // Blank litres are refused even though the distance is filled.
        type(R.id.stop, "");
        click(R.id.calcular);
        assertEquals("Preencha os campos que faltam", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "en-rAU")
    public void currentConsumptionPerHundredWhereThatUnitIsUsed() {
        mode(1);
        type(R.id.start, "500");
        type(R.id.stop, "40");
        click(R.id.calcular);
        // 40 l over 500 km is 8 l per 100 km
        assertEquals("Resultado: 8.00 km/l", text(R.id.result));
    }

    @Test
    public void pricePerDistanceModeFollowsImperialUnits() {
        // Mode 2 reads a fuel value and a distance and hides the fuel field.
        mode(2);
        assertEquals("Valor do combustível", text(R.id.label_left));
        assertEquals("Quilômetros rodados", text(R.id.label_right));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fuel).getVisibility());
        // 200 spent over 400 km is 0.50 per km.
        type(R.id.start, "200");
        type(R.id.stop, "400");
        click(R.id.calcular);
        assertEquals("Preço por km: 0.50", text(R.id.result));
        // Changing units clears the shown result and relabels the distance to miles; the typed
        // values stay, so recalculating gives 0.50 per mile.
        click(R.id.imperial_units);
        assertEquals("", text(R.id.result));
        assertEquals("Milhas rodadas", text(R.id.label_right));
        click(R.id.calcular);
        assertEquals("Preço por milha: 0.50", text(R.id.result));
        // back to the odometer: its fields return, emptied
        mode(0);
        // The imperial choice survives the mode change, so the fuel label still reads gallons.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.price).getVisibility());
        assertEquals("Galões", text(R.id.label_fuel));
        assertEquals("", text(R.id.start));
    }
}
