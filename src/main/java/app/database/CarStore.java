/*
 * Persists car records in the "listadecarros" table of the app-private "banco" SQLite database,
 * mapping each row to a ModeloCarro by column position. When the registration preference read at
 * construction equals "sim", insert, update and delete also call CarSync after the local statement
 * succeeds. Each public method opens its own database handle and closes it before returning.
 * update, insert and insertWithId create the table first if needed, while delete and the reads do
 * not. Exceptions are caught: writes report them as false, and reads return the fallback, null or
 * the rows gathered so far.
 */
package app.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sync.CarSync;
import valnorix.classesobjetos.ModeloCarro;

import java.util.List;

public class CarStore {

    private Activity act;
    private SQLiteDatabase banco;
    private String tabela = "listadecarros";
    /**
     * Read once in the constructor. If the registration preference changes later, this instance
     * keeps comparing against the old value until a new CarStore is built.
     */
    private String cadastro = "";

    private AppPreferences appPreferences;

    public CarStore(Activity act){
        this.act = act;
        appPreferences = new AppPreferences(act);
        cadastro = appPreferences.getRegistration();
    }

    /**
     * Opens, runs CREATE TABLE IF NOT EXISTS and closes. This leaves the banco field holding a
     * closed handle, so each caller opens a fresh one afterwards.
     */
    private void criarTabela(){
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        String sql = "CREATE TABLE IF NOT EXISTS " + tabela + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, ";
        // HODOMETRO holds 1 or 0, taken from geto(), and reads treat only 1 as true. Columns are
        // read by position: 0 ID, 1 MODELO, 2 HODOMETRO, 3 INFORMACAO.
        sql += "MODELO VARCHAR(100), HODOMETRO BOOLEAN, INFORMACAO SMALLINT)";

        banco.execSQL(sql);

        banco.close();
    }

    public boolean update(ModeloCarro carro){

        criarTabela();

        // The row key comes from getp(), while geti() is what goes into INFORMACAO. Swapping
        // them would update a different row.
        int id = carro.getp();
        String nome = carro.getm();
        int hodometro;
        if(carro.geto()){
            hodometro = 1;
        }else{
            hodometro = 0;
        }
        String hodometroS = String.valueOf(hodometro);
        int informacao = carro.geti();
        String informacaoS = String.valueOf(informacao);
        String idS = String.valueOf(id);

        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try {
            String[] argumentos = new String[]{nome, hodometroS, informacaoS, idS};
            // If no row has that ID, the UPDATE changes nothing and does not throw, so true is
            // still returned and the sync still runs.
            banco.execSQL("UPDATE " + tabela + " SET " + "MODELO = " + "?, "
                            + "HODOMETRO = " + "?, " + "INFORMACAO = " + "?" + " WHERE ID = ?",
                    argumentos);
            // The sync happens inside the try after the local write. If it throws, false is
            // returned even though the local row has already changed.
            if(cadastro.equals("sim")){
                new CarSync(act).saveCar(carro);
            }
            banco.close();
            return true;
        }catch (Exception e){
            banco.close();
            return false;
        }
    }

    public boolean delete(ModeloCarro carro){
        // Unlike the other writes, delete does not call criarTabela. On a database where the table
        // was never created, the DELETE throws and false is returned.
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        int id = carro.getp();
        String idS = Integer.toString(id);
        try {
            String sql = "DELETE FROM " + tabela + " ";
            sql += "where id = ?";
            // Deleting car 7 removes its row, then drops c7, M7 and R7. Those drops reach
            // MaintenanceStore and ReceiptStore data only where that data was written with the car's ID
            // as the table argument. There is no transaction, so if a drop throws, the row is
            // already gone and false is returned.
            banco.execSQL(sql, new String[]{idS});
            //Deletar tables
            banco.execSQL("DROP TABLE IF EXISTS " + "c" + Integer.toString(carro.getp()));
            banco.execSQL("DROP TABLE IF EXISTS " + "M" + Integer.toString(carro.getp()));
            banco.execSQL("DROP TABLE IF EXISTS " + "R" + Integer.toString(carro.getp()));
            if(cadastro.equals("sim")){
                //Essa função sincroniza a exclusão do carro
                new CarSync(act).deleteCar(carro);
            }
            banco.close();
            return true;
        }catch (Exception e){
            banco.close();
            return false;
        }
    }

