/*
 * Parses the text fields of a fuel entry into a FuelRecord. It shows a toast for each invalid
 * distance, volume or date, and returns null if any of those three failed; the price may be left
 * invalid.
 */
package app.fuel;

import android.content.Context;
import android.widget.Toast;

import valnorix.consumodecombustivel.R;

public class FuelEntryFactory {
    public FuelRecord createEntry(Context context, String distanceStr, String volumeStr, String priceStr, String dateStr, String fuelCode, int type, String station) {
        int checkDistancia = 1;
        int checkVolume = 1;
        int checkData = 1;
        Double distance = Double.valueOf(0.0d);
        Double volume = Double.valueOf(0.0d);
        Double price = Double.valueOf(0.0d);
        String date = "";
        // Commas become dots so input like "12,5" parses as 12.5, because Double.parseDouble
        // accepts only a dot as the decimal separator.
        distanceStr = distanceStr.replace(",", ".");
        volumeStr = volumeStr.replace(",", ".");
        priceStr = priceStr.replace(",", ".");
        try {
            distance = Double.valueOf(Double.parseDouble(distanceStr));
        } catch (Exception e) {
            checkDistancia = 0;
            new ToastHelper(context, context.getString(R.string.distancia_invalida), Toast.LENGTH_SHORT);
        }
        try {
            volume = Double.valueOf(Double.parseDouble(volumeStr));
        } catch (Exception e) {
            checkVolume = 0;
            new ToastHelper(context, context.getString(R.string.volume_invalido), Toast.LENGTH_SHORT);
        }
        // An unparsable price stays at 0.0 and does not block the record.
        try {
            price = Double.valueOf(Double.parseDouble(priceStr));
        } catch (Exception e) {
        }

        date = new DateHelper(context).parseDate(dateStr);
        // parseDate's empty result marks a bad date. All checks still run, so each invalid field
        // gets its own toast.
        if (date.equals("")) {
            checkData = 0;
            new ToastHelper(context, context.getString(R.string.data_invalida), Toast.LENGTH_SHORT);
        }
        if (checkDistancia != 0 && checkVolume != 0 && checkData != 0) {
            return new FuelRecord(date, fuelCode, distance.doubleValue(), volume.doubleValue(), price.doubleValue(), type, station);
        }
        return null;
    }
}
