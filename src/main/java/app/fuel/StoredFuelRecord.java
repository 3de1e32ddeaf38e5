/*
 * Lets a record built from all twelve values still be read by FuelRecord's buildSummary and its
 * private helpers. It does this by overriding every getter and setter of the parent to use a
 * parallel set of private fields. Code that goes only through the methods sees one consistent
 * record. report and reportType are still the inherited fields, so buildSummary writes its result
 * onto this object as usual.
 */
package app.fuel;

/**
 * Keeps its own copy of every value and overrides the getters, so buildSummary in FuelRecord
 * reads these copies. The inherited fields stay at their defaults because the constructor only
 * runs the no-argument super constructor. loadFrom writes those inherited fields, which the
 * getters here never read.
 */
public class StoredFuelRecord extends FuelRecord
{
    /**
     * Not a constructor argument: it starts false, so buildSummary uses the non-partial layouts
     * until setPartial(true) is called.
     */
    private boolean partial2;
    private double balance2;
    private boolean flex2;
    private double cost2;
    private String station2;
    private String date2;
    private double volume2;
    private double distance2;
    private double unitPrice2;
    private int type2;
    private double amount2;
    private String secondFuel2;
    private String fuel2;

    /**
     * The argument order matches FuelRecord's twelve-argument constructor, so calls can switch
     * between the two without reordering.
     */
    public StoredFuelRecord(String date, String fuel, double distance, double volume, double unitPrice, int type, String station, double cost, double amount, double balance, String secondFuel, boolean flex)
    {
        this.date2 = date;
        this.fuel2 = fuel;
        this.distance2 = distance;
        this.volume2 = volume;
        this.unitPrice2 = unitPrice;
        this.type2 = type;
        this.cost2 = cost;
        this.amount2 = amount;
        this.secondFuel2 = secondFuel;
        this.balance2 = balance;
        this.flex2 = flex;
        this.station2 = station;
    }

    @Override
    public String getSecondFuel()
    {
        return secondFuel2;
    }

    @Override
    public boolean isFlex()
    {
        return flex2;
    }

    @Override
    public Double getAmount()
    {
        // amount2 and cost2 are primitives, boxed into a Double on each call. setCost unboxes its
        // argument, so passing null throws.
        return amount2;
    }

    @Override
    public double getBalance()
    {
        return balance2;
    }

    @Override
    public boolean isPartial()
    {
        return partial2;
    }

    @Override
    public String getStation()
    {
        return station2;
    }

    @Override
    public Double getCost()
    {
        return cost2;
    }

    @Override
    public String getFuel()
    {
        return fuel2;
    }

    @Override
    public String getDate()
    {
        return date2;
    }

    @Override
    public double getVolume()
    {
        return volume2;
    }

    @Override
    public int getType()
    {
        return type2;
    }

    @Override
    public double getDistance()
    {
        return distance2;
    }

    @Override
    public double getUnitPrice()
    {
        return unitPrice2;
    }

    @Override
    public void setSecondFuel(String secondFuel)
    {
        this.secondFuel2 = secondFuel;
    }

    @Override
    public void setFlex(boolean flex)
    {
        this.flex2 = flex;
    }

    @Override
    public void setBalance(double v)
    {
        balance2 = v;
    }

    @Override
    public void setPartial(boolean v)
    {
        partial2 = v;
    }

    @Override
    public void setFuel(String fuel)
    {
        this.fuel2 = fuel;
    }

    @Override
    public void setCost(Double v)
    {
        cost2 = v;
    }
}
