/*
 * Loads the fuel log of one car table for a date range and groups the records by a key built from
 * each record's date. It sums fuel volume, cost, distance and maintenance for each group, derives
 * cost per distance, and plots the five series as a bar or line chart with MPAndroidChart.
 * onCreate sets a default range of the current year and calls refreshChart, which calls
 * buildChartData; that method fills the shared chartData and then calls drawBarChart or
 * drawLineChart according to barChartMode. setFilters replaces the range, series flags and table
 * and rebuilds everything, while the menu's chart-type items only redraw from the chartData
 * already built.
 */
package valnorix.consumodecombustivel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import valnorix.classesobjetos.ModeloCarro;

import app.database.CarStore;
import app.fuel.ChartFilterDialog;
import app.fuel.DateHelper;
import app.fuel.FuelLogBuilder;
import app.fuel.FuelRecord;

import java.util.ArrayList;
import java.util.List;

public class Graficos extends AppCompatActivity {

    BarChart barChart;
    LineChart lineChart;
    /**
     * Raw list of FuelRecord rows from the last query; it is cleared and refilled on each build,
     * then cast back to List<FuelRecord> in the loop.
     */
    List records = new ArrayList();
    ChartData chartData = new ChartData();
    /**
     * Passed to loadReport to include refuel rows and maintenance rows in the query.
     */
    Boolean includeRefuels = true;
    Boolean includeMaintenance = true;
    /**
     * Each flag decides whether one of the five series (fuel, cost, distance, maintenance, ratio,
     * in that order) is added to the chart; by default the first three are shown.
     */
    Boolean showSeries1 = true;
    Boolean showSeries2 = true;
    Boolean showSeries3 = true;
    Boolean showSeries4 = false;
    Boolean showSeries5 = false;
    /**
     * True draws the bar chart, false the line chart; it is read after each rebuild and set by the
     * menu items.
     */
    Boolean barChartMode = true;
    /**
     * Date range handed to loadReport and to the filter dialog; onCreate replaces these
     * placeholders before the first build.
     */
    String startDate = " ";
    String endDate = " ";
    /**
     * Legend texts for the five series, filled from string resources at the start of
     * buildChartData, so the drawing methods see them only after a build.
     */
    String legendLabel1 = " ";
    String legendLabel2 = " ";
    String legendLabel3 = " ";
    String legendLabel4 = " ";
    String legendLabel5 = " ";
    /**
     * When true, getAmount is used instead of getDistance as the per-record distance; copied from
     * the car's geto() on each build.
     */
    Boolean useAlternateCost = false;
    String tableName;