    /**
     * The carro argument is the fallback: it comes back unchanged when the table is empty or the
     * query throws. With no ORDER BY, the result is whichever row the cursor returns last.
     */
    public ModeloCarro findLast(ModeloCarro carro) {
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        String sql = "SELECT * FROM " + tabela + " ";

        try {
            Cursor cursor = banco.rawQuery(sql, null);
            if (cursor.moveToLast()) {
                int hodometro = cursor.getInt(2);
                boolean valor = false;
                if(hodometro == 1){
                    valor = true;
                }
                carro = new ModeloCarro(cursor.getString(1), cursor.getInt(0), valor, cursor.getInt(3));
            }
            cursor.close();
        }catch (Exception e){

        }

            banco.close();

        return carro;
    }

    /**
     * Appends to the caller's list without clearing it. Entries already there stay ahead of the
     * new ones, which arrive sorted by MODELO text.
     */
    public List list(List carros){
        banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

        try {
            String sql = "SELECT * FROM " + tabela + " ";
            sql += "ORDER BY MODELO";

            Cursor cursor = banco.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    int hodometro = cursor.getInt(2);
                    boolean valor = false;
                    if (hodometro == 1) {
                        valor = true;
                    }
                    ModeloCarro carro = new ModeloCarro(cursor.getString(1), cursor.getInt(0), valor, cursor.getInt(3));
                    carros.add(carro);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }catch (Exception e){

        }

        banco.close();

        return carros;
    }


    /**
     * Returns null when no row has that ID or the query throws, so callers must check before using
     * the result.
     */
    public ModeloCarro findById(String id){
        ModeloCarro carro = null;
            banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);

            String sql = "SELECT * FROM " + tabela + " ";
            sql += "WHERE ID=?";

            try {
                Cursor cursor = banco.rawQuery(sql, new String[]{id});
                if (cursor.moveToFirst()) {
                    int hodometro = cursor.getInt(2);
                    boolean valor = false;
                    if (hodometro == 1) {
                        valor = true;
                    }
                    carro = new ModeloCarro(cursor.getString(1), cursor.getInt(0), valor, cursor.getInt(3));
                }
                cursor.close();
            }catch (Exception e){

            }
            banco.close();


        return carro;
    }

    public boolean insert(ModeloCarro carro){

        criarTabela();

        // A local, because findLast below sets the banco field to a handle of its own.
        SQLiteDatabase banco = act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        try{
            String modelo = carro.getm();


            int hodometro;
            if(carro.geto()){
                hodometro = 1;
            }else{
                hodometro = 0;
            }
            String hodometroS = String.valueOf(hodometro);

            int informacao = carro.geti();
            String informacaoS = String.valueOf(informacao);

            String[] argumentos = {modelo, hodometroS, informacaoS};
            // ID is left out, so AUTOINCREMENT assigns it and whatever getp() returns on the
            // argument is ignored here.
            String sql = "INSERT INTO " + tabela + " (MODELO, HODOMETRO, INFORMACAO) VALUES(?,?,?)";
            banco.execSQL(sql, argumentos);
            if(cadastro.equals("sim")){
                //Sincroniza o carro depois de inseri-lo no sqlite
                ModeloCarro inserted = findLast(new ModeloCarro());
                new CarSync(act).updateCar(inserted);
            }
            banco.close();
            return true;
        }catch (Exception e){
            banco.close();
            return false;
        }
    }

    /**
     * Keeps the caller's ID from getp(). If a row with that ID already exists, the primary-key
     * conflict throws and false is returned, and no sync call is made on either path.
     */
    public boolean insertWithId(ModeloCarro carro){

        criarTabela();

        banco =act.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        int id = carro.getp();
        String idS = String.valueOf(id);
        String modelo = carro.getm();

        int hodometro;
        if(carro.geto()){
            hodometro = 1;
        }else{
            hodometro = 0;
        }
        String hodometroS = String.valueOf(hodometro);

        int informacao = carro.geti();
        String informacaoS = String.valueOf(informacao);

        String[] argumentos = {idS , modelo, hodometroS, informacaoS};
        String sql = "INSERT INTO " + tabela + " (ID, MODELO, HODOMETRO, INFORMACAO) VALUES(?,?,?,?)";
        try {
            banco.execSQL(sql, argumentos);
            banco.close();
            return true;
        }catch (Exception e){
            banco.close();
            return false;
        }
    }
}
