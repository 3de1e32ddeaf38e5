/*
 * Settings screen: it keeps the registration opt-in, list ordering, light/dark mode, backup
 * actions and account removal, storing choices through AppPreferences. Two checkboxes act as a
 * yes/no pair, and three radio buttons write an ordering index of 0 to 2. Opting in is finished
 * only when onActivityResult gets request 1 back. Backup export, import and delete go to
 * DatabaseBackup. The eImportArquivo flag tells onRequestPermissionsResult which backup action to
 * reopen after request 2 is granted.
 */
package valnorix.consumodecombustivel;

import app.backup.DatabaseBackup;

import app.database.AppPreferences;

import app.sync.AuthController;

import app.fuel.ToastHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.List;

public class Configuracoes extends AppCompatActivity {

    /**
     * Set to true by ImportarBackUp and false by ExportarBackUp; ExcluirBackUp leaves it alone. It
     * is read only when permission request 2 is granted, so it must be set before the backup call
     * starts.
     */
    private Boolean eImportArquivo = false;
    /**
     * Stored registration choice, read once in onCreate; only the exact value "sim" counts as
     * opted in.
     */
    private String check_cadastro;
    private AppPreferences pref;
    private CheckBox checkSim;
    private CheckBox checkNao;
    private RadioButton radioButton0;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private TextView txtViewRegistrar;
    private AuthController authController;


    /**
     * Signs out and puts the checkbox pair and label back to the opted-out look. Called when "nao"
     * is checked and when request 1 comes back cancelled.
     */
    private void excluirDados() {

        authController.signOut();
        checkSim.setChecked(false);
        checkNao.setChecked(true);
        txtViewRegistrar.setText(getResources().getString(R.string.nao_desejo_registrar));
        txtViewRegistrar.setTextColor(Color.RED);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);
        getSupportActionBar().setTitle(getString(R.string.configuracoes));


        // Both helpers are created before any listener below is attached, because those listeners
        // use them.
        pref = new AppPreferences(this);
        authController = new AuthController(this);


        check_cadastro = pref.getRegistration();
        checkSim = findViewById(R.id.Checkbox_cadastrarSim);
        checkNao = findViewById(R.id.Checkbox_cadastrarNao);
        radioButton0 = findViewById(R.id.Radio0);
        radioButton1 = findViewById(R.id.Radio1);
        radioButton2 = findViewById(R.id.Radio2);
        txtViewRegistrar = findViewById(R.id.txtRegistrando);

        findViewById(R.id.imgbt_img_ajuda).setOnClickListener(v -> Ajuda(v));
        findViewById(R.id.link_ScreenHelp).setOnClickListener(v -> Ajuda(v));


        // Any stored value other than "sim" falls to the else branch, which rewrites the stored
        // value as "nao".
        if (check_cadastro.equals("sim")) {
            checkSim.setChecked(true);
            txtViewRegistrar.setText(getResources().getString(R.string.desejo_registrar));
            txtViewRegistrar.setTextColor(Color.GREEN);
        } else {
            checkNao.setChecked(true);
            txtViewRegistrar.setText(getResources().getString(R.string.nao_desejo_registrar));
            txtViewRegistrar.setTextColor(Color.RED);
            pref.setRegistration("nao");
        }

        checkSim.setOnClickListener(v -> {
            if ((checkSim).isChecked()) {
                // Checking "sim" only attaches the auth listener here; the opted-in display is set in
                // onActivityResult when request 1 returns RESULT_OK.
                authController.attachListener();
            }
        });

        // Only a click that leaves "nao" checked signs out; unchecking either box triggers
        // nothing.
        checkNao.setOnClickListener(v -> {
            if ((checkNao).isChecked()) {
                excluirDados();
            }
        });


        // A stored ordering outside 0 to 2 leaves all three buttons unchecked; nothing is written
        // until one is clicked.
        int ordem = pref.getOrdering();
        if (ordem == 0) {
            radioButton0.setChecked(true);
        } else if (ordem == 1) {
            radioButton1.setChecked(true);
        } else if (ordem == 2) {
            radioButton2.setChecked(true);
        }