    /**
     * Draws only the flagged series as bars at x = group index and spaces them so each group spans
     * exactly one x unit, matching the label indices.
     */
    private void drawBarChart(){
        lineChart.setVisibility(View.INVISIBLE);
        barChart.setVisibility(View.VISIBLE);
        // Counted first because both the spacing table and the choice between grouped and single
        // bars depend on it.
        int visibleSeries=(showSeries1?1:0);
        if(showSeries2) visibleSeries++;
        if(showSeries3) visibleSeries++;
        if(showSeries4) visibleSeries++;
        if(showSeries5) visibleSeries++;
        // Every series is built from chartData even if hidden; the index i is both the x value and
        // the index into chartData.labels.
        ArrayList<BarEntry> fuels = new ArrayList<>();
        for(int i = 0; i< chartData.fuelTotals.size(); i++){
            fuels.add(new BarEntry(i, ((Double)chartData.fuelTotals.get(i)).floatValue()));
        }
        ArrayList<BarEntry> costs = new ArrayList<>();
        for(int i = 0; i< chartData.costTotals.size(); i++){
            costs.add(new BarEntry(i, ((Double)chartData.costTotals.get(i)).floatValue()));
        }
        ArrayList<BarEntry> distances = new ArrayList<>();
        for(int i = 0; i<  chartData.distanceTotals.size(); i++){
            distances.add(new BarEntry(i, ((Double)chartData.distanceTotals.get(i)).floatValue()));
        }
        ArrayList<BarEntry> ratiosIn = new ArrayList<>();
        for(int i = 0; i< chartData.ratios.size(); i++){
            ratiosIn.add(new BarEntry(i, ((Double)chartData.ratios.get(i)).floatValue()));
        }
        ArrayList<BarEntry> maintenance = new ArrayList<>();
        for(int i = 0; i< chartData.maintenanceTotals.size(); i++){
            maintenance.add(new BarEntry(i, ((Double)chartData.maintenanceTotals.get(i)).floatValue()));
            System.out.println("valor do preço da manutenção======" +((Double)chartData.maintenanceTotals.get(i)).floatValue());
        }
        BarDataSet fuelSeries = new BarDataSet(fuels, legendLabel1);
        fuelSeries.setColor(Color.parseColor("#0019f5"));
        BarDataSet costSeries = new BarDataSet(costs, legendLabel2);
        costSeries.setColor(Color.parseColor("#00f50c"));
        BarDataSet distanceSeries = new BarDataSet(distances, legendLabel3);
        distanceSeries.setColor(Color.parseColor("#f50000"));
        BarDataSet maintenanceSeries = new BarDataSet(maintenance, legendLabel4);
        maintenanceSeries.setColor(Color.parseColor("#5e5e5e"));
        BarDataSet ratioSeries = new BarDataSet(ratiosIn, legendLabel5);
        ratioSeries.setColor(Color.parseColor("#f5f100"));
        BarData data = new BarData();
        data.notifyDataChanged();
        // Data sets are added in this fixed order, so a bar's position inside its group follows
        // this order, skipping hidden series.
        if(showSeries1) data.addDataSet(fuelSeries);
        if(showSeries2) data.addDataSet(costSeries);
        if(showSeries3) data.addDataSet(distanceSeries);
        if(showSeries4) data.addDataSet(maintenanceSeries);
        if(showSeries5) data.addDataSet(ratioSeries);
        data.setValueTextSize(14f);
        data.setValueTextColor(this.getResources().getColor(R.color.color_texto_backup));
        barChart.setData(data);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setTextSize(14f);
        xAxis.setTextColor(this.getResources().getColor(R.color.color_texto_backup));
        // Maps each x index to its date key, so bar i is labelled with labels[i].
        xAxis.setValueFormatter(new IndexAxisValueFormatter(chartData.labels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getLegend().setTextSize(14f);
        barChart.getLegend().setTextColor(this.getResources().getColor(R.color.color_texto_backup));
        barChart.getDescription().setEnabled(false);
        barChart.getAxisLeft().setTextColor(this.getResources().getColor(R.color.color_texto_backup));
        barChart.getAxisRight().setTextColor(this.getResources().getColor(R.color.color_texto_backup));
        // The variable names do not match their use below: groupSpace is set as the bar width,
        // barSpace goes in as the library's group space and barWidth as the space between bars.
        // For n sets, getGroupWidth(a, b) returns n × (bar width + b) + a, so two sets give 2 ×
        // (0.3 + 0.1) + 0.2 = 1.0, three give 3 × (0.2 + 0.1) + 0.1 = 1.0, four give 4 × (0.1 +
        // 0.1) + 0.2 = 1.0 and five give 5 × (0.1 + 0.05) + 0.25 = 1.0.
        float groupSpace = 0.3f;
        float barSpace = 0.20f;
        float barWidth = 0.1f;
        // With one series the bar width becomes 0.9 and the computed width 1 × (0.9 + 0.0) + 0.07
        // = 0.97 per label; with no series visible the defaults stay and the else branch below
        // runs.
        if(visibleSeries==1) {
            groupSpace = 0.9f;
            barSpace = 0.07f;
            barWidth = 0.0f;
        }
        else if(visibleSeries==2){
            groupSpace = 0.3f;
            barSpace=0.2f;
            barWidth=0.1f;
        }
        else if(visibleSeries==3){
            groupSpace = 0.2f;
            barSpace=0.1f;
            barWidth=0.1f;
        }
        else if(visibleSeries==4){
            groupSpace = 0.1f;
            barSpace=0.2f;
            barWidth=0.1f;
        }
        else if(visibleSeries==5){
            groupSpace = 0.1f;
            barSpace=0.25f;
            barWidth=0.05f;
        }
        // Grouping needs at least two data sets, so a single series takes the plain-bars path.
        if(visibleSeries>1) {
            xAxis.setGranularity(1);
            xAxis.setGranularityEnabled(true);
            // Labels are centred under each group because grouped bars are laid out from the
            // group's left edge rather than on the integer index.
            xAxis.setCenterAxisLabels(true);
            data.setBarWidth(groupSpace);
            barChart.getXAxis().setAxisMinimum(0f);
            // With a group width of 1.0 the axis ends at the label count, e.g. 4 labels give a
            // range of 0 to 4.
            barChart.getXAxis().setAxisMaximum(0f + barChart.getBarData().getGroupWidth(barSpace, barWidth) * chartData.labels.size());
            // Runs after setBarWidth because the group layout uses the current bar width; groups
            // are laid out from x = 0.
            barChart.groupBars(0f, barSpace, barWidth);
        }
        else{
            data.setBarWidth(groupSpace);
            xAxis.setCenterAxisLabels(false);
            // Starting half a unit left keeps the first bar, centred on x = 0, fully inside the
            // axis.
            barChart.getXAxis().setAxisMinimum(0 - 0.5f);
            barChart.getXAxis().setAxisMaximum(0f + barChart.getBarData().getGroupWidth(barSpace, barWidth) * chartData.labels.size());
            barChart.setFitBars(true);
        }
        barChart.invalidate();
    }

    /**
     * Plots the same chartData series as lines with x = group index; no spacing is needed because
     * points sit directly on the label indices.
     */
    private void drawLineChart(){
        barChart.setVisibility(View.INVISIBLE);
        lineChart.setVisibility(View.VISIBLE);
        List<Entry> fuels = new ArrayList<Entry>();
        for(int i = 0; i< chartData.fuelTotals.size(); i++){
            fuels.add(new Entry(i, ((Double)chartData.fuelTotals.get(i)).floatValue()));
        }
        ArrayList<Entry> costs = new ArrayList<>();
        for(int i = 0; i< chartData.costTotals.size(); i++){
            costs.add(new Entry(i, ((Double)chartData.costTotals.get(i)).floatValue()));
        }
        ArrayList<Entry> distances = new ArrayList<>();
        for(int i = 0; i<  chartData.distanceTotals.size(); i++){
            distances.add(new Entry(i, ((Double)chartData.distanceTotals.get(i)).floatValue()));
        }
        ArrayList<Entry> ratios  = new ArrayList<>();
        for(int i = 0; i< chartData.ratios.size(); i++){
            ratios.add(new Entry(i, ((Double)chartData.ratios.get(i)).floatValue()));
        }
        ArrayList maintenance = new ArrayList<>();
        for(int i = 0; i< chartData.maintenanceTotals.size(); i++){
            maintenance.add(new BarEntry(i, ((Double)chartData.maintenanceTotals.get(i)).floatValue()));
        }
        LineDataSet fuelSeries = new LineDataSet(fuels, legendLabel1);
        fuelSeries.setColor(Color.parseColor("#0019f5"));
        LineDataSet costSeries = new LineDataSet(costs, legendLabel2);
        costSeries.setColor(Color.parseColor("#00f50c"));
        LineDataSet distanceSeries = new LineDataSet(distances, legendLabel3);
        distanceSeries.setColor(Color.parseColor("#f50000"));
        LineDataSet maintenanceSeries = new LineDataSet(maintenance, legendLabel4);
        maintenanceSeries.setColor(Color.parseColor("#5e5e5e"));
        LineDataSet ratioSeries = new LineDataSet(ratios, legendLabel5);
        ratioSeries.setColor(Color.parseColor("#f5f100"));
        fuelSeries.setLineWidth(4f);
        costSeries.setLineWidth(4f);
        distanceSeries.setLineWidth(4f);
        maintenanceSeries.setLineWidth(4f);
        ratioSeries.setLineWidth(4f);
        // Only flagged series reach LineData, so the legend lists just the visible ones.
        List dataSets  = new ArrayList<>();
        dataSets.clear();
        if(showSeries1) dataSets.add(fuelSeries);
        if(showSeries2) dataSets.add(costSeries);
        if(showSeries3) dataSets.add(distanceSeries);
        if(showSeries4) dataSets.add(maintenanceSeries);
        if(showSeries5) dataSets.add(ratioSeries);
        LineData lineData = new LineData(dataSets);
        lineData.setValueTextSize(14f);
        lineData.setValueTextColor(this.getResources().getColor(R.color.color_texto_backup));
        lineChart.getXAxis().setTextSize(14f);
        lineChart.getXAxis().setTextColor(this.getResources().getColor(R.color.color_texto_backup));
        lineChart.getLegend().setTextSize(14f);
        lineChart.getLegend().setTextColor(this.getResources().getColor(R.color.color_texto_backup));
        lineChart.getDescription().setEnabled(false);
        lineChart.getAxisLeft().setTextColor(this.getResources().getColor(R.color.color_texto_backup));
        lineChart.getAxisRight().setTextColor(this.getResources().getColor(R.color.color_texto_backup));
        lineChart.setData(lineData);
        XAxis xAxis = lineChart.getXAxis();
        // A granularity of 1 keeps axis labels on whole indices, where the date keys belong.
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(chartData.labels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.invalidate();
    }

    /**
     * Rebuilds and redraws only when the car for tableName exists in CarStore; otherwise the
     * charts keep whatever they showed.
     */
    private void refreshChart(){
        ModeloCarro carro = new CarStore(this).findById(tableName);
        if(carro!=null){
            buildChartData(startDate, endDate);
        }
    }

    /**
     * Rebuilds chartData from the store for start and end and then draws it; the legend labels and
     * useAlternateCost are refreshed first because the loop and the draw methods read them.
     */
    private void buildChartData(String start, String end){
        final ModeloCarro carro = new CarStore(this).findById(tableName);
        legendLabel1 = getString(R.string.legenda1_grafico_backup);
        legendLabel2 = getString(R.string.legenda2_grafico_backup);
        legendLabel3 = getString(R.string.legenda3_grafico_backup);
        legendLabel4 =getString(R.string.legenda4_grafico_backup);
        legendLabel5 =getString(R.string.legenda5_grafico_backup);
        if(carro!=null) {
            // For these two geti() values the first and fifth legend texts are replaced by other
            // strings.
            if (carro.geti() == 4 || carro.geti() == 5) {
                legendLabel1 = getString(R.string.legend2_chart_backup);
                legendLabel5 = getString(R.string.legenda6_grafico_backup);
            }
            useAlternateCost = carro.geto();
        }
        records.clear();
        FuelLogBuilder dbQueries = new FuelLogBuilder(this);
        // The rows come back in the order loadReport returns them, and that order decides the
        // order of the groups.
        records.addAll(dbQueries.loadReport(tableName, start, end, false, includeRefuels, includeMaintenance));
        // The four running totals belong to the currently open group; they are flushed into
        // chartData whenever a new key starts and once more after the loop.
        chartData.clearAll();
        double fuelTotal = 0;
        double costTotal =0;
        double distanceTotal = 0;
        double maintenance = 0;
        for (FuelRecord fuelRecord : (List<FuelRecord>) records) {
            double recordDistance = 0.0;
            // Records whose date cannot be turned into a key (swapDateParts returns "erro") are
            // left out of every total.
            if(!swapDateParts(fuelRecord.getDate()).equals("erro")) {
                // A new key opens a group; a key already in labels adds to the currently open
                // group, which is that key's own group only when equal keys arrive one after
                // another.
                if (!chartData.labels.contains(swapDateParts(fuelRecord.getDate()))) {
                    // Nothing is flushed for the first key, since no group is open yet and the
                    // totals are still zero.
                    if (chartData.labels.size() != 0) {
                        chartData.fuelTotals.add(fuelTotal);
                        chartData.costTotals.add(costTotal);
                        chartData.distanceTotals.add(distanceTotal);
                        chartData.maintenanceTotals.add(maintenance);
                        fuelTotal = 0.0;
                        costTotal = 0.0;
                        distanceTotal = 0.0;
                        maintenance = 0.0;
                    }
                    chartData.labels.add(swapDateParts(fuelRecord.getDate()));
                    // A non-partial record adds its volume, its unit price × volume as cost, and
                    // its distance; a partial one only adds its unit price to maintenance.
                    // Example: volume 40 at unit price 1.5 adds 40 to fuel and 60 to cost.
                    if (!fuelRecord.isPartial()) {
                        fuelTotal += fuelRecord.getVolume();
                        costTotal += (fuelRecord.getUnitPrice() * fuelRecord.getVolume());
                        if ((useAlternateCost)) {
                            recordDistance = fuelRecord.getAmount();
                        } else {
                            recordDistance = fuelRecord.getDistance();
                        }
                        distanceTotal += recordDistance;
                    } else {
                        maintenance = maintenance + fuelRecord.getUnitPrice();
                    }
                } else {
                    // Same accumulation as above, for a record that joins the open group.
                    if (!fuelRecord.isPartial()) {
                        fuelTotal += fuelRecord.getVolume();
                        costTotal += (fuelRecord.getUnitPrice() * fuelRecord.getVolume());
                        if ((useAlternateCost)) {
                            recordDistance = fuelRecord.getAmount();
                        } else {
                            recordDistance = fuelRecord.getDistance();
                        }
                        distanceTotal += recordDistance;
                    } else {
                        maintenance = maintenance + fuelRecord.getUnitPrice();
                    }
                }
            }
        }
        // Flushes the last open group. With no usable records, labels stays empty while each total
        // list still gets one 0.0 entry.
        chartData.fuelTotals.add(fuelTotal);
        chartData.costTotals.add(costTotal);
        chartData.distanceTotals.add(distanceTotal);
        chartData.maintenanceTotals.add(maintenance);
        // Builds one ratio per group as cost divided by distance, or 0.0 when the distance is
        // zero; e.g. a cost of 60 over a distance of 480 gives 0.125.
        for(int i =0; i< chartData.costTotals.size(); i++) {
            try{
                // distanceTotals may be shorter than costTotals; missing entries are skipped
                if (chartData.costTotals.size() == chartData.distanceTotals.size() && (double) chartData.distanceTotals.get(i) != 0) {
                    chartData.ratios.add((double) chartData.costTotals.get(i) / (double) chartData.distanceTotals.get(i));
                }
                else {
                    if ((double) chartData.distanceTotals.get(i) != 0) {
                        chartData.ratios.add((double) chartData.costTotals.get(i) / (double) chartData.distanceTotals.get(i));
                    } else {
                        chartData.ratios.add(0.0);
                    }
                }
            }catch (Exception ex){}
        }
        // The chart type last picked from the menu is kept across rebuilds.
        if(barChartMode){
            drawBarChart();
        }
        else{
            drawLineChart();
        }

    }


    /**
     * Parallel lists indexed by group: entry i of each list belongs to labels[i], the group's date
     * key. Totals are stored as boxed Double and cast back when drawn.
     */
    class ChartData{
        ArrayList labels = new ArrayList();
        ArrayList fuelTotals = new ArrayList();
        ArrayList costTotals = new ArrayList();
        ArrayList distanceTotals = new ArrayList();
        ArrayList ratios = new ArrayList();
        ArrayList maintenanceTotals = new ArrayList();
        /**
         * Empties every list together so the parallel indices stay aligned before a rebuild.
         */
        public void clearAll(){
            labels.clear();
            fuelTotals.clear();
            costTotals.clear();
            distanceTotals.clear();
            ratios.clear();
            maintenanceTotals.clear();
        }
    }

    /**
     * Turns a hyphen-separated date into the key "second-first" and drops any further parts, so
     * "aa-bb-cc" becomes "bb-aa". A null input or one without a hyphen makes split or the indexing
     * throw, which is caught and leaves "erro".
     */
    public String swapDateParts(String dateIn){
       String dateOut="erro";
        try {
            String[] parts = dateIn.split("-");
            String part1 = parts[1];
            String part2 = parts[0];
            dateOut=part1+"-"+part2;
      } catch (Exception ex){}
        return dateOut;
    }

    /**
     * Applies new filter values, including a possibly different car table, and rebuilds the chart
     * from the store.
     */
    public void setFilters(String start, String end, Boolean s1, Boolean s2, Boolean s3, Boolean s4, Boolean s5, String carTable){
        startDate = start;
        endDate = end;
        showSeries1 = s1;
        showSeries2 = s2;
        showSeries3 = s3;
        showSeries4 = s4;
        showSeries5 = s5;
        tableName = carTable;
        refreshChart();
    }

    /**
     * Reads the table name from the "nomeTabelaConsumo" extra and sets the range to the first and
     * last day of the year given by DateHelper; the chart views are looked up before refreshChart
     * because drawing uses them.
     */
    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.novo_grafico);
        getSupportActionBar().setTitle(getString(R.string.graphics_short)+" (beta)");
        DateHelper df = new DateHelper(this);
        Intent intent = getIntent();
        startDate = df.getFirstDayOfYear();
        endDate = df.getLastDayOfYear();
        tableName = intent.getStringExtra("nomeTabelaConsumo");
        barChart = (BarChart)findViewById(R.id.barChart);
        lineChart = (LineChart)findViewById(R.id.linearChart);
        refreshChart();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_grafico, menu);
        return true;
    }

    /**
     * The chart-type items set barChartMode and redraw from the existing chartData without
     * querying again; the filter item opens ChartFilterDialog with the current range, series flags
     * and table.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.bar_chart_item:
                barChartMode = true;
                drawBarChart();
                return true;
            case R.id.filter_item:
                ChartFilterDialog dialog = new ChartFilterDialog(this);
                dialog.showDialog(startDate, endDate, showSeries1, showSeries2, showSeries3, showSeries4,showSeries5, tableName);
                return true;
            case R.id.linear_chart_item:
                barChartMode = false;
                drawLineChart();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
