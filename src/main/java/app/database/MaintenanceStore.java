/*
 * Stores maintenance entries as FuelRecord objects in per-table SQLite tables. When the
 * registration preference read at construction equals "sim", each successful insert, update and
 * delete is followed by a MaintenanceSync call that also receives the table argument. Columns sit
 * at fixed positions: 0 ID, 1 DATA, 2 COMENTARIO, 3 QUILOMETROS, 4 PRECO. Writes fill them from
 * getDate, getFuel, getDistance and getUnitPrice, and reads rebuild each FuelRecord from those
 * positions. Only the write methods create a missing table; reads and delete catch the resulting
 * exception instead.
 */
package app.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.fuel.FuelRecord;
import app.sync.MaintenanceSync;

import java.util.List;

/**
 * Keeps maintenance rows in tables named "M" plus the table argument, so table "3" gives "M3". Each
 * call opens and closes its own handle on the "banco" database.
 */
public class MaintenanceStore {

    private Activity act;
    private SQLiteDatabase banco;
    private String tabela = "M";
    /**
     * Read once at construction, so a later change to the registration preference is not seen by
     * this instance.
     */
    private String cadastro = "";

    private AppPreferences appPreferences;

    public MaintenanceStore(Activity act){
        this.act = act;
        appPreferences = new AppPreferences(act);
        cadastro = appPreferences.getRegistration();
    }

    /**
     * Table names cannot be bound as ? parameters, so the argument is concatenated onto the "M"
     * prefix. Every query in this class builds its table name the same way.
     */
    private void criarTabela(String table){
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        banco.execSQL("CREATE TABLE IF NOT EXISTS " + tabela + table + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, DATA VARCHAR(15), COMENTARIO VARCHAR(1000), QUILOMETROS DOUBLE, PRECO DOUBLE)");
        banco.close();
    }

