/*
 * Seeds the database with default fuels, one car, three refuelings and a service, then opens the
 * charts screen for that car's table and checks the monthly totals plotted. Both charts are read
 * through MPAndroidChart's data API. Menu clicks switch between bar and line charts or open the
 * filter dialog, whose dates and fuel check boxes narrow what is redrawn. Dates are built from the
 * current year.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.database.CarStore;
import app.database.FuelDao;
import app.database.MaintenanceStore;
import app.database.RefuelingDao;
import app.fuel.DateHelper;
import app.fuel.FuelRecord;
import valnorix.classesobjetos.ModeloCarro;

@RunWith(RobolectricTestRunner.class)
public class GraficosTest {
    private final String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    private Graficos activity;

    /** This year: refuelings of 40 l at 5 (01-10), 30 l at 5 (01-20), 20 l at 6 (02-05); a service on 01-15. */
    @Before
    public void open() {
        // A bare activity serves only as a context for the stores; it is not set up.
        Activity ctx = Robolectric.buildActivity(Activity.class).get();
        new FuelDao(ctx).createDefaultFuels();
        new CarStore(ctx).insert(new ModeloCarro("Fusca", 0, false, 0));
        RefuelingDao refuels = new RefuelingDao(ctx);
        refuels.insertRecord("1", new FuelRecord(year + "-01-10", "1", 1000, 40, 5.0, 0, " "));
        refuels.insertRecord("1", new FuelRecord(year + "-01-20", "1", 1400, 30, 5.0, 0, " "));
        refuels.insertRecord("1", new FuelRecord(year + "-02-05", "1", 1800, 20, 6.0, 0, " "));
        new MaintenanceStore(ctx).insert("1", new FuelRecord(year + "-01-15", "Oleo", 1200, 0, 100.0, 0, " "));
        // The extra names consumption table "1", the key the refuelings and the service were
        // written under.
        Intent intent = new Intent(ctx, Graficos.class).putExtra("nomeTabelaConsumo", "1");
        activity = Robolectric.buildActivity(Graficos.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the y value of entry index in data set set.
     */
    private static float y(ChartData data, int set, int index) {
        return data.getDataSetByIndex(set).getEntryForIndex(index).getY();
    }

    @Test
    public void chartsHoldMonthlyVolumeAndCostTotals() {
        BarChart bars = activity.findViewById(R.id.barChart);
        ChartData data = bars.getData();
        // Three data sets; the first has one entry for January and one for February.
        assertEquals(3, data.getDataSetCount());
        assertEquals(2, data.getDataSetByIndex(0).getEntryCount());
        // Volume: 40 + 30 = 70 l in January and 20 in February. Cost: 40 x 5 + 30 x 5 = 350 and 20
        // x 6 = 120.
        assertEquals(70f, y(data, 0, 0), 0.001);
        assertEquals(20f, y(data, 0, 1), 0.001);
        assertEquals(350f, y(data, 1, 0), 0.001);
        assertEquals(120f, y(data, 1, 1), 0.001);
        // X value 0 is labelled with the month and year of the first bar.
        assertEquals("01-" + year, bars.getXAxis().getValueFormatter().getFormattedValue(0));

        // The line-chart menu item shows the line chart, hides the bars and plots the same cost
        // data.
        shadowOf(activity).clickMenuItem(R.id.linear_chart_item);
        LineChart lines = activity.findViewById(R.id.linearChart);
        assertEquals(View.VISIBLE, lines.getVisibility());
        assertEquals(View.INVISIBLE, bars.getVisibility());
        assertEquals(350f, y(lines.getData(), 1, 0), 0.001);
    }

    @Test
    public void filterPicksPeriodAndSeriesAndRedraws() {
        shadowOf(activity).clickMenuItem(R.id.filter_item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        DateHelper dates = new DateHelper(activity);
        ((EditText) dialog.findViewById(R.id.editdate_input1)).setText(dates.toDisplayDate(year + "-01-01"));
        ((EditText) dialog.findViewById(R.id.editdate_input2)).setText(dates.toDisplayDate(year + "-01-31"));
        ((CheckBox) dialog.findViewById(R.id.checkBox_gasolina)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.checkBox_gnv)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.checkBox_ethanol)).setChecked(true);
        dialog.findViewById(R.id.dialog_apply).performClick();
        ShadowLooper.idleMainLooper();

        ChartData data = ((BarChart) activity.findViewById(R.id.barChart)).getData();
        // After the filter two sets remain with one January entry each: 350 is the January fuel
        // cost, and 100 matches the price of the 01-15 service.
        assertEquals(2, data.getDataSetCount());
        assertEquals(1, data.getDataSetByIndex(0).getEntryCount());
        assertEquals(350f, y(data, 0, 0), 0.001);
        assertEquals(100f, y(data, 1, 0), 0.001);
    }
}
