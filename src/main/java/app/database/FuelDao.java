/*
 * Reads and writes the Combustiveis table in the private "banco" SQLite database. When the
 * registration preference read at construction equals "sim", update, delete and insertFuel also
 * call FuelSync. Each method opens the database, runs its statement and closes it, keeping the
 * handle in the shared database field. For that reason, insertFuel, which calls findLastFuel
 * mid-operation, holds its own local handle. insertFuel and saveFuel first run createDefaultFuels,
 * which creates the table and seeds IDs 1 to 5. Lookups return an empty Combustivel or the
 * caller's fallback, not null, when nothing matches or the query throws.
 */
package app.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sync.FuelSync;

import valnorix.classesobjetos.Combustivel;

import java.util.List;

public class FuelDao {
    private Activity activity;
    private SQLiteDatabase database;
    private AppPreferences preferences;
    /**
     * Read once in the constructor, so a later change to the registration preference is not seen
     * by an existing FuelDao.
     */
    private String syncFlag = "";

    public FuelDao(Activity context) {
        activity = context;
        preferences = new AppPreferences(activity);
        syncFlag = preferences.getRegistration();
    }

    /**
     * Each seed insert has its own try, so a failure skips only that row. Once the rows exist, the
     * ID primary key and the UNIQUE nome make the inserts throw, which lets this run before every
     * insert without duplicating defaults.
     */
    public void createDefaultFuels() {
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS Combustiveis (ID INTEGER PRIMARY KEY AUTOINCREMENT, nome VARCHAR(250) UNIQUE, tipo VARCHAR(10))");
        try {
            database.execSQL("INSERT INTO Combustiveis (ID,nome,tipo) VALUES (?,?,?)",
                    new String[]{"1", activity.getString(2131820549), "1"});
        } catch (Exception ignored) {
        }
        try {
            database.execSQL("INSERT INTO Combustiveis (ID,nome,tipo) VALUES (?,?,?)",
                    new String[]{"2", activity.getString(2131820550), "1"});
        } catch (Exception ignored) {
        }
        try {
            database.execSQL("INSERT INTO Combustiveis (ID,nome,tipo) VALUES (?,?,?)",
                    new String[]{"3", activity.getString(2131820551), "1"});
        } catch (Exception ignored) {
        }
        try {
            database.execSQL("INSERT INTO Combustiveis (ID,nome,tipo) VALUES (?,?,?)",
                    new String[]{"4", activity.getString(2131820552), "2"});
        } catch (Exception ignored) {
        }
        try {
            database.execSQL("INSERT INTO Combustiveis (ID,nome,tipo) VALUES (?,?,?)",
                    new String[]{"5", activity.getString(2131820553), "3"});
        } catch (Exception ignored) {
        }

        database.close();
    }

    /**
     * Matches the row by getP. An ID with no row updates nothing, but still syncs and returns
     * true. The method returns false only when the statement or the sync call throws, for example
     * when the table does not exist yet.
     */
    public boolean updateFuel(Combustivel combustivel) {
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        // The order must follow the placeholders: nome, tipo, then the ID for the WHERE clause.
        String[] values = new String[]{combustivel.getN(), combustivel.getT(), String.valueOf(combustivel.getP())};
        try {
            database.execSQL("UPDATE Combustiveis set nome=?, tipo=? WHERE ID=?", values);
            if(syncFlag.equals("sim")) {
                new FuelSync(activity).saveFuel(combustivel);
            }
        } catch (Exception e) {
            database.close();
            return false;
        }
        database.close();
        return true;
    }

    /**
     * Removes the row whose ID is getP and syncs the deletion. A throw from either step closes the
     * database and returns false.
     */
    public boolean deleteFuel(Combustivel combustivel) {
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            database.execSQL("DELETE FROM Combustiveis WHERE ID=?",
                    new String[]{String.valueOf(combustivel.getP())});
            if(syncFlag.equals("sim")) {
                new FuelSync(activity).deleteFuel(combustivel);
            }
        } catch (Exception e) {
            database.close();
            return false;
        }
        database.close();
        return true;
    }

    /**
     * Columns are read by position (0 ID, 1 nome, 2 tipo), matching the CREATE TABLE in
     * createDefaultFuels. A missing row or table leaves the empty Combustivel built above.
     */
    public Combustivel findFuelById(String id) {
        Combustivel combustivel = new Combustivel();
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM Combustiveis WHERE ID = ?", new String[]{id});
            if (cursor.moveToFirst()) {
                combustivel = new Combustivel(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        database.close();
        return combustivel;
    }

    /**
     * nome is UNIQUE, so at most one row can match. moveToFirst takes it if present.
     */
    public Combustivel findFuelByName(String name) {
        Combustivel combustivel = new Combustivel();
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM Combustiveis WHERE nome = ?", new String[]{name});
            if (cursor.moveToFirst()) {
                combustivel = new Combustivel(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        database.close();
        return combustivel;
    }

    /**
     * moveToNext after moveToLast is false, so the loop body runs once and yields the last row in
     * cursor order. fallback is returned unchanged when the table is empty or missing.
     */
    public Combustivel findLastFuel(Combustivel fallback) {
        Combustivel combustivel = fallback;
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM Combustiveis", null);
            if (cursor.moveToLast()) {
                do {
                    combustivel = new Combustivel(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        database.close();
        return combustivel;
    }

    /**
     * Appends each row to the caller's list and returns that same list. A missing table leaves the
     * list unchanged, because the exception is swallowed.
     */
    public List listFuels(List list) {
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM Combustiveis", null);
            if (cursor.moveToFirst()) {
                do {
                    Combustivel combustivel = new Combustivel(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
                    list.add(combustivel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        database.close();
        return list;
    }

    /**
     * The ID comes from AUTOINCREMENT. After the seed, the first user fuel gets ID 6, which is why
     * DatabaseInitializer skips IDs up to 5. The sync sends the last row in cursor order as the
     * inserted fuel.
     */
    public boolean insertFuel(Combustivel combustivel) {
        createDefaultFuels();
        // A local, because findLastFuel below sets the database field to a handle of its own.
        SQLiteDatabase database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            database.execSQL("INSERT INTO Combustiveis (nome,tipo) VALUES (?,?)",
                    new String[]{combustivel.getN(), combustivel.getT()});
            if(syncFlag.equals("sim")) {
                Combustivel inserted = findLastFuel(new Combustivel());
                new FuelSync(activity).updateFuel(inserted);
            }
        } catch (Exception e) {
            database.close();
            return false;
        }
        database.close();
        return true;
    }

    /**
     * Inserts with the caller's ID instead of AUTOINCREMENT, and does not sync. A clash on ID or
     * nome is swallowed, so an existing row stays as it is.
     */
    public void saveFuel(Combustivel combustivel) {
        createDefaultFuels();
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        String[] values = new String[]{String.valueOf(combustivel.getP()), combustivel.getN(), combustivel.getT()};
        try {
            database.execSQL("INSERT INTO Combustiveis (ID, nome, tipo) VALUES (?,?,?)", values);
        } catch (Exception ignored) {
        }
        database.close();
    }
}
