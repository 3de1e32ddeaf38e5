/*
 * Sorts a list of FuelRecord in place according to the ordering value stored in AppPreferences.
 * Value 0 sorts by type and 1 by date, while value 2 means type or distance depending on the entry
 * point. Each of the three public methods reads the preference afresh, overwrites the context and
 * settings fields, and returns the same list object it was given.
 */
package app.fuel;

import android.content.Context;

import app.database.AppPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FuelRecordSorter {
    private Context context;
    private AppPreferences settings;
    public List sortByPreference(List list, Context context) {
        this.context = context;
        settings = new AppPreferences(context);
        int ordering = settings.getOrdering();
        // In this variant ordering 2 falls back to sorting by type. Sorting by distance happens
        // only through sortByPreferenceFull or sortByDistanceSetting. Any other value leaves the
        // list in its current order.
        if (ordering == 0 || ordering == 2) {
            sortByPosition(list);
        }  else if (ordering == 1) {
            sortByDate(list);
        }
        return list;
    }

    public List sortByPreferenceFull(List list, Context context) {
        this.context = context;
        settings = new AppPreferences(context);
        int ordering = settings.getOrdering();
        if (ordering == 0) {
            sortByPosition(list);
        }  else if (ordering == 1) {
            sortByDate(list);
        } else if (ordering == 2) {
            sortByDistance(list);
        }
        return list;
    }

    /**
     * Sorts only when ordering is 2, and otherwise returns the list untouched. This lets a caller
     * apply distance order on top of an order it has already set.
     */
    public List sortByDistanceSetting(List list, Context context) {
        this.context = context;
        settings = new AppPreferences(context);
        int ordering = settings.getOrdering();
        if (ordering == 2) {
            sortByDistance(list);
        }
        return list;
    }

    /**
     * Sorts dates stored as year/month/day with '/' separators, in ascending order. Month and day
     * are zero-padded before concatenation, so "Y/3/7" becomes "Y0307" and "Y/12/1" becomes
     * "Y1201". Without the padding, a plain string comparison would put month 3 after month 12.
     */
    private List sortByDate(List list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareByDate((FuelRecord)o, (FuelRecord)o1);
            }

            public int compareByDate(FuelRecord fuelRecord1, FuelRecord fuelRecord2) {
                if (fuelRecord1.getDate() != null && fuelRecord2.getDate() != null) {
                    // A date with fewer than three parts throws ArrayIndexOutOfBoundsException,
                    // which is swallowed. The comparison then falls through to the raw string
                    // comparison below. The year part is not padded.
                    try {
                        String[] parts = fuelRecord1.getDate().split("/");
                        String year = parts[0];
                        String month = parts[1];
                        String day = parts[2];

                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        // Concatenate date to sort properly
                        String finalString1 = year + month + day;

                        String[] parts2 = fuelRecord2.getDate().split("/");
                        String year2 = parts2[0];
                        String month2 = parts2[1];
                        String day2 = parts2[2];

                        if (month2.length() == 1) {
                            month2 = "0" + month2;
                        }
                        if (day2.length() == 1) {
                            day2 = "0" + day2;
                        }
                        // Concatenate date to sort properly
                        String finalString2 = year2 + month2 + day2;
                        // Compare dates
                        return finalString1.compareTo(finalString2);
                    } catch (Exception ignored) {
                    }
                }
                // A record without a date sorts after every dated one.
                if (fuelRecord1.getDate() == null || fuelRecord2.getDate() == null) {
                    // Boolean.compare(false, true) is -1, so the dated record comes first. Two
                    // records without a date compare as equal.
                    return Boolean.compare(fuelRecord1.getDate() == null, fuelRecord2.getDate() == null);
                }
                // Reached only when both dates exist but could not be parsed, so the unmodified
                // strings are compared as they stand.
                return fuelRecord1.getDate().compareTo(fuelRecord2.getDate());
            }
        });
        return list;
    }

    private List sortByDistance(List list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareByDistance((FuelRecord)o, (FuelRecord)o1);
            }

            public int compareByDistance(FuelRecord fuelRecord1, FuelRecord fuelRecord2) {
                // Sorts by distance in ascending order, comparing doubles so that fractional
                // distances are ordered correctly.
                return Double.compare(fuelRecord1.getDistance(), fuelRecord2.getDistance());
            }
        });
        return list;
    }

    private List sortByPosition(List list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareByType((FuelRecord)o, (FuelRecord)o1);
            }

            public int compareByType(FuelRecord fuelRecord1, FuelRecord fuelRecord2) {
                // Sorts in ascending order of getType().
                return (fuelRecord1.getType() - fuelRecord2.getType());
            }
        });
        return list;
    }
}
