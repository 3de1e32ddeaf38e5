/*
 * Converts between yyyy-MM-dd strings, which the range helpers and compareDates use, and
 * slash-separated dates that are typed into or shown in the UI. The device country is read from
 * the system locale when the helper is built. It selects month/day/year for US and CA and
 * day/month/year everywhere else, in both parseDate and toDisplayDate. Parse failures never throw.
 * They show up as "" from parseDate and toIsoDate, 0 from compareDates, and the unchanged input
 * from toDisplayDate.
 */
package app.fuel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.widget.EditText;

import valnorix.consumodecombustivel.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateHelper {
    /**
     * Read once per instance from the system-wide configuration, not from the passed Context.
     */
    private String country = Resources.getSystem().getConfiguration().locale.getCountry();
    private Context context;
    /**
     * Fixed when the helper is built, so an instance kept past midnight keeps returning the
     * earlier day through getToday and getTodayDisplay.
     */
    private String today;

    public DateHelper(Context context) {
        Calendar calendar = Calendar.getInstance();
        int mon = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        this.today = Integer.toString(year) + "-" + twoDigits(mon) + "-" + twoDigits(day);
        this.context = context;
    }

    /**
     * Left-pads values below 10 with one zero: 7 becomes "07", while 12 stays "12".
     */
    private String twoDigits(int number) {
        String temp;
        if (number < 10) {
            temp = "0" + String.valueOf(number);
        } else {
            temp = String.valueOf(number);
        }
        return temp;
    }

    /**
     * Expects year/month/day and only re-pads the parts, so "yyyy/3/7" gives "yyyy-03-07". Unlike
     * parseDate it does no range check, so month 13 passes through. Fewer than three parts,
     * non-numeric parts or null input end in the catch and return "".
     */
    public String toIsoDate(String date) {
        String dt = "";
        try {
            String[] separated = date.split("/");
            String year = separated[0];
            String month = separated[1];
            String day = separated[2];
            int myyear = Integer.parseInt(year);
            int mymonth = Integer.parseInt(month);
            int myday = Integer.parseInt(day);
            dt = Integer.toString(myyear) + "-" + twoDigits(mymonth) + "-" + twoDigits(myday);
        } catch (Exception e) {
            //ignore parse issues
        }
        return dt;
    }

    public String parseDate(String date) {
        String dt = "";
        try {
            String[] separated = date.split("/");
            int myday = Integer.parseInt(separated[0]);
            int mymonth = Integer.parseInt(separated[1]);
            int myyear = Integer.parseInt(separated[2]);
            // The first three parses already assume day/month/year. For US and CA the first two
            // parts are re-read swapped, so "03/07/yyyy" means month 3, day 7.
            if (country.equals("US") || country.equals("CA")) {
                myday = Integer.parseInt(separated[1]);
                mymonth = Integer.parseInt(separated[0]);
                myyear = Integer.parseInt(separated[2]);
            }
            // GregorianCalendar is lenient by default, so impossible values roll over instead of
            // failing, and the read-back comparison below rejects them. Day 31 in month 2 rolls
            // into March, the read-back day is 2 or 3 instead of 31, and "" is returned. The month
            // is passed minus one because Calendar months start at 0.
            GregorianCalendar gc =
                    new GregorianCalendar(myyear, mymonth - 1, myday);
            int day = gc.get(Calendar.DAY_OF_MONTH);
            int month = gc.get(Calendar.MONTH);
            int year = gc.get(Calendar.YEAR);
            if (myday == day && mymonth == month + 1 && myyear == year) {
                dt = Integer.toString(myyear) + "-" + twoDigits(mymonth) + "-" + twoDigits(myday);
            }

        } catch (Exception ex) {
            //ignore parse issues
        }
        return dt;
    }

    /**
     * Returns parseDate's result, so "" means invalid. As a side effect the field turns white when
     * valid, or red and focused when not.
     */
    public String validateField(EditText et) {
        String dt;
        dt = parseDate(et.getText().toString());
        if (!dt.equals("")) {
            et.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            et.setTextColor(Color.RED);
            et.requestFocus();
            dt = "";
        }
        return dt;
    }

    /**
     * Re-pads both yyyy-M-d strings and compares them as text, which orders them by date while
     * both years have the same digit count. The result is String.compareTo's difference, not just
     * -1/0/1: months "03" against "05" give -2. A parse failure returns 0, the same as for equal
     * dates.
     */
    public int compareDates(String from, String to) {
        int diff = 0;
        try {
            String[] separated = from.split("-");
            int dayFrom = Integer.parseInt(separated[2]);
            int monthFrom = Integer.parseInt(separated[1]);
            int yearFrom = Integer.parseInt(separated[0]);


            String[] separated2 = to.split("-");
            int dayTo = Integer.parseInt(separated2[2]);
            int monthTo = Integer.parseInt(separated2[1]);
            int yearTo = Integer.parseInt(separated2[0]);


            String ff = Integer.toString(yearFrom) + "-" + twoDigits(monthFrom) + "-" + twoDigits(dayFrom);
            String tt = Integer.toString(yearTo) + "-" + twoDigits(monthTo) + "-" + twoDigits(dayTo);
            diff = ff.compareTo(tt);
        } catch (Exception ex) {
            //ignore parse issues
        }
        return diff;
    }

    public String getToday() {
        return today;
    }

    /**
     * Turns "yyyy-03-07" into "07/03/yyyy", or "03/07/yyyy" for US and CA. Null comes back as
     * null, and text without three numeric parts comes back unchanged.
     */
    public String toDisplayDate(String mydate) {
        String date = mydate;
        if (null != date) {
            try {
                String[] separated = date.split("-");
                int year = Integer.parseInt(separated[0]);
                int month = Integer.parseInt(separated[1]);
                int day = Integer.parseInt(separated[2]);
                if (country.equals("US") || country.equals("CA")) {
                    date = twoDigits(month) + "/" + twoDigits(day) + "/" + Integer.toString(year);
                } else {
                    date = twoDigits(day) + "/" + twoDigits(month) + "/" + Integer.toString(year);
                }
            } catch (Exception ex) {
                //ignore parse issues
            }
        }
        return date;
    }

    public String getFirstDayOfMonth() {
        String firstDay;
        java.util.Calendar calendar = Calendar.getInstance();
        int mon = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        int firstDayOfMonth = 1;
        firstDay = Integer.toString(year) + "-" + twoDigits(mon) + "-" + twoDigits(firstDayOfMonth);
        return firstDay;
    }

    public String getLastDayOfMonth() {
        String lastDay;
        java.util.Calendar calendar = Calendar.getInstance();
        int mon = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // getActualMaximum gives the length of the current month, for example 29 in a leap-year
        // February.
        int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        lastDay = Integer.toString(year) + "-" + twoDigits(mon) + "-" + twoDigits(lastDayOfMonth);
        return lastDay;
    }

    public String getFirstDayOfYear() {
        String firstDay;
        java.util.Calendar calendar = Calendar.getInstance();
        int mon = 1;
        int year = calendar.get(Calendar.YEAR);
        int firstDayOfMonth = 1;
        firstDay = Integer.toString(year) + "-" + twoDigits(mon) + "-" + twoDigits(firstDayOfMonth);
        return firstDay;
    }

    public String getLastDayOfYear() {
        String lastDay;
        java.util.Calendar calendar = Calendar.getInstance();
        int mon = 12;
        int year = calendar.get(Calendar.YEAR);
        int lastDayOfMonth = 31;
        lastDay = Integer.toString(year) + "-" + twoDigits(mon) + "-" + twoDigits(lastDayOfMonth);
        return lastDay;
    }

    public String getTodayDisplay() {
        return toDisplayDate(today);
    }
}
