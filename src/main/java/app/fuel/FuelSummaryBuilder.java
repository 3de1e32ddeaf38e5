/*
 * Builds the multi-line localized summary shown for a FuelRecord. For partial records,
 * buildSummaryText splits getFuel() with splitFields into fourteen flags and a notes text. Each
 * flag equal to "t" is mapped to a localized line. The date is formatted through DateHelper, and a
 * unit label is chosen from the contents of the app-private file "inf", which readFile loads. The
 * unit price is appended at the end. A record that is not partial yields an empty string.
 */
package app.fuel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import valnorix.consumodecombustivel.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public class FuelSummaryBuilder {
    /**
     * The record and context are fixed at construction; buildSummaryText reads both.
     */
    private FuelRecord record;
    private Context context;
    public FuelSummaryBuilder(FuelRecord record, Context context) {
        this.record = record;
        this.context = context;
    }

    /**
     * Opens a file in the app's private storage through openFileInput and returns its lines joined
     * together. A missing or unreadable file is only logged, and the method returns "".
     */
    public String readFile(Context context, String fileName){
        String temporary = "";
        try {
            InputStream inputStream = context.openFileInput(fileName);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops the line terminators, so a file holding "0" plus a newline reads
                // back as "0", which matches the equality checks in buildSummaryText.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                temporary = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return temporary;
    }

    /**
     * Splits a service record's fields as MaintenanceRecordDialog.saveForm joins them: nine flags, the
     * notes, then five flags, each followed by '/'. Notes may hold '/' themselves, so the parts
     * between the ninth flag and the last five are joined back into the notes at index 9.
     */
    public static String[] splitFields(String fields) {
        // A limit of -1 keeps trailing empty strings. A well-formed field string ends with '/', so
        // it splits into exactly 16 parts, the last one empty.
        String[] parts = fields.split("/", -1);
        // Example: notes "a/b" produce 17 parts. copyOfRange(parts, 1, 17) keeps the last 16
        // parts, and arraycopy restores flags 0 to 8 at the front. joined[9] then becomes parts[9]
        // and parts[10] joined as "a/b", while joined[10..15] remain parts[11..16].
        if (parts.length > 16) {
            // The last six parts are flags 10-14 and the empty text after the closing '/'.
            String[] joined = Arrays.copyOfRange(parts, parts.length - 16, parts.length);
            System.arraycopy(parts, 0, joined, 0, 9);
            joined[9] = TextUtils.join("/", Arrays.copyOfRange(parts, 9, parts.length - 6));
            parts = joined;
        }
        return parts;
    }

    public String buildSummaryText() {
        // Show out the summary tag with all statistics.
        String result = "";
        // Non-partial records skip all formatting, and result stays "".
        if (record.isPartial()) {
            // A shorter string, such as "t/t", gives fewer parts; the try block around each index
            // turns an absent field into "", which counts as not set.
            String[] parts = splitFields(record.getFuel());
            String fullTank = "";
            String tank07 = "";
            String tank05 = "";
            String tank03 = "";
            String recordStatus = "";
            String tripComputer = "";
            String missedRefuel = "";
            String tyreProb = "";
            String engineProb = "";
            String brakeProb = "";
            String tachProb = "";
            String subjectiveobs = "";
            String obs = "";
            String notes = "";
            String beingServiced = "";
            try {
                // Get parts from fetched string and assign to corresponding variables
                fullTank = parts[0];
            } catch (Exception ignored) {}
            try {
                tank07 = parts[1];
            } catch (Exception ignored) {}
            try {
                tank05 = parts[2];
            } catch (Exception ignored) {}
            try {
                tank03 = parts[3];
            } catch (Exception ignored) {}
            try {
                recordStatus = parts[4];
            } catch (Exception ignored) {}
            try {
                tripComputer = parts[5];
            } catch (Exception ignored) {}
            try {
                missedRefuel = parts[6];
            } catch (Exception ignored) {}
            try {
                tyreProb = parts[7];
            } catch (Exception ignored) {}
            try {
                engineProb = parts[8];
            } catch (Exception ignored) {}
            try {
                notes = parts[9];
            } catch (Exception ignored) {}
            try {
                tachProb = parts[10];
            } catch (Exception ignored) {}
            try {
                subjectiveobs = parts[11];
            } catch (Exception ignored) {}
            try {
                obs = parts[12];
            } catch (Exception ignored) {}
            try {
                brakeProb = parts[13];
            } catch (Exception ignored) {}
            try {
                beingServiced = parts[14];
            } catch (Exception ignored) {}
            // Flags collect into separate strings, so output order differs from field order: type
            // lines, missed, problems, tach, km, warning, brake, serviced, engine, then notes.
            String type = "", problemInfo = "", missedInfo = "",
                    tachIsBroken = "", tripComputerWarning = "",
                    tripComputerKmError = "", brakeInfo = "",
                    servicedInfo = "", engineInfo = "";

            // Only the exact value "t" counts as set. "f", an empty string or any other value adds
            // nothing.
            if (fullTank.equals("t")) {
                type += "\n" + context.getString(R.string.fullTank);
            }
            if (tank07.equals("t")) {
                type += "\n" + context.getString(R.string.seven);
            }
            if (tank05.equals("t")) {
                type += "\n" + context.getString(R.string.five);
            }
            if (tank03.equals("t")) {
                type += "\n" + context.getString(R.string.three);
            }
            if (recordStatus.equals("t")) {
                type += "\n" + context.getString(R.string.sinceIWasBuying);
            }
            if (tripComputer.equals("t")) {
                type += "\n" + context.getString(R.string.aftertrip);
            }
            if (missedRefuel.equals("t")) {
                missedInfo = "\n" + context.getString(R.string.missed);
            }
            if (tyreProb.equals("t")) {
                problemInfo += "\n" + context.getString(R.string.tyrepress);
            }
            if (engineProb.equals("t")) {
                engineInfo = "\n" + context.getString(R.string.engine);
            }
            // Any non-empty notes text gets the tripComputerWarning prefix and is appended without
            // a leading newline.
            if (!notes.equals("")) {
                notes = context.getString(R.string.tripComputerWarning) + notes;
            }
            if (tachProb.equals("t")) {
                tachIsBroken = "\n" + context.getString(R.string.tacomete);
            }
            if (subjectiveobs.equals("t")) {
                tripComputerKmError += "\n" + context.getString(R.string.miles);
            }
            if (obs.equals("t")) {
                tripComputerWarning += "\n" + context.getString(R.string.warn);
            }
            if (brakeProb.equals("t")) {
                brakeInfo = "\n" + context.getString(R.string.brake);
            }
            if (beingServiced.equals("t")) {
                servicedInfo = "\n" + context.getString(R.string.beingserviced);
            }

            // The stored date is replaced by the display form that DateHelper produces.
            String dateString = record.getDate();
            DateHelper helper = new DateHelper(context);
            dateString = helper.toDisplayDate(dateString);

            // The content of "inf" selects the unit label: "0" gives c100km, "1" to "3" give
            // PerUS, and "4" or "5" give PerUK. Any other content, including "" from a missing
            // file, leaves the label empty. The odometer label is kmKeyword whatever the setting.
            String unitSetting = readFile(context, "inf");
            String unitLabel = "";

            // "%.2f" formats with the default locale, so 1234.5 becomes "1234.50", or "1234,50"
            // where the locale uses a decimal comma.
            String odometer = String.format("%.2f", record.getDistance());
            String odometerLabel = context.getString(R.string.kmKeyword);
            if (unitSetting.equals("0")) {
                unitLabel = context.getString(R.string.c100km);
            }
            else if (unitSetting.equals("1") || unitSetting.equals("2") || unitSetting.equals("3")) {
                unitLabel = context.getString(R.string.PerUS);
            }
            else if (unitSetting.equals("4") || unitSetting.equals("5")) {
                unitLabel = context.getString(R.string.PerUK);
            }

            // The layout is the date line, then odometer label, value, unit label and info string
            // on one line. The flag lines follow, then the notes, and finally a new line with the
            // unit-price label and the price to two decimals.
            result = context.getString(R.string.custDate) + dateString + "\n" + odometerLabel + ": " +
                    odometer + " " + unitLabel + context.getString(R.string.info) + type + missedInfo +
                        problemInfo + tachIsBroken + tripComputerKmError +
                    tripComputerWarning + brakeInfo + servicedInfo + engineInfo + notes +
                    "\n" + context.getString(R.string.unitpricesep) + String.format("%.2f", record.getUnitPrice());
        }
        return result;
    }
}
