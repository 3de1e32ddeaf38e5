/*
 * Stores Receita records in SQLite tables named "R" plus the table argument inside the "banco"
 * database, creating the table in update, insert and insertWithId. When the registration
 * preference read at construction equals "sim", successful inserts, updates and deletes are
 * followed by a ReceiptSync call that also receives the table argument. Columns sit at fixed
 * positions: 0 ID, 1 DATA, 2 DESCRICAO, 3 VALOR, 4 RECEITA, with the flag written as "1" or "0"
 * from getR(). Each method opens and closes its own handle, except fromCursor, which only reads a
 * cursor the caller supplies.
 */
package app.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sync.ReceiptSync;
import valnorix.classesobjetos.Receita;

import java.util.List;

public class ReceiptStore {

    private Activity act;
    private SQLiteDatabase banco;
    private String tabela = "R";
    /**
     * Read once at construction, so a later change to the registration preference is not seen by
     * this instance.
     */
    private String cadastro = "";

    private AppPreferences appPreferences;

    public ReceiptStore(Activity act){
        this.act = act;
        appPreferences = new AppPreferences(act);
        cadastro = appPreferences.getRegistration();
    }

    /**
     * For example, table "4" gives R4, the name CarStore.delete drops for a car whose getp() is 4.
     * RECEITA is declared BOOLEAN but holds "1" or "0".
     */
    private void criarTabela(String table){
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        String sql = "CREATE TABLE IF NOT EXISTS " + tabela + table + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "DATA VARCHAR(15), DESCRICAO VARCHAR(300), VALOR DOUBLE, RECEITA BOOLEAN)";
        banco.execSQL(sql);
        banco.close();
    }

