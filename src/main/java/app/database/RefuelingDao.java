/*
 * Stores refueling records in one table per car, named "c" plus the car ID, in the "banco"
 * database. When the registration preference is "sim", updates, deletes and insertRecord also call
 * ConsumptionSync. The WHERE clauses bind getType as the row ID, and readRecord passes column 0 as
 * the FuelRecord constructor's sixth argument. insertRecord, insertRecordWithId and updateRecord
 * call createRecordTable first. The list and last-row reads swallow a missing-table exception and
 * return the input unchanged. Queries spell the table "C" plus the ID; SQLite table names are
 * case-insensitive, so they reach the same table.
 */
package app.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.fuel.FuelRecord;
import app.sync.ConsumptionSync;

import java.util.List;

public class RefuelingDao {
    private Activity activity;
    private SQLiteDatabase database;
    private AppPreferences preferences;
    private String syncFlag = "";

    public RefuelingDao(Activity context) {
        activity = context;
        preferences = new AppPreferences(activity);
        syncFlag = preferences.getRegistration();
    }

    /**
     * carId is concatenated into the table name, not bound, so it must form a valid identifier.
     * For example, "7" gives c7. Columns are ID, DATA, COMBUSTIVEL, QUILOMETROS, LITROS, PRECO,
     * POSTO in that order.
     */
    private void createRecordTable(String carId) {
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS c" + carId + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, DATA VARCHAR(15), COMBUSTIVEL VARCHAR(10), QUILOMETROS DOUBLE, LITROS DOUBLE,PRECO DOUBLE, POSTO VARCHAR(10))");
        database.close();
    }

    /**
     * Maps columns to the constructor in this order: DATA, COMBUSTIVEL, QUILOMETROS, LITROS,
     * PRECO, ID, POSTO.
     */
    private FuelRecord readRecord(Cursor cursor) {
        FuelRecord record = new FuelRecord(cursor.getString(1), cursor.getString(2),
                cursor.getDouble(3), cursor.getDouble(4),
                cursor.getDouble(5), cursor.getInt(0),
                cursor.getString(6));
        return record;
    }

    /**
     * A table created here already has POSTO, so the ALTER then fails on a duplicate column and is
     * ignored. Only a table created earlier without POSTO gains the column.
     */
    public void addPostoColumn(String carId) {
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS c" + carId + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, DATA VARCHAR(15), COMBUSTIVEL VARCHAR(10), QUILOMETROS DOUBLE, LITROS DOUBLE,PRECO DOUBLE, POSTO VARCHAR(10))");
        try {
            database.execSQL("ALTER TABLE c" + carId + " ADD COLUMN POSTO VARCHAR(10)");
        } catch (Exception ignored) {
        }
        database.close();
    }

    /**
     * The last bound value, getType, fills the WHERE ID. A failure in the statement or the sync is
     * swallowed, and the caller gets no result.
     */
    public void updateRecord(String carId, FuelRecord record) {
        createRecordTable(carId);
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        String[] values = new String[]{String.valueOf(record.getDate()), record.getFuel(),
                String.valueOf(record.getDistance()), String.valueOf(record.getVolume()),
                String.valueOf(record.getUnitPrice()), record.getStation(),
                String.valueOf(record.getType())};
        try {
            database.execSQL("UPDATE c" + carId + " SET DATA=?, COMBUSTIVEL=?, QUILOMETROS=?, LITROS=?, PRECO=?, POSTO=? WHERE ID=?", values);
            if(syncFlag.equals("sim")) {
                new ConsumptionSync(activity).saveConsumption(record, carId);
            }
        } catch (Exception ignored) {
        }
        database.close();
    }

    /**
     * Unlike the insert and update methods, this does not create the table, so a car with no table
     * returns false.
     */
    public boolean deleteRecord(String carId, FuelRecord record) {
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            database.execSQL("DELETE FROM c" + carId + " WHERE ID=?",
                    new String[]{String.valueOf(record.getType())});
            if(syncFlag.equals("sim")) {
                new ConsumptionSync(activity).deleteConsumption(record, carId);
            }
        } catch (Exception e) {
            database.close();
            return false;
        }
        database.close();
        return true;
    }

    /**
     * Returns null when getType is 0 or less, or when no earlier row exists. Ordering preference 1
     * compares DATA as text. Preference 2 with isEdit compares QUILOMETROS. Otherwise the ID order
     * is used: for a record with ID 5, the row with the largest ID below 5. This method has no
     * try, so a missing table throws to the caller.
     */
    public FuelRecord findPreviousRecord(String carId, FuelRecord record, boolean isEdit) {
        FuelRecord result = null;
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        if (record.getType() > 0) {
            Cursor cursor = database.rawQuery("SELECT * FROM C" + carId + " WHERE ID < ? ORDER BY ID DESC", new String[]{String.valueOf(record.getType())});
            if (preferences.getOrdering() == 1) {
                cursor.close();
                cursor = database.rawQuery("SELECT * FROM C" + carId + " WHERE DATA < ? ORDER BY DATA DESC", new String[]{String.valueOf(record.getDate())});
            } else if (preferences.getOrdering() == 2 && isEdit) {
                cursor.close();
                cursor = database.rawQuery("SELECT * FROM C" + carId + " WHERE QUILOMETROS < ? ORDER BY QUILOMETROS DESC", new String[]{String.valueOf(record.getDistance())});
            }
            if (cursor.moveToFirst()) {
                result = readRecord(cursor);
            }
            cursor.close();
        }
        database.close();
        return result;
    }

    /**
     * BETWEEN includes both ends and, since DATA is VARCHAR, compares the dates as text. Matching
     * rows are appended to the caller's list.
     */
    public List listRecordsBetween(List list, String carId, String initialDate, String finalDate) {
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM C" + carId + " WHERE DATA BETWEEN ? AND ?", new String[]{initialDate, finalDate});
            if (cursor.moveToFirst()) {
                do {
                    list.add(readRecord(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        database.close();
        return list;
    }

    /**
     * Uses the same column-to-constructor mapping as readRecord, written out inline.
     */
    public FuelRecord findLastRecord(FuelRecord fallback, String carId) {
        FuelRecord result = fallback;
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM C" + carId, null);
            // Yields the last row. fallback is returned when the table is empty or missing.
            if (cursor.moveToLast()) {
                do {
                    result = new FuelRecord(cursor.getString(1), cursor.getString(2),
                            cursor.getDouble(3), cursor.getDouble(4), cursor.getDouble(5),
                            cursor.getInt(0), cursor.getString(6));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        database.close();
        return result;
    }

    /**
     * Appends to the given list without clearing it. DatabaseInitializer clears its reused list
     * before each car for this reason.
     */
    public List listRecords(List list, String carId) {
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM C" + carId, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(readRecord(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        database.close();
        return list;
    }

    /**
     * The ID comes from AUTOINCREMENT, and the sync sends the last row in cursor order as the new
     * record. A throw from the sync returns false even though the row was already inserted.
     */
    public boolean insertRecord(String carId, FuelRecord record) {
        createRecordTable(carId);
        // A local, because findLastRecord below sets the database field to a handle of its own.
        SQLiteDatabase database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            database.execSQL("INSERT INTO c" + carId + "(DATA, COMBUSTIVEL, QUILOMETROS, LITROS, PRECO, POSTO) VALUES (?, ?, ?, ?, ?, ?)",new String[]{String.valueOf(record.getDate()), record.getFuel(),
                    String.valueOf(record.getDistance()), String.valueOf(record.getVolume()),
                    String.valueOf(record.getUnitPrice()), record.getStation()});
            if(syncFlag.equals("sim")) {
                FuelRecord result = findLastRecord(new FuelRecord(), carId);
                new ConsumptionSync(activity).updateConsumption(result, carId);
            }
        } catch (Exception e) {
            database.close();
            return false;
        }
        database.close();
        return true;
    }

    /**
     * Inserts with the ID from getType instead of AUTOINCREMENT, and does not sync. An error, such
     * as an ID already in use, is printed to standard output instead of being thrown.
     */
    public void insertRecordWithId(String carId, FuelRecord record) {
        createRecordTable(carId);
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        String[] values = new String[]{String.valueOf(record.getType()), String.valueOf(record.getDate()), record.getFuel(),
                String.valueOf(record.getDistance()), String.valueOf(record.getVolume()),
                String.valueOf(record.getUnitPrice()), record.getStation()};
        try {
            database.execSQL("INSERT INTO c" + carId + "(ID, DATA, COMBUSTIVEL, QUILOMETROS, LITROS, PRECO, POSTO) VALUES (?, ?, ?, ?, ?, ?, ?)", values);
        } catch (Exception e) {
            System.out.println("valor do erro=========" + e.toString());
        }
        database.close();
    }
}
