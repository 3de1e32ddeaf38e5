/*
 * Persists Posto records in the "banco" SQLite database, mapping rows to Posto by position: 0 ID,
 * 1 nome, 2 endereco. When the registration preference read at construction equals "sim", a
 * successful insert, update or delete is followed by a GasStationSync call. Each method opens its
 * own handle and closes it before returning. insert and delete report success as a boolean, while
 * update and insertWithId swallow errors and return nothing.
 */
package app.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sync.GasStationSync;
import valnorix.classesobjetos.Posto;

import java.util.List;

/**
 * Keeps stations in one table, "Postos", with no table argument.
 */
public class GasStationStore {

    private Activity act;
    private SQLiteDatabase banco;
    private String tabela = "Postos";
    /**
     * Read once at construction, so a later change to the registration preference is not seen by
     * this instance.
     */
    private String cadastro = "";

    private AppPreferences appPreferences;

    public GasStationStore(Activity act){
        this.act = act;
        appPreferences = new AppPreferences(act);
        cadastro = appPreferences.getRegistration();
    }

    private void criarTabela(){
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        String sql = "CREATE TABLE IF NOT EXISTS " + tabela + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "nome VARCHAR(250), endereco VARCHAR(250))";

        banco.execSQL(sql);
        banco.close();
    }

    /**
     * Does not call criarTabela. Before the table exists the UPDATE throws, the catch swallows it
     * and the sync is skipped, and the void return gives the caller no sign of either outcome.
     */
    public void update(Posto posto){

        int id = posto.getP();
        String idS = String.valueOf(id);
        String nome = posto.getN();
        String endereco = posto.getE();
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        String[] argumentos = new String[] {nome, endereco, idS};

        try {
            banco.execSQL("UPDATE " + tabela + " set nome=?, endereco=? WHERE ID=?", argumentos);
            if(cadastro.equals("sim")){
                //sincronizar depois de atualizar um posto
                new GasStationSync(act).saveStation(posto);
            }
        }catch(Exception e){

        }

        banco.close();
    }

    public boolean delete(Posto posto){
        // No criarTabela here either. On a database without the table, DELETE throws and false is
        // returned.
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        int id = posto.getP();
        String idS = String.valueOf(id);
        try {
            banco.execSQL("DELETE FROM " + tabela + " WHERE ID=?", new String[] {idS});
            if(cadastro.equals("sim")){
                //sincronizar depois de deletar um posto
                new GasStationSync(act).deleteStation(posto);
            }
            banco.close();

            return true;
        }catch (Exception e){
            banco.close();
            return false;
        }

    }

    /**
     * posto is returned unchanged when no row matches id or the query throws.
     */
    public Posto findById(Posto posto, String id) {
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        try {
            Cursor cursor = banco.rawQuery("SELECT * FROM " + tabela + " WHERE ID = ?", new String[]{id});
            if (cursor.moveToFirst()) {
                int rowId = cursor.getInt(0);
                String nome = cursor.getString(1);
                String endereco = cursor.getString(2);
                posto = new Posto(rowId, nome, endereco);
            }
            cursor.close();
        }catch (Exception e){

        }

        banco.close();


        return posto;
    }

    public Posto findLast(Posto posto){
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        try{
            Cursor cursor = banco.rawQuery("SELECT * FROM " + tabela,null);
            // The loop body runs once, because moveToNext returns false after moveToLast. The
            // final row becomes the result, and an empty table leaves the fallback.
            if(cursor.moveToLast()){
                do{
                    int id = cursor.getInt(0);
                    String nome = cursor.getString(1);
                    String endereco = cursor.getString(2);
                    posto = new Posto(id, nome, endereco);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e){

        }
        banco.close();



        return posto;
    }

    public List list(List postos){

        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        // Clearing first means the list holds only this query's rows, in whatever order SQLite
        // returns them since there is no ORDER BY. On failure it keeps what was added before the
        // exception.
        postos.clear();
        try {
            Cursor cursor = banco.rawQuery("SELECT * FROM " + tabela, null);
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String nome = cursor.getString(1);
                    String endereco = cursor.getString(2);

                    Posto posto = new Posto(id, nome, endereco);
                    postos.add(posto);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){

        }
        banco.close();

        return postos;
    }


    public boolean insert(Posto posto){

        criarTabela();

        // A local, because findLast below sets the banco field to a handle of its own.
        SQLiteDatabase banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        try {

            String nome = posto.getN();
            String endereco = posto.getE();

            String[] argumentos = {nome, endereco};
            banco.execSQL("INSERT INTO " + tabela + " (nome,endereco) VALUES (?,?)", argumentos);
            if(cadastro.equals("sim")){
                //Sincroniza o Posto depois de inseri-lo no sqlite
                Posto inserted = findLast(new Posto());
                new GasStationSync(act).updateStation(inserted);
            }

            banco.close();
            return true;
        }catch (Exception e){
            banco.close();
            return false;
        }
    }

    /**
     * Inserts with the caller's ID. A duplicate ID makes the INSERT throw, the exception is
     * swallowed, and no sync is made.
     */
    public void insertWithId(Posto posto){

        criarTabela();

        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        int id = posto.getP();
        String idS = String.valueOf(id);
        String nome = posto.getN();
        String endereco = posto.getE();
        String[] argumentos = {idS, nome, endereco};

        try {
            banco.execSQL("INSERT INTO " + tabela + " (ID, nome, endereco) VALUES (?,?,?)", argumentos);
        }catch (Exception e){

        }

        banco.close();
    }

}