    public void update(String table, Receita receita){
        // Creating the table first means an UPDATE on a new table matches no row instead of
        // throwing.
        criarTabela(table);

        // The row ID comes from getP(); delete and insertWithId use the same getter.
        int id = receita.getP();
        String idS = String.valueOf(id);
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            // DATA is filled from getD() and DESCRICAO from getN(). insert and
            // insertWithId use the same mapping, and all three must keep it so reads return the
            // fields in place.
            String data = String.valueOf(receita.getD());
            String descricao = receita.getN();
            String valor = String.valueOf(receita.getV());
            String receit;
            if(receita.getR()){
                receit = "1";
            }else{
                receit = "0";
            }
            String[] argumentos = new String[] {data, descricao,valor, receit, idS};
            String sql = "UPDATE " + tabela + table + " SET DATA=?, DESCRICAO=?, VALOR=?, RECEITA=?";
            sql += " WHERE ID=?";
            // An ID with no matching row changes nothing and does not throw, so the sync below
            // still runs.
            banco.execSQL(sql, argumentos);
            if(cadastro.equals("sim")){
                //Sincronizar depois de atualizar a receita
                new ReceiptSync(act).saveReceipt(receita, table);
            }
        }catch (Exception e){

        }
        banco.close();
    }

    public boolean delete(String table, Receita receita){
        // No criarTabela here. A missing table, such as one dropped by CarStore.delete, makes
        // DELETE throw and false is returned.
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            int id = receita.getP();
            String idS = String.valueOf(id);
            String[] argumentos = {idS};
            String sql = "DELETE FROM " + tabela + table + " WHERE ID=?";
            banco.execSQL(sql, argumentos);
            if(cadastro.equals("sim")){
                //Sincronizar depois de excluir a receita
                new ReceiptSync(act).deleteReceipt(receita, table);
            }
            banco.close();
            return true;
        }catch(Exception e){
            banco.close();
            return false;
        }


    }

    public List listBetween(List receitas, String table, String dataInicial, String dataFinal) {
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            // DATA is VARCHAR, so BETWEEN is a text comparison that includes both bounds, and the
            // bounds must match the stored format. Rows are appended to the caller's list without
            // clearing it.
            String sql = "SELECT * FROM " + tabela + table + " WHERE DATA BETWEEN ? AND ?";

            Cursor cursor = banco.rawQuery(sql, new String[]{dataInicial, dataFinal});
            if (cursor.moveToFirst()) {
                do {
                    // Only a stored 1 counts as true; 0 or any other number reads as false.
                    int receitaFlag = cursor.getInt(4);
                    boolean received = false;
                    if (receitaFlag == 1) {
                        received = true;
                    }
                    // Receita is built as (ID, DATA, DESCRICAO, VALOR, flag); fromCursor, findLast
                    // and list use the same order.
                    Receita receiptRow = new Receita(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(3), received);
                    receitas.add(receiptRow);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){

        }
        banco.close();
        return receitas;
    }

    /**
     * Moves the caller's cursor to its first row and reads only that row, never closing it, so the
     * caller keeps ownership. No database is opened here. receipt comes back unchanged if the
     * cursor is empty or a read throws.
     */
    public Receita fromCursor(Receita receipt, Cursor cursor){
        try{
            if(cursor.moveToFirst()){
                int receitaFlag = cursor.getInt(4);
                boolean received = false;
                if(receitaFlag == 1){
                    received = true;
                }
                receipt = new Receita(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(3), received);
            }
        }catch (Exception e){}

        return receipt;
    }


    public Receita findLast(Receita receita, String table){
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        Cursor cursor;
        try {
            String sql = "SELECT * FROM " + tabela + table;

            cursor = banco.rawQuery(sql, null);

            // Single pass, since moveToNext returns false after the last row. An empty or missing
            // table returns receita as passed in.
            if (cursor.moveToLast()) {
                do {
                    int receitaFlag = cursor.getInt(4);
                    boolean received = false;
                    if (receitaFlag == 1) {
                        received = true;
                    }
                    receita = new Receita(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(3), received);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){

        }
        banco.close();

        return receita;
    }

    /**
     * Appends every row in the table, in the order SQLite returns them, without clearing the list
     * first.
     */
    public List list(List receitas, String table){
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        try {
        String sql = "SELECT * FROM " + tabela + table;

        Cursor cursor = banco.rawQuery(sql, null);
        if(cursor.moveToFirst()){
            do {
                int receitaFlag = cursor.getInt(4);
                boolean received = false;
                if(receitaFlag == 1){
                    received = true;
                }
                Receita receiptRow = new Receita(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(3), received);
                receitas.add(receiptRow);
            }while (cursor.moveToNext());
        }
        cursor.close();
        }catch (Exception e){

        }

        banco.close();

        return receitas;
    }

    public boolean insert(String table, Receita receita){
        criarTabela(table);

        // A local, because findLast below sets the banco field to a handle of its own.
        SQLiteDatabase banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try{

            String data = String.valueOf(receita.getD());
            String descricao = receita.getN();
            String valor = String.valueOf(receita.getV());

            String receit;
            if(receita.getR()){
                receit = "1";
            }else{
                receit = "0";
            }
            // ID is omitted so that AUTOINCREMENT assigns it.
            String sql = "INSERT INTO " + tabela + table + "(DATA, DESCRICAO, VALOR, RECEITA) VALUES (?, ?, ?, ?)";
            String[] argumentos = {data, descricao, valor, receit};
            banco.execSQL(sql, argumentos);
            if(cadastro.equals("sim")){
                //Sincronizar depois de inserir a receita
                // After a successful insert the table has at least one row, so the synced receipt
                // is the row read back with its assigned ID rather than the fallback passed in.
                Receita inserted = findLast(receita, table);
                new ReceiptSync(act).updateReceipt(inserted, table);
            }
            banco.close();
            return true;
        }catch (Exception e){
            banco.close();
            return false;
        }
    }

    /**
     * Writes the row under the caller's ID from getP(). Unlike insert, the success path makes no
     * sync call.
     */
    public void insertWithId(String table, Receita receita){
        criarTabela(table);

        // A local, because update below sets the banco field to a handle of its own.
        SQLiteDatabase banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        int id = receita.getP();
        String idS = String.valueOf(id);
        String data = String.valueOf(receita.getD());
        String descricao = receita.getN();
        String valor = String.valueOf(receita.getV());
        String receit;
        if(receita.getR()){
            receit = "1";
        }else{
            receit = "0";
        }

        try {
            String sql = "INSERT INTO " + tabela + table + "(ID, DATA, DESCRICAO, VALOR, RECEITA) VALUES (?, ?, ?, ?, ?)";
            String[] argumentos = {idS, data, descricao, valor, receit};
            banco.execSQL(sql, argumentos);
        }catch (Exception e){
            // Any insert failure, such as a primary-key conflict when that ID already exists,
            // becomes an update of that row with the same values. update opens its own handle on
            // the banco field and syncs when cadastro equals "sim", so only this path can sync.
            update(table, receita);
        }
        banco.close();
    }

}
