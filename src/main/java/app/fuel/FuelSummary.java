/*
 * Accumulates totals per label from FuelRecord objects: spend as unit price times volume, total
 * volume, a record count, and a separate cost total fed from record amounts.
 */
package app.fuel;

/**
 * Running totals for one fuel type label. All totals start at 0.0, so the getters never return null.
 */
public class FuelSummary {
    private Double costTotal = Double.valueOf(0.0d);
    private int count = 0;
    private String label;
    private Double valueTotal = Double.valueOf(0.0d);
    private Double volumeTotal = Double.valueOf(0.0d);

    public FuelSummary(String fuelType) {
        this.label = fuelType;
    }

    public void addFuelRecord(FuelRecord fuelRecord) {
        // Spend is recomputed from unit price times volume rather than taken from the record, so
        // 5.50 × 40.0 adds 220.0 to valueTotal.
        this.valueTotal = Double.valueOf(this.valueTotal.doubleValue() + (fuelRecord.getUnitPrice() * fuelRecord.getVolume()));
        this.volumeTotal = Double.valueOf(this.volumeTotal.doubleValue() + fuelRecord.getVolume());
        this.count++;
    }

    /**
     * Only costTotal changes here, kept apart from valueTotal, so fuel spend and amounts paid
     * never mix.
     */
    public void addFuelCost(FuelRecord fuelRecord) {
        this.costTotal = Double.valueOf(this.costTotal.doubleValue() + fuelRecord.getAmount());
    }

    public void addFuelRecordAlt(FuelRecord fuelRecord) {
        this.valueTotal = Double.valueOf(this.valueTotal.doubleValue() + (fuelRecord.getUnitPrice() * fuelRecord.getVolume()));
        this.volumeTotal = Double.valueOf(this.volumeTotal.doubleValue() + fuelRecord.getVolume());
        this.count++;
    }

    public void addOtherCost(FuelRecord fuelRecord) {
        this.costTotal = Double.valueOf(this.costTotal.doubleValue() + fuelRecord.getDistance());
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Each add replaces the boxed total with a new Double, so a value read earlier is not changed
     * by later adds.
     */
    public Double getCostTotal() {
        return this.costTotal;
    }

    public Double getVolumeTotal() {
        return this.volumeTotal;
    }

    public Double getValueTotal() {
        return this.valueTotal;
    }
}