        // Each ordering button saves its index at once and builds a ToastHelper with the "go back
        // to see it" message; this screen does not re-sort anything.
        radioButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref.setOrdering(0);
                new ToastHelper(Configuracoes.this, getResources().getString(R.string.voltar_para_exibir), Toast.LENGTH_SHORT);
            }
        });

        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref.setOrdering(1);
                new ToastHelper(Configuracoes.this, getResources().getString(R.string.voltar_para_exibir), Toast.LENGTH_SHORT);
            }
        });

        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref.setOrdering(2);
                new ToastHelper(Configuracoes.this, getResources().getString(R.string.voltar_para_exibir), Toast.LENGTH_SHORT);
            }
        });


    }


    /**
     * Backup, ImportarBackUp, ExportarBackUp, ExcluirBackUp and ExcluirConta take a View so they
     * match the click-handler signature; only Ajuda is attached in code here.
     */
    public void Backup(final View view) {
        Intent intentBack = new Intent(Configuracoes.this, BackUp.class);
        startActivity(intentBack);
    }

    public void Ajuda(final View view) {
        Intent intentAjt = new Intent(Configuracoes.this, Ajuda.class);
        startActivity(intentAjt);
    }


    public void ImportarBackUp(final View view) {
        eImportArquivo = true;
        // With the flag set first, a later grant of request 2 reopens this restore list instead of
        // the name dialog.
        new DatabaseBackup(Configuracoes.this).showRestoreList();
    }

    public void ExportarBackUp(final View view) {
        eImportArquivo = false;
        // Passing null leaves the backup name to be chosen in the dialog; the flag is cleared so a
        // later grant of request 2 reopens this dialog.
        new DatabaseBackup(Configuracoes.this).showNameDialog(null);
    }

    public void ExcluirBackUp(final View view) {
        new DatabaseBackup(Configuracoes.this).showDeleteList();
    }


    public void ExcluirConta(final View view) {
        // A fresh AuthController replaces the field from onCreate, and confirmDeleteAccount uses
        // this new one.
        authController = new AuthController(Configuracoes.this);
        final AlertDialog alertDialog = new AlertDialog.Builder(Configuracoes.this).create();

        alertDialog.setTitle("Alerta");
        alertDialog.setMessage("Alert deseja realmente excluir todos os seus dados? Essa ação não pode ser desfeita");
        // Cancel only closes the dialog; the account is removed only through the positive button.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> dismissDialog(dialog, which));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Excluir", (dialog, which) -> confirmDeleteAccount(alertDialog, dialog, which));
        alertDialog.show();

    }

    private static void dismissDialog(DialogInterface dialog, int which) {

        dialog.dismiss();
    }

    /**
     * Removes the account first, then closes the confirmation dialog.
     */
    private void confirmDeleteAccount(AlertDialog alertDialog, DialogInterface dialog, int which) {

        authController.removeAccount();
        alertDialog.dismiss();
    }

    /**
     * Builds the theme dialog with three radio buttons made at runtime, with none preselected.
     * Picking one applies the mode at once through AppCompatDelegate, saves its code and closes
     * the dialog.
     */
    public void showRadioButtonDialogEscolha_Modo_Claro_Escuro(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_radio_button_escolha_modo_claro_escuro);
        List<String> stringList = new ArrayList<>();

        stringList.add(getResources().getString(R.string.modo_dia));
        stringList.add(getResources().getString(R.string.modo_noite));
        stringList.add(getResources().getString(R.string.padrao_android));

        RadioGroup rg = dialog.findViewById(R.id.radio_group_escolha_modo_claro_escuro);
        for (int i = 0; i < stringList.size(); i++) {
            // The buttons are added in the order day, night, system default, matching the string
            // list.
            RadioButton rb = new RadioButton(this); // dynamically creating RadioButton and adding to RadioGroup.
            rb.setText(stringList.get(i));
            rg.addView(rb);
            rb.setTextSize(22);
        }

        rg.setOnCheckedChangeListener((group, checkedId) -> {
            // Scans the group's children to find the button whose id equals checkedId, then reads
            // its text.
            int childCount = group.getChildCount();
            for (int x = 0; x < childCount; x++) {
                RadioButton btn = (RadioButton) group.getChildAt(x);
                if (btn.getId() == checkedId) {
                    // Buttons are matched by their visible text, so the three strings must differ
                    // from each other. The stored mode uses MainActivity's codes: day 2 (light),
                    // night 3 (dark), Android default 1 (system).
                    if (btn.getText().toString().equals(getResources().getString(R.string.modo_dia))) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        pref.setDarkMode(2);
                        dialog.dismiss();
                    } else if (btn.getText().toString().equals(getResources().getString(R.string.modo_noite))) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        pref.setDarkMode(3);
                        dialog.dismiss();
                    } else if (btn.getText().toString().equals(getResources().getString(R.string.padrao_android))) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        pref.setDarkMode(1);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled. Result codes other than OK or CANCELED change nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                checkSim.setChecked(true);
                checkNao.setChecked(false);
                txtViewRegistrar.setText(getResources().getString(R.string.desejo_registrar));
                txtViewRegistrar.setTextColor(Color.GREEN);
                // Once the opted-in display is set, the listener attached when "sim" was clicked
                // is removed.
                authController.removeAuthListener();

            } else if (resultCode == RESULT_CANCELED) {
                new ToastHelper(Configuracoes.this, getResources().getString(R.string.erro_conta), Toast.LENGTH_LONG);
                // A cancelled result shows the account error and returns the screen to opted-out.
                excluirDados();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For request 2, an empty grantResults array counts as a denial and shows the permission
        // toast. A grant reruns the last backup action picked, as chosen by eImportArquivo.
        if (requestCode == 2) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                if (eImportArquivo) {
                    new DatabaseBackup(Configuracoes.this).showRestoreList();
                } else {
                    new DatabaseBackup(Configuracoes.this).showNameDialog(null);
                }

            } else {
                Toast.makeText(Configuracoes.this, getResources().getString(R.string.selecionar_permissao), Toast.LENGTH_SHORT).show();
            }

        }
    }

}
