/*
 * Formats one fuel record as a multi-line text report and can copy the record. buildReport first
 * turns the record's fuel code into a display name and a type: "1" for E, G and D, "2" for N, "3"
 * for K, and otherwise the type stored with a fuel found through FuelDao. It then picks volume,
 * price and distance labels from the unit mode given at construction. Finally it joins the date,
 * car name and formatted numbers.
 */
package app.fuel;

import android.app.Activity;

import app.database.FuelDao;
import valnorix.classesobjetos.Combustivel;
import valnorix.consumodecombustivel.R;

public class EntryReport {
    private FuelRecord entry;
    private Activity context;
    private FuelDao fuelDao;
    /**
     * Unit mode: 0 uses the generic volume and distance labels, 1 to 3 use litres and kilometres,
     * and 4 and 5 use gallons and miles. Any other value leaves all three labels empty.
     */
    private int mode;

    public EntryReport(int mode, FuelRecord entry, Activity context) {
        this.mode = mode;
        this.entry = entry;
        this.context = context;
        // The DAO is created up front but is consulted only for fuel codes other than E, G, D, N
        // and K.
        this.fuelDao = new FuelDao(context);
    }

    /**
     * Builds a new FuelRecord from every getter of the wrapped entry. Cost and amount are unboxed,
     * so a null in either throws NullPointerException.
     */
    public FuelRecord copyEntry() {
        return new FuelRecord(this.entry.getDate(), this.entry.getFuel(), this.entry.getDistance(), this.entry.getVolume(), this.entry.getUnitPrice(),
                this.entry.getType(), this.entry.getStation(),(this.entry.getCost()).doubleValue(),
                (this.entry.getAmount()).doubleValue(),
                this.entry.getBalance(), this.entry.getSecondFuel(), this.entry.isFlex());
    }

    public String buildReport(String carName) {
        String combustiveInCalc = this.entry.getFuel();
        String combustiveTitle="";
        // With a null fuel code, the title stays empty and the type stays null, so the mode's
        // default labels apply.
        String typeCombustiblePrint = combustiveInCalc;
        String distanciaTitle = "";
        String volumeTitle = "";
        String custoTitle = "";

        if (combustiveInCalc != null) {
            if (combustiveInCalc.equals("E")) {
                combustiveTitle = this.context.getString(R.string.label_Etanol);
                typeCombustiblePrint = "1";
            }else if (combustiveInCalc.equals("G")) {
                combustiveTitle = this.context.getString(R.string.label_Gasolina);
                typeCombustiblePrint = "1";
            } else if (combustiveInCalc.equals("D")) {
                combustiveTitle = this.context.getString(R.string.label_Diesel);
                typeCombustiblePrint = "1";
            } else if (combustiveInCalc.equals("N")) {
                combustiveTitle = this.context.getString(R.string.gnv_descricao);
                typeCombustiblePrint = "2";
            } else if (combustiveInCalc.equals("K")) {
                combustiveTitle = this.context.getString(R.string.eletrico_descricao);
                typeCombustiblePrint = "3";
            } else {
                // Any other code is looked up as a stored fuel. Its name and type are used only
                // when the fuel found has a name; otherwise the title stays empty and the type
                // stays the raw code.
                Combustivel fuelitem = this.fuelDao.findFuelById(combustiveInCalc);
                if (fuelitem.getN() != null) {
                    combustiveTitle = fuelitem.getN();
                    typeCombustiblePrint = fuelitem.getT();
                }
            }
        }
        if (this.mode == 0) {
            volumeTitle = this.context.getString(R.string.label_Volume);
            custoTitle = this.context.getString(R.string.label_PrecoGasolina);
            // Types "2" and "3" override the mode's default labels; type "1" or any unmatched type
            // keeps them.
            if ("2".equals(typeCombustiblePrint)) {
                volumeTitle = this.context.getString(R.string.label_Metros3);
                custoTitle = this.context.getString(R.string.label_PrecoGasolina);
            } else if ("3".equals(typeCombustiblePrint)) {
                volumeTitle = this.context.getString(R.string.label_kwh);
                custoTitle = this.context.getString(R.string.label_PrecoEletricidade);
            }
            distanciaTitle = this.context.getString(R.string.label_Distancia);
        } else if (this.mode == 1 || this.mode == 2 || this.mode == 3) {
            volumeTitle = this.context.getString(R.string.label_Litros);
            custoTitle = this.context.getString(R.string.label_PrecoLitro);
            if ("2".equals(typeCombustiblePrint)) {
                volumeTitle = this.context.getString(R.string.label_Metros3);
                custoTitle = this.context.getString(R.string.label_PrecoKgGasolina);
            } else if ("3".equals(typeCombustiblePrint)) {
                volumeTitle = this.context.getString(R.string.label_kwh);
                custoTitle = this.context.getString(R.string.label_PrecoEletricidade);
            }
            distanciaTitle = this.context.getString(R.string.label_Kilometros);
        } else if (this.mode == 4 || this.mode == 5) {

            // Type "2" keeps the gallon price label here while switching the volume label to
            // Metros3.
            volumeTitle = this.context.getString(R.string.label_Galoes);
            custoTitle = this.context.getString(R.string.label_PrecoGalao);
            if ("2".equals(typeCombustiblePrint)) {
                volumeTitle = this.context.getString(R.string.label_Metros3);
                custoTitle = this.context.getString(R.string.label_PrecoGalao);
            } else if ("3".equals(typeCombustiblePrint)) {
                volumeTitle = this.context.getString(R.string.label_kwh);
                custoTitle = this.context.getString(R.string.label_PrecoEletricidade);
            }
            distanciaTitle = this.context.getString(R.string.label_Milhas);
        }

        // Flex entries relabel the distance line; the unit after the value stays the same
        String distanciaHeader = this.entry.isFlex() ? this.context.getString(R.string.label_Acumulado) : distanciaTitle;


        // The date is converted for display and the car name follows the report title. Distance
        // prints with no decimals, so 412.6 shows as "413". Volume, price and amount paid print
        // with two decimals in the default locale. The amount paid is unit price times volume, so
        // 5.50 × 40.0 gives "220.00".
        return (new DateHelper(this.context)).toDisplayDate(this.entry.getDate()) + this.context.getString(R.string.label_Relatorio) + carName + "\n" + distanciaHeader + ": " +
                String.format("%.0f", Double.valueOf(this.entry.getDistance())) + " " + distanciaTitle + "\n" + this.context.getString(R.string.label_Combustivel) + combustiveTitle + "\n" + volumeTitle + ": " +
                String.format("%.2f", Double.valueOf(this.entry.getVolume())) + "\n" + custoTitle + ": " +
                String.format("%.2f", Double.valueOf(this.entry.getUnitPrice())) + "\n" + this.context.getString(R.string.label_ValorPago) +
                String.format("%.2f", Double.valueOf(this.entry.getUnitPrice() * this.entry.getVolume()));


    }
}
