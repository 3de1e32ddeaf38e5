/*
 * Shows one stored entry of a vehicle's table with its fields locked, and lets the user unlock
 * them to edit and save, or delete the entry after a confirmation dialog. onCreate reads the
 * intent extras and loads the row whose ID matches "posicao" from the SQLite table "R" + registro
 * into recs. SalvarReceita and deletarReceita both write through ReceiptStore first. When the
 * registration preference is "sim", they then mirror the change to Firebase under
 * userId/R/registro/<recs.getP()>, and both close the screen with finish(). The options menu
 * drives the flow: one item enables the fields, the other opens the delete dialog built from
 * nomear.
 */
package valnorix.consumodecombustivel;

import app.database.AppPreferences;
import app.database.ReceiptStore;
import app.fuel.DateHelper;
import app.fuel.ToastHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import valnorix.classesobjetos.Receita;

public class ReceitaIndividual extends AppCompatActivity {
    private String nomeModelo = "";

    private String userId;
    private ReceiptStore receitaDao;
    private SQLiteDatabase bd;

    /**
     * Starts empty and is replaced in onCreate by the row read from the cursor; save and delete
     * both reuse its getP() and getR() values, so they depend on onCreate having loaded it.
     */
    private Receita recs = new Receita();

    TextView tvNomeVeiculo, tvtipo;
    EditText etdata, etdescricao, etvalor;
    private AppPreferences prefs;
    /**
     * Table suffix from the intent extra "nomeTabelaConsumo"; it names the SQLite table "R" +
     * registro and the Firebase child under "R".
     */
    private String registro = "";
    private int posicao = 0;
    private DatabaseReference dbRefSalvarReceita, dbRefDeletarReceita;

    private FirebaseDatabase database;

    private String syncSetting;

    /**
     * Builds the delete-confirmation text as "getD() - getN()", then on new lines the
     * computado_receita or computado_despesa label chosen by getR(), then the valor string
     * followed by getV().
     */
    private String nomear(Receita rec) {
        String receita;

        if (rec.getR()) {
            receita = getResources().getString(R.string.computado_receita);
        }else {
            receita = getResources().getString(R.string.computado_despesa);
        }
            return rec.getD() + " - " + rec.getN() +"\n" + receita  +"\n" +getResources().getString(R.string.valor) + rec.getV();
    }
    /**
     * desabilita todos os campos da view para que nao sejam alterados
     */
    private void desabilitarCampos() {
        etdata.setEnabled(false);
        etdescricao.setEnabled(false);
        etvalor.setEnabled(false);
    }

    /**
     * Only the edit menu item calls this; onCreate leaves the fields disabled, so nothing can be
     * changed until then.
     */
    private void habilitarCampos() {
        etdata.setEnabled(true);
        etdescricao.setEnabled(true);
        etvalor.setEnabled(true);

    }

    /**
     * The neutral button dismisses and runs deletarReceita, while the negative one only dismisses
     * and shows a toast. The buttons are styled after show() because getButton returns them only
     * once the dialog has been shown.
     */
    public void showConfirmDialog(String alertTitle, final String buttonTitle, String mensagem) {
        // Create an alert builder
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog dialog = builder.create();

            TextView title = new TextView(this);
            title.setText(alertTitle);
            title.setPadding(10, 10, 10, 10);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            title.setTextSize(24);
            dialog.setCustomTitle(title);

            TextView msg = new TextView(this);
            msg.setText(mensagem);
            msg.setGravity(Gravity.LEFT);
            msg.setTextColor(Color.BLACK);
            msg.setTextSize(16);
            dialog.setView(msg);

            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, buttonTitle, (di, which) -> {
                di.dismiss();
                deletarReceita();

            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (di, which) -> {
                di.dismiss();
                new ToastHelper(ReceitaIndividual.this, getResources().getString(R.string.canceled), Toast.LENGTH_LONG);

            });
            // here i dont need it so i create it as a local
            Dialog diagNoTitle = new Dialog(getApplicationContext());


            dialog.show();
            Button okButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL); // button_neutral refer to "OK" button

