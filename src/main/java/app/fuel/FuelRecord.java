/*
 * Holds one fuelling entry (date, fuel code, distance, volume, unit price, station, plus cost,
 * amount, balance and flags) and turns it into a multi-line text report. buildSummary first
 * resolves fuel codes to names and type codes through FuelDao and the station id to a name through
 * GasStationStore. It then reads the unit setting from AppPreferences, which selects labels and a
 * consumption formula. Finally the partial flag or a special date value ("inicial", "final",
 * "finalporcarro", "Total", "zero") selects the layout; any other date is a regular entry.
 * buildSummary reads every value through the overridable getters, so subclasses such as
 * StoredFuelRecord feed it their own fields.
 */
package app.fuel;

import android.app.Activity;
import android.content.res.Resources;

import app.database.AppPreferences;
import app.database.FuelDao;
import app.database.GasStationStore;

import valnorix.classesobjetos.Combustivel;
import valnorix.classesobjetos.ConsumoFirebase;
import valnorix.classesobjetos.Posto;

import java.io.Serializable;

public class FuelRecord implements Serializable {

    private String date;
    private String fuel;
    private double distance;
    private double volume;
    private double unitPrice;
    private int type;
    private double cost;
    private double amount;
    private String secondFuel;
    private double balance;
    private boolean flex;
    private String station;
    private boolean partial;
    /**
     * Written by buildSummary as well as returned. reportType 1 marks a regular entry, 2 a partial
     * entry handed to FuelSummaryBuilder, 3 a partial "A" or "B" entry or an "inicial" or "Total"
     * row, and 4 a "final" or "finalporcarro" row.
     */
    String report = null;
    int reportType = 0;

    public FuelRecord() {
    }

    /**
     * Leaves cost, amount, balance, flex and partial at zero or false and secondFuel null.
     * buildSummary turns a null secondFuel into "" before resolving it.
     */
    public FuelRecord(String date, String fuel, double distance, double volume, double unitPrice, int type, String station) {
        this.date = date;
        this.fuel = fuel;
        this.distance = distance;
        this.volume = volume;
        this.unitPrice = unitPrice;
        this.type = type;
        this.station = station;
    }

    public FuelRecord(String date, String fuel, double distance, double volume, double unitPrice, int type, String station, double cost, double amount, double balance, String secondFuel, boolean flex) {
        this.date = date;
        this.fuel = fuel;
        this.distance = distance;
        this.volume = volume;
        this.unitPrice = unitPrice;
        this.type = type;
        this.cost = cost;
        this.amount = amount;
        this.secondFuel = secondFuel;
        this.balance = balance;
        this.flex = flex;
        this.station = station;
    }

    /**
     * Overwrites only seven fields. cost, amount, balance, secondFuel, flex and partial keep what
     * they held, so a reused object can mix values from two sources.
     */
    public void loadFrom(ConsumoFirebase firebaseConsumption) {
        this.date = firebaseConsumption.getd();
        this.fuel = firebaseConsumption.getc();
        this.distance = firebaseConsumption.getq();
        this.volume = firebaseConsumption.getl();
        this.unitPrice = firebaseConsumption.gets();
        this.type = firebaseConsumption.getp();
        this.station = firebaseConsumption.geto();
    }

    public double getVolume() {
        return volume;
    }

    public int getType() {
        return type;
    }

