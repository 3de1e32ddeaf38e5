/*
 * Builds a one-line text description of a car model. It picks fuel-economy and speed unit labels
 * from the code returned by geti(), then joins three localized prefix strings from resources with
 * the getm() value and those labels.
 */
package app.fuel;

import android.app.Activity;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.consumodecombustivel.R;

public class CarDescriber {
     public String describeCar(Activity context, ModeloCarro car) {
        String fuelEconomy;
        String speedAbbreviation;
        int id = car.geti();
        // Codes 1 to 3 pair a metric economy label with km/h, and codes 4 and 5 pair
        // miles-per-gallon labels with Mph. Any other code sets both labels to empty strings, so
        // the description is still built, with blank units.
        switch (id) {
            case 1:
                fuelEconomy = "km/L";
                speedAbbreviation = "km/h";
                break;
            case 2:
                fuelEconomy = "L/100km";
                speedAbbreviation = "km/h";
                break;
            case 3:
                fuelEconomy = "km/20L";
                speedAbbreviation = "km/h";
                break;
            case 4:
                fuelEconomy = "Mpg (US)";
                speedAbbreviation = "Mph";
                break;
            case 5:
                fuelEconomy = "Mpg (Imperial)";
                speedAbbreviation = "Mph";
                break;
            default:
                fuelEconomy = "";
                speedAbbreviation = "";
        }
        String modeloSymbol = context.getResources().getString(R.string.modeloSymbol);
        String velocidadeSymbol = context.getResources().getString(R.string.velocidadeSymbol);
        String consumoSymbol = context.getResources().getString(R.string.consumoSymbol);

        // No separators are added here, so any spacing must come from the resource strings. For
        // code 4 the result is modeloSymbol, getm(), velocidadeSymbol, "Mph", consumoSymbol, "Mpg
        // (US)", in that order.
        return modeloSymbol + car.getm() + velocidadeSymbol + speedAbbreviation + consumoSymbol + fuelEconomy;
    }
}