            LinearLayout.LayoutParams neutralButtonLL = (LinearLayout.LayoutParams) okButton.getLayoutParams();
            neutralButtonLL.gravity = Gravity.FILL_HORIZONTAL;
            okButton.setPadding(50, 10, 10, 10);   // Set Padding for the button text
            okButton.setTextColor(Color.BLUE);
            okButton.setLayoutParams(neutralButtonLL);

            Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE); // button_negative refer to "CANCEL" button
            LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
            negativeButtonLL.gravity = Gravity.FILL_HORIZONTAL;
            cancelButton.setTextColor(Color.RED);
            cancelButton.setLayoutParams(negativeButtonLL);
        }
    }

    /**
     * Removes the local row first, then clears the matching Firebase node by setting it to null;
     * with sync off only the local row goes. finish() returns to the list either way.
     */
    private void deletarReceita() {
        receitaDao.delete(registro, recs);
        if (syncSetting.equals("sim")) {
            dbRefDeletarReceita = database.getReference(userId).child("R").child(registro).child(Integer.toString(recs.getP()));
            dbRefDeletarReceita.setValue(null);
        }
        finish();

    }
    /**
     * Commas become dots, so "12,50" parses as 12.5; empty or unparsable text yields 0, which
     * SalvarReceita rejects as a missing value.
     */
    private double parseNumber(EditText editText) {
        double number = 0;
        try {
            number = Double.parseDouble(editText.getText().toString().replace(",",".").replace(",","."));
        }catch (Exception e) {
            // valor invalido fica 0
        }
        return number;
    }

    /**
     * Validation runs value first, then date, showing one toast and staying on screen on the first
     * failure. An empty description is stored as a single space. The rebuilt entry keeps the
     * original getP() and getR(), so only date, description and value can change. The Firebase
     * path "registro/P" passed as one child addresses the same node deletarReceita clears.
     */
    public void SalvarReceita(View view) {
        String data;
        double valorReceita = parseNumber(etvalor);

        data = new DateHelper(this).parseDate(etdata.getText().toString());
        String nome = etdescricao.getText().toString();
        if (valorReceita == 0) {
            new ToastHelper(this, getResources().getString(R.string.message_alert_value), Toast.LENGTH_SHORT);
        } else {
            // parseDate signals an unreadable date by returning an empty string.
            if (data.equals("")) {
                new ToastHelper(this, getResources().getString(R.string.message_alert_date), Toast.LENGTH_SHORT);
            } else {
                if (nome.equals("")) {
                    nome = " ";
                }
                Receita receitaAtualizada = new Receita(recs.getP(), data, nome, valorReceita, recs.getR());
                receitaDao.update(registro, receitaAtualizada);

                if (syncSetting.equals("sim")) {
                    dbRefSalvarReceita = database.getReference(userId).child("R").child(registro + "/" + Integer.toString(receitaAtualizada.getP()));
                    dbRefSalvarReceita.setValue(receitaAtualizada);
                }
                finish();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_receita_individual);

        //busca as informacoes da intent e transfere para os campos correspondentes

        Intent intent = getIntent();
        nomeModelo = intent.getStringExtra("veiculo");
        posicao = intent.getIntExtra("posicao", 0);
        // This value is replaced further down by the user id stored in preferences, before
        // anything reads it.
        userId = intent.getStringExtra("userId");
        registro = intent.getStringExtra("nomeTabelaConsumo");


        tvNomeVeiculo = findViewById(R.id.tvNomeVeiculo);
        tvtipo = findViewById(R.id.tvTipo);

        etdata = findViewById(R.id.etData);
        etdescricao = findViewById(R.id.etnome);
        etvalor = findViewById(R.id.etValor);


        tvNomeVeiculo.setText(nomeModelo);
        receitaDao = new ReceiptStore(this);
        bd = this.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        // The row is selected by the bound ID parameter, while the table name comes from the
        // intent's registro.
        Cursor cursor = bd.rawQuery("SELECT * FROM R" + registro + " WHERE ID = ?", new String[]{String.valueOf(posicao)});
        // The cursor and database are closed right after mapping, because every later write goes
        // through receitaDao instead of this handle.
        recs = receitaDao.fromCursor(recs, cursor);
        cursor.close();
        bd.close();

        prefs = new AppPreferences(this);
        // Only "sim" turns on the Firebase mirroring in save and delete.
        syncSetting = prefs.getRegistration();
        userId = prefs.getUserUid();
        database = FirebaseDatabase.getInstance();

        // The type label and color follow getR(): blue computado_receita when true, red
        // computado_despesa otherwise.
        if (recs.getR()) {
            tvtipo.setText(getResources().getString(R.string.computado_receita));
            tvtipo.setTextColor(Color.BLUE);
        }else {
            tvtipo.setText(getResources().getString(R.string.computado_despesa));
            tvtipo.setTextColor(Color.RED);
        }

        DateHelper dt = new DateHelper(this);
        etdata.setText(dt.toDisplayDate(recs.getD()));
        etdescricao.setText(recs.getN());
        // The value shows with two decimals, e.g. 12.5 becomes "12.50"; a locale that writes
        // "12,50" still parses back, because parseNumber swaps commas for dots.
        etvalor.setText(String.format("%.2f", recs.getV()));
        desabilitarCampos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_receita, menu);

        ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.baseline_local_gas_station_white_24);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            // Deletion always goes through the confirmation dialog, whose message is the entry
            // summary from nomear.
            case R.id.menu_excluir_receita:
                String text = nomear(recs);
                showConfirmDialog(getString(R.string.deletar_receita), getString(R.string.deletar_), text);
                return true;
            case R.id.menu_edit_registro:
                habilitarCampos();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