    public Double getCost() {
        return cost;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getFuel() {
        return fuel;
    }

    public double getBalance() {
        return balance;
    }

    public String getDate() {
        return date;
    }

    public double getDistance() {
        return distance;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    /**
     * A letter code is first turned into a numeric id, and any other string is used as an id as
     * is. The FuelDao name replaces the id when it is non-null: "G" becomes id "1", then that
     * row's name, or "1" when the name is null. Null input returns null without a lookup. The
     * Combustivel that comes back is read without a null check, so findFuelById must return an
     * object.
     */
    private String resolveFuelName(String fuel, Activity act) {
        String fuelCode = fuel;
        if (fuelCode != null) {
            // letter codes map to the fuel ids of the fuel table
            if (fuel.equals("E")) {
                fuelCode = "3";
            } else if (fuel.equals("G")) {
                fuelCode = "1";
            } else if (fuel.equals("D")) {
                fuelCode = "2";
            } else if (fuel.equals("N")) {
                fuelCode = "4";
            } else if (fuel.equals("K")) {
                fuelCode = "5";
            }
            FuelDao fuelDao = new FuelDao(act);
            Combustivel combustivel = fuelDao.findFuelById(fuelCode);
            if (null != (combustivel.getN())) {
                fuelCode = combustivel.getN();
            }
        }
        return fuelCode;
    }

    /**
     * The five letter codes map straight to "1", "2" or "3" without a database call. Any other
     * value is treated as a fuel id and replaced by that row's type, or returned unchanged when
     * the type is null. The argument must be non-null, because equals is called on it directly.
     */
    private String resolveFuelType(String fuel, Activity act) {
        String fuelType = fuel;
        if (fuel.equals("G") || fuel.equals("D") || fuel.equals("E")) {
            fuelType = "1";
        } else if (fuel.equals("N")) {
            fuelType = "2";
        } else if (fuel.equals("K")) {
            fuelType = "3";
        } else {
            FuelDao fuelDao = new FuelDao(act);
            Combustivel combustivel = fuelDao.findFuelById(fuel);
            if (null != (combustivel.getT())) {
                fuelType = combustivel.getT();
            }
        }
        return fuelType;
    }

    /**
     * String.format uses the default locale, so 12.5 prints as "12.50" or "12,50" depending on the
     * device. The Activity supplies the resources, database access and preferences for every
     * lookup below.
     */
    public String buildSummary(Activity act) {
        String date = this.getDate();
        String fuel = this.getFuel();
        String distance = String.format("%.2f", this.getDistance());
        String volume = String.format("%.2f", this.getVolume());
        String unitPrice = String.format("%.2f", this.getUnitPrice());
        String secondFuel = this.getSecondFuel();
        String amount = String.format("%.2f", this.getAmount());
        double distanceValue = this.getDistance();
        double volumeValue = this.getVolume();
        double unitPriceValue = this.getUnitPrice();
        // The paid total is volume times unit price, for example 40 × 5.50 = 220.00. It is
        // separate from the cost field, which only feeds the cost-per-distance figure.
        double totalCost = volumeValue * unitPriceValue;
        double costValue = this.getCost();
        double consumption;
        double calculatedCostPerDistance;
        boolean flex = this.isFlex();
        // This is the base ratio before any unit conversion. A regular entry with distance 500 and
        // volume 40 gives 12.5; a flex entry divides amount instead of distance.
        if (flex) {
            consumption = this.getAmount() / this.getVolume();
        } else {
            consumption = this.getDistance() / this.getVolume();
        }
        // Special dates such as "Total" have no "-" parts, so toDisplayDate's parse fails and the
        // text comes back unchanged.
        String displayDate = new DateHelper(act).toDisplayDate(date);
        String posto = this.getStation();
        String stationLine = "";
        // The station line stays empty unless the store returns a station whose name is set, and
        // the raw station id is never printed.
        GasStationStore postoDao = new GasStationStore(act);
        Posto postoSelecionado = new Posto();
        postoSelecionado = postoDao.findById(postoSelecionado, posto);
        if (null != postoSelecionado.getN()) {
            posto = postoSelecionado.getN();
            stationLine = act.getString(2131821342) + " " + posto;
        }
        // These are label strings fetched by numeric resource id; the switch below fetches more,
        // chosen by the unit setting and the fuel types.
        String mytext16 = act.getResources().getString(2131820573);
        String mytext7 = act.getResources().getString(2131820582);
        String mytext15 = act.getResources().getString(2131820583);
        String mytext38 = act.getResources().getString(2131820584);
        String mytext35 = act.getResources().getString(2131820585);
        String mytext6 = act.getResources().getString(2131820574);
        String mytext36 = act.getResources().getString(2131820576);
        String mytext;
        String mytext2;
        String mytext3;
        String mytext4;
        String mytext5;

        // resolveFuelType calls equals on its argument, so a null second fuel must become ""
        // before the calls below.
        if (secondFuel == null) {
            secondFuel = "";
        }
        String fuelName = this.resolveFuelName(fuel, act);
        String secondFuelName = this.resolveFuelName(secondFuel, act);
        String myfueltype = this.resolveFuelType(fuel, act);
        String secondFuelType = this.resolveFuelType(secondFuel, act);
        // A String switch throws NullPointerException on null, so getInfo must return a value
        // here.
        String unitSetting = new AppPreferences(act).getInfo();

        // Every case fills the same label variables: a distance unit label, volume and price
        // labels swapped for fuel types "2" and "3", a cost label, and a consumption unit label
        // swapped for second fuel types "2" and "3". The cases differ in how consumption and cost
        // per distance are derived.
        switch (unitSetting) {
            case "1":
                mytext = act.getResources().getString(2131820588);
                mytext2 = act.getResources().getString(2131820623);
                mytext3 = act.getResources().getString(2131820594);
                mytext4 = act.getResources().getString(2131820618);
                if (myfueltype.equals("2")) {
                    mytext2 = act.getResources().getString(2131820625);
                    mytext3 = act.getResources().getString(2131820596);
                } else if (myfueltype.equals("3")) {
                    mytext2 = act.getResources().getString(2131820626);
                    mytext3 = act.getResources().getString(2131820597);
                }
                mytext5 = act.getResources().getString(2131820602);
                if (secondFuelType.equals("2")) {
                    mytext5 = act.getResources().getString(2131820603);
                } else if (secondFuelType.equals("3")) {
                    mytext5 = act.getResources().getString(2131820604);
                }
                // Cost per distance divides the cost field by the ratio, so cost 5.50 with a ratio
                // of 12.5 gives 0.44. consumption stays distance per volume.
                calculatedCostPerDistance = costValue / consumption;
                break;
            case "2":
                mytext = act.getResources().getString(2131820589);
                mytext2 = act.getResources().getString(2131820623);
                mytext3 = act.getResources().getString(2131820594);
                mytext4 = act.getResources().getString(2131820619);
                if (myfueltype.equals("2")) {
                    mytext2 = act.getResources().getString(2131820625);
                    mytext3 = act.getResources().getString(2131820596);
                } else if (myfueltype.equals("3")) {
                    mytext2 = act.getResources().getString(2131820626);
                    mytext3 = act.getResources().getString(2131820597);
                }
                mytext5 = act.getResources().getString(2131820605);
                if (secondFuelType.equals("2")) {
                    mytext5 = act.getResources().getString(2131820606);
                } else if (secondFuelType.equals("3")) {
                    mytext5 = act.getResources().getString(2131820607);
                }
                // Cost per distance must be taken before the per-100 conversion, because it needs
                // the unconverted ratio: 5.50 / 12.5 = 0.44, then 100 / 12.5 = 8.0. Swapping the
                // two lines would divide by 8.0 instead.
                calculatedCostPerDistance = costValue / consumption;
                consumption = 100 / consumption;
                break;
            case "3":
                mytext = act.getResources().getString(2131820590);
                mytext2 = act.getResources().getString(2131820623);
                mytext3 = act.getResources().getString(2131820594);
                mytext4 = act.getResources().getString(2131820620);
                if (myfueltype.equals("2")) {
                    mytext2 = act.getResources().getString(2131820625);
                    mytext3 = act.getResources().getString(2131820596);
                } else if (myfueltype.equals("3")) {
                    mytext2 = act.getResources().getString(2131820626);
                    mytext3 = act.getResources().getString(2131820597);
                }
                mytext5 = act.getResources().getString(2131820608);
                if (secondFuelType.equals("2")) {
                    mytext5 = act.getResources().getString(2131820609);
                } else if (secondFuelType.equals("3")) {
                    mytext5 = act.getResources().getString(2131820610);
                }
                // Cost per distance again uses the unconverted ratio, and only then is the ratio
                // scaled by 20, so 12.5 becomes 250.
                calculatedCostPerDistance = costValue / consumption;
                consumption = consumption * 20;
                break;
            case "4":
                mytext = act.getResources().getString(2131820591);
                mytext2 = act.getResources().getString(2131820624);
                mytext3 = act.getResources().getString(2131820595);
                mytext4 = act.getResources().getString(2131820621);
                if (myfueltype.equals("2")) {
                    mytext2 = act.getResources().getString(2131820625);
                    mytext3 = act.getResources().getString(2131820595);
                } else if (myfueltype.equals("3")) {
                    mytext2 = act.getResources().getString(2131820626);
                    mytext3 = act.getResources().getString(2131820597);
                }
                mytext5 = act.getResources().getString(2131820611);
                if (secondFuelType.equals("2")) {
                    mytext5 = act.getResources().getString(2131820612);
                    calculatedCostPerDistance = costValue / consumption;
                } else if (secondFuelType.equals("3")) {
                    mytext5 = act.getResources().getString(2131820613);
                }
                // Settings "4" and "5" keep the ratio unchanged and differ from "1" only in their
                // labels.
                calculatedCostPerDistance = costValue / consumption;
                break;
            case "5":
                mytext = act.getResources().getString(2131820592);
                mytext2 = act.getResources().getString(2131820624);
                mytext3 = act.getResources().getString(2131820595);
                mytext4 = act.getResources().getString(2131820622);
                if (myfueltype.equals("2")) {
                    mytext2 = act.getResources().getString(2131820625);
                    mytext3 = act.getResources().getString(2131820595);
                } else if (myfueltype.equals("3")) {
                    mytext2 = act.getResources().getString(2131820626);
                    mytext3 = act.getResources().getString(2131820597);
                }
                mytext5 = act.getResources().getString(2131820614);
                if (secondFuelType.equals("2")) {
                    mytext5 = act.getResources().getString(2131820615);
                    calculatedCostPerDistance = costValue / consumption;
                } else if (secondFuelType.equals("3")) {
                    mytext5 = act.getResources().getString(2131820616);
                }
                calculatedCostPerDistance = costValue / consumption;
                break;

            default:
                mytext = act.getResources().getString(2131820587);
                mytext2 = act.getResources().getString(2131820586);
                mytext3 = act.getResources().getString(2131820593);
                mytext4 = act.getResources().getString(2131820617);
                if (myfueltype.equals("2")) {
                    mytext2 = act.getResources().getString(2131820625);
                    mytext3 = act.getResources().getString(2131820593);
                } else if (myfueltype.equals("3")) {
                    mytext2 = act.getResources().getString(2131820626);
                    mytext3 = act.getResources().getString(2131820597);
                }
                mytext5 = act.getResources().getString(2131820601);
                if (secondFuelType.equals("2")) {
                    mytext5 = act.getResources().getString(2131820599);
                } else if (secondFuelType.equals("3")) {
                    mytext5 = act.getResources().getString(2131820600);
                }

                // Cost per distance stays 0 and the ratio stays raw unless the system locale's
                // country is in the list below. In that case the same conversion as setting "2"
                // applies.
                calculatedCostPerDistance = 0;
                // in these countries the consumption is shown per 100 distance units
                String countryCode = Resources.getSystem().getConfiguration().locale.getCountry();
                boolean gl100km = countryCode.equals("CA") || countryCode.equals("AR") || countryCode.equals("AU") || countryCode.equals("PY") || countryCode.equals("UY");
                if (gl100km) {
                    calculatedCostPerDistance = costValue / consumption;
                    consumption = 100 / consumption;
                }
                break;
        }

        // Zero volume makes the ratio Infinity, or NaN when the divided value is also 0. Both of
        // these, and any Infinity from 100 / 0 in the per-100 cases, are printed as 0.00 instead.
        if (Double.isNaN(consumption) || Double.isInfinite(consumption)) {
            consumption = 0;
        }
        if (Double.isNaN(calculatedCostPerDistance) || Double.isInfinite(calculatedCostPerDistance)) {
            calculatedCostPerDistance = 0;
        }

        // The partial flag is checked before the special dates, so a partial record never gets a
        // special-row layout. The remaining branches choose by the date text.
        if (isPartial()) {
            if (myfueltype.equals("A")) {
                reportType = 3;
                report = act.getResources().getString(2131820708) + String.format("%.2f", this.getUnitPrice());
            } else if (myfueltype.equals("B")) {
                reportType = 3;
                report = act.getResources().getString(2131820709) + String.format("%.2f", this.getUnitPrice());
            } else {
                reportType = 2;
                // Other partial types delegate the whole text to FuelSummaryBuilder, which
                // receives this record and the Activity.
                report = new FuelSummaryBuilder(this, act).buildSummaryText();
            }
        } else if (date.equals("inicial")) {
            reportType = 3;
            // The second fuel's type code is appended as is, without a name lookup.
            report = act.getResources().getString(2131821479) + secondFuelType;
        } else if (date.equals("final")) {
            reportType = 4;
            // These rows compute their own figures: unit price over distance (300 / 600 = 0.5) and
            // distance over volume, ignoring cost, amount and flex. Only settings "2" and "3"
            // convert the ratio. Every other setting leaves it raw, including the default case
            // with its country rule.
            double costValue2 = (unitPriceValue / distanceValue);
            double consumptionValue2 = (distanceValue / volumeValue);
            if (unitSetting.equals("2")) {
                consumptionValue2 = (100 / consumptionValue2);
            } else if (unitSetting.equals("3")) {
                consumptionValue2 = consumptionValue2 * 20;
            }

            if (Double.isNaN(costValue2) || Double.isInfinite(costValue2)) {
                costValue2 = 0;
            }
            if (Double.isNaN(consumptionValue2) || Double.isInfinite(consumptionValue2)) {
                consumptionValue2 = 0;
            }

            String myfuel = mytext36;
            // The heading names the fuel type for codes "1" to "3" and otherwise keeps the label
            // fetched earlier as mytext36.
            if (myfueltype.equals("1")) {
                myfuel = act.getResources().getString(2131821394);
            } else if (myfueltype.equals("2")) {
                myfuel = act.getResources().getString(2131821395);
            } else if (myfueltype.equals("3")) {
                myfuel = act.getResources().getString(2131821385);
            }


            report = myfuel + "\n" + mytext6 + distance + " " + mytext
                    + "\n" + mytext15 + String.format("%.2f", consumptionValue2) + " " + mytext5 + "\n" + mytext2 + ": " + volume + "\n" + mytext7 + unitPrice + "\n" + mytext4 + String.format("%.2f", costValue2) + mytext35;

        } else if (date.equals("finalporcarro")) {
            // Uses the same figures and layout as the "final" row.
            reportType = 4;
            double costValue2 = (unitPriceValue / distanceValue);
            double consumptionValue2 = (distanceValue / volumeValue);
            if (unitSetting.equals("2")) {
                consumptionValue2 = (100 / consumptionValue2);
            } else if (unitSetting.equals("3")) {
                consumptionValue2 = consumptionValue2 * 20;
            }

            if (Double.isNaN(costValue2) || Double.isInfinite(costValue2)) {
                costValue2 = 0;
            }
            if (Double.isNaN(consumptionValue2) || Double.isInfinite(consumptionValue2)) {
                consumptionValue2 = 0;
            }


            String myfuel = mytext36;
            if (myfueltype.equals("1")) {
                myfuel = act.getResources().getString(2131821394);
            } else if (myfueltype.equals("2")) {
                myfuel = act.getResources().getString(2131821395);
            } else if (myfueltype.equals("3")) {
                myfuel = act.getResources().getString(2131821385);
            }

            report = myfuel + "\n" + mytext6 + distance + " " + mytext
                    + "\n" + mytext15 + String.format("%.2f", consumptionValue2) + " " + mytext5 + "\n" + mytext2 + ": " + volume + "\n" + mytext7 + unitPrice + "\n" + mytext4 + String.format("%.2f", costValue2) + mytext35;

        } else if (date.equals("Total")) {
            reportType = 3;
            // Only unit price over distance is shown here, with no consumption line. The title
            // depends on whether getType() is 0.
            double costValue2 = (unitPriceValue / distanceValue);

            if (Double.isNaN(costValue2) || Double.isInfinite(costValue2)) {
                costValue2 = 0;
            }
            String title = act.getResources().getString(2131821392);
            if (this.getType() == 0) {
                title = act.getResources().getString(2131821393);
            }
            report = title + "\n" + mytext6 + distance + " " + mytext
                    + "\n" + mytext7 + unitPrice + "\n" + mytext4 + String.format("%.2f", costValue2) + mytext35;

        } else if (date.equals("zero")) {
            report = act.getResources().getString(2131821386);
        } else {
            // A regular entry has four layouts, chosen by flex and by whether the second fuel's
            // type is "A". The "A" layouts drop the second fuel name and the cost-per-distance
            // line and end with an extra label. The flex "A" layout also drops the consumption
            // line. The flex layout without "A" adds the amount beside the volume.
            reportType = 1;
            if (flex) {
                if (secondFuelType.equals("A")) {
                    report = displayDate + " - " + mytext16 + distance + " " + mytext
                            + "\n" + mytext2 + ": " + volume + " - " + fuelName
                            + "\n" + mytext3 + ": " + unitPrice + "\n"
                            + mytext7 + String.format("%.2f", totalCost) + "\n"
                            + stationLine + "\n"
                            + mytext38;
                } else {
                    report = displayDate + " - " + mytext16 + distance + " " + mytext
                            + "\n" + mytext + ": " + amount + " | " + mytext2 + ": " + volume + " - " + fuelName
                            + "\n" + mytext3 + ": " + unitPrice + "\n"
                            + mytext7 + String.format("%.2f", totalCost) + "\n"
                            + mytext15 + String.format("%.2f", consumption) + mytext5
                            + "(" + secondFuelName + ")" + "\n"
                            + mytext4 + ": " + String.format("%.2f", calculatedCostPerDistance) + "\n"
                            + stationLine;
                }
            } else {
                if (secondFuelType.equals("A")) {
                    report = displayDate + "\n" + mytext + ": "
                            + distance + " | "
                            + mytext2 + ": " + volume + " - " + fuelName + "\n"
                            + mytext3 + ": " + unitPrice + "\n"
                            + mytext7 + String.format("%.2f", totalCost) + "\n"
                            + mytext15 + String.format("%.2f", consumption) + mytext5 + "\n"
                            + stationLine + "\n" + mytext38;
                } else {
                    report = displayDate + "\n" + mytext + ": "
                            + distance + " | "
                            + mytext2 + ": " + volume + " - " + fuelName + "\n"
                            + mytext3 + ": " + unitPrice + "\n"
                            + mytext7 + String.format("%.2f", totalCost) + "\n"
                            + mytext15 + String.format("%.2f", consumption) + mytext5
                            + "(" + secondFuelName + ")" + "\n"
                            + mytext4 + ": " + String.format("%.2f", calculatedCostPerDistance) + "\n"
                            + stationLine;
                }
            }
        }
        // The same text stays in report, so callers can also read it from the field later.
        return report;
    }

    public String getSecondFuel() {
        return secondFuel;
    }

    public boolean isFlex() {
        return flex;
    }

    public void setSecondFuel(String secondFuel) {
        this.secondFuel = secondFuel;
    }

    public void setFlex(boolean flex) {
        this.flex = flex;
    }

    public Double getAmount() {
        return amount;
    }

    public void setBalance(double v) {
        balance = v;
    }

    public void setPartial(boolean v) {
        partial = v;
    }

    public boolean isPartial() {
        return partial;
    }

    public String getStation() {
        return station;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setCost(Double v) {
        cost = v;
    }

}