    public void update(String table, FuelRecord fuelRecord){

        // Creating the table first means an UPDATE on a new table matches no row instead of
        // throwing.
        criarTabela(table);
        // The row ID is taken from getType(), as in delete and insertWithId, so the record's
        // getType() value decides which row changes.
        int id = fuelRecord.getType();
        String idS = String.valueOf(id);

        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            // All values are bound as strings. The DOUBLE columns have numeric affinity, so a
            // string such as "12.5" is stored as the number 12.5.
            String data = String.valueOf(fuelRecord.getDate());
            String comentario = fuelRecord.getFuel();
            String quilometros = String.valueOf(fuelRecord.getDistance());
            String preco = String.valueOf(fuelRecord.getUnitPrice());
            String[] argumentos = new String[]{data, comentario, quilometros, preco, idS};
            banco.execSQL("UPDATE " + tabela + table + " SET " + "DATA = " + "?, "
                            + "COMENTARIO = " + "?, " + "QUILOMETROS = " + "?, " +
                            "PRECO = " + "? WHERE ID = ?", argumentos);
            if(cadastro.equals("sim")){
                //sincronizar depois de atualizar o abastecimento
                new MaintenanceSync(act).saveMaintenance(fuelRecord, table);
            }
        }catch (Exception e){

        }
        banco.close();
    }

    public boolean delete(String table, FuelRecord fuelRecord){

        // No criarTabela here. A missing table, including one dropped by CarStore.delete, makes
        // DELETE throw and false is returned.
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            int id = fuelRecord.getType();
            String idS = String.valueOf(id);
            String[] argumentos = {idS};
            String sql = "DELETE FROM " + tabela + table + " ";
            sql += "WHERE ID=?";
            banco.execSQL(sql, argumentos);
            if(cadastro.equals("sim")){
                //sincronizar depois de excluir o abastecimento
                new MaintenanceSync(act).deleteMaintenance(fuelRecord, table);
            }
            banco.close();
            return true;
        }catch (Exception e){
            banco.close();
            return false;
        }
    }

    public List listBetween(List fuelRecords, String table, String dataInicial, String dataFinal) {
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        try {
            // DATA is VARCHAR, so BETWEEN compares text character by character and includes both
            // bounds. The bounds must use the same format as the stored DATA values. Matches are
            // appended to the caller's list without clearing it.
            Cursor cursor = banco.rawQuery("SELECT * FROM " + tabela + table + " WHERE DATA BETWEEN ? AND ?", new String[]{dataInicial, dataFinal});
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);

                    // Every read builds FuelRecord from DATA, COMENTARIO, QUILOMETROS, a fixed
                    // 0.0, PRECO, the ID and a fixed " ", in that order, then marks it partial.
                    // findLast and list repeat this mapping.
                    FuelRecord recordRow = new FuelRecord(cursor.getString(1), cursor.getString(2), cursor.getDouble(3), 0.0, cursor.getDouble(4), id, " ");
                    recordRow.setPartial(true);
                    fuelRecords.add(recordRow);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

        }
        banco.close();
        return fuelRecords;
    }

    public FuelRecord findLast(FuelRecord fuelRecord, String table){
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        Cursor cursor;

        try {
            cursor = banco.rawQuery("SELECT * FROM " + tabela + table, null);
            // Runs once, since moveToNext returns false after the last row. An empty table returns
            // the fallback unchanged.
            if (cursor.moveToLast()){
                do{
                    int id = cursor.getInt(0);
                    fuelRecord = new FuelRecord(cursor.getString(1), cursor.getString(2), cursor.getDouble(3), 0.0, cursor.getDouble(4), id, " ");
                    fuelRecord.setPartial(true);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){

        }
        banco.close();


        return fuelRecord;
    }

    /**
     * Appends every row of the table to the list without clearing it. A missing table makes the
     * query throw and leaves the list as given.
     */
    public List list(List fuelRecords, String table){
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        try {
            Cursor cursor = banco.rawQuery("SELECT * FROM " + tabela + table, null);
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    FuelRecord recordRow = new FuelRecord(cursor.getString(1), cursor.getString(2), cursor.getDouble(3), 0.0, cursor.getDouble(4), id, " ");
                    recordRow.setPartial(true);
                    fuelRecords.add(recordRow);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }catch (Exception e){

        }
        banco.close();


        return fuelRecords;
    }

    public boolean insert(String table, FuelRecord fuelRecord) {
        criarTabela(table);

        // A local, because findLast below sets the banco field to a handle of its own.
        SQLiteDatabase banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            int id = fuelRecord.getType();
            String idS = String.valueOf(id);
            String data = String.valueOf(fuelRecord.getDate());
            String comentario = fuelRecord.getFuel();
            String quilometros = String.valueOf(fuelRecord.getDistance());
            String preco = String.valueOf(fuelRecord.getUnitPrice());
            String[] argumentos = new String[]{data, comentario, quilometros, preco};
            banco.execSQL("INSERT INTO " + tabela + table + "( DATA, COMENTARIO, QUILOMETROS, PRECO)"
                    + " VALUES (?, ?, ?, ?)", argumentos);
            if(cadastro.equals("sim")){
                //sincronizar depois de inserir um abastecimento
                FuelRecord inserted = findLast(new FuelRecord(), table);
                new MaintenanceSync(act).updateMaintenance(inserted, table);
            }
            banco.close();
            return true;
        } catch (Exception e) {
            banco.close();
            return false;
        }
    }

    /**
     * Inserts with the caller's ID from getType(). A duplicate ID throws, the exception is
     * swallowed, and no sync is made.
     */
    public void insertWithId(String table, FuelRecord fuelRecord) {

        criarTabela(table);
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        int id = fuelRecord.getType();
        String idS = String.valueOf(id);
        String data = String.valueOf(fuelRecord.getDate());
        String comentario = fuelRecord.getFuel();
        String quilometros = String.valueOf(fuelRecord.getDistance());
        String preco = String.valueOf(fuelRecord.getUnitPrice());
        String[] argumentos = new String[]{idS, data, comentario, quilometros, preco};
        try {
            banco.execSQL("INSERT INTO " + tabela + table + "(ID, DATA, COMENTARIO, QUILOMETROS, PRECO)"
                    + " VALUES (?, ?, ?, ?, ?)", argumentos);
        }catch (Exception e){

        }
        banco.close();
    }

}
