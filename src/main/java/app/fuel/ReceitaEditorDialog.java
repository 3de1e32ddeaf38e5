/*
 * Shows an AlertDialog for adding, changing or deleting a Receita tied to a car, with a second
 * confirmation dialog before anything is written. showDialog fills the form, and loadModels fills
 * a sorted car spinner whose selection sets selectedCarroId. The save button runs save, which
 * validates the input and opens showConfirmDialog. On confirmation the record is inserted, updated
 * or deleted through ReceiptStore under selectedCarroId, and the Receitas activity is told to
 * refresh. editingRecord, set by showDialog, decides between insert and update and is the record
 * deleted, so showDialog must run before save or the confirmation.
 */
package app.fuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.ReceiptStore;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.classesobjetos.Receita;
import valnorix.consumodecombustivel.R;
import valnorix.consumodecombustivel.Receitas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReceitaEditorDialog {

    private Activity activity;
    private AlertDialog dialog;
    private SQLiteDatabase database;
    private EditText dateField, nameField, valueField;
    private RadioButton receivedRadio, pendingRadio;
    private Button saveButton, cancelButton;
    private Spinner carSpinner;
    private ImageView deleteButton;
    private String registration;
    private String userUid;
    private ReceiptStore receitaStore;
    private CarStore carroStore;
    private AppPreferences preferences;

    // Tracks the record being edited; null signals a new record
    private Receita editingRecord;
    /**
     * The model name passed to showDialog; it preselects the spinner and is handed back to
     * Receitas when refreshing.
     */
    private String selectedModel;
    private ArrayAdapter modelAdapter;

    // Internal model list managed by this class
    private List carros = new ArrayList();
    private String selectedModelKey = "";
    /**
     * String form of the selected car's getp(); it is the key ReceiptStore receives for insert,
     * update and delete, and stays empty until the spinner reports a selection.
     */
    private String selectedCarroId = "";

    public ReceitaEditorDialog(Activity activity) {
        this.activity = activity;
        this.preferences = new AppPreferences(activity);
        this.registration = preferences.getRegistration();
        this.userUid = preferences.getUserUid();
        this.receitaStore = new ReceiptStore(activity);
        this.carroStore = new CarStore(activity);
        // Mode 0 opens the "banco" database as app-private, and creates it if it does not exist.
        // Nothing here reads through this handle, so it is closed at once.
        this.database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        this.database.close();
    }

    // Loads the car list and populates the spinner with sorted model names
    private void loadModels() {
        // The list is cleared and refilled from CarStore on each call, so reopening the dialog
        // shows the current cars.
        carros.clear();
        carros = carroStore.list(carros);
        sortByModel(carros);

        ArrayList<String> modelNames = new ArrayList<>();
        modelNames.clear();

        // Skip filling the names when the store returned no list
        if (carros != null) {
            for (int i = 0; i < carros.size(); i++) {
                modelNames.add(((ModeloCarro) carros.get(i)).getm());
            }
        }

        // The adapter holds only names, so the listener below maps a selected name back to a
        // ModeloCarro by searching carros.
        modelAdapter = new ArrayAdapter(this.activity, R.layout.simple_spinner_dropdown_item_custom, modelNames);
        modelAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_custom);
        carSpinner.setAdapter(modelAdapter);

        if (selectedModel != null) {
            // getPosition compares with equals, so the preselected name must match a stored model
            // exactly.
            carSpinner.setSelection(modelAdapter.getPosition(selectedModel));
        }

        carSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // selectedCarroId is set only in this handler, so it reflects the most recent
                // selection the spinner reported.
                selectedModelKey = sanitizeModelName(carSpinner.getSelectedItem().toString());
                ModeloCarro modeloCarro = new ModeloCarro();
                // If two cars share a name, the last one in sorted order wins; if none matches,
                // selectedCarroId keeps its previous value.
                for (int i = 0; i < carros.size(); i++) {
                    if (((ModeloCarro) carros.get(i)).getm().equals(carSpinner.getSelectedItem().toString())) {
                        modeloCarro = (ModeloCarro) carros.get(i);
                        selectedCarroId = String.valueOf(modeloCarro.getp());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    // Sorts a list of ModeloCarro objects alphabetically by model name
    private void sortByModel(List list) {
        // String.compareTo is case-sensitive, so 'Zafira' sorts before 'astra'.
        Collections.sort(list, new Comparator() {
            public int compareModels(ModeloCarro carro, ModeloCarro other) {
                return carro.getm().compareTo(other.getm());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareModels((ModeloCarro) o1, (ModeloCarro) o2);
            }
        });
    }

    // Builds the human-readable confirmation message for save/delete
    private String buildDescription(Receita receita) {
        // For a paid record named Frete with value 150.0, the result is its date, " - Frete", the
        // paid label on a new line, then the value label followed by 150.0. The value is appended
        // as a raw double, not rounded to two places.
        String status = receita.getR()
                ? activity.getString(R.string.txtPago)
                : activity.getString(R.string.txtTbaixado);

        return receita.getD()
                + " - " + receita.getN()
                + "\n" + status
                + "\n" + activity.getString(R.string.txtValorTrava)
                + receita.getV();
    }

    // Persists the record to the database
    private void saveReceita(Receita receita) {
        // editingRecord, not the argument, decides between insert and update; the argument carries
        // the entered fields.
        if (editingRecord != null) {
            receitaStore.update(selectedCarroId, receita);
        } else {
            receitaStore.insert(selectedCarroId, receita);
        }
        // The spinner's text is stored as the selected vehicle after either write.
        preferences.setSelectedVehicle(carSpinner.getSelectedItem().toString());
    }

    // Safely parses the value field, returning 0.0 if the field is empty or invalid
    private double parseValue(EditText valueField) {
        try {
            // Commas become dots first, so "12,50" parses to 12.5, while "1.234,56" becomes
            // "1.234.56" and falls back to 0.0.
            return Double.parseDouble(valueField.getText().toString().replace(",", "."));
        } catch (Exception e) {
            return 0.0;
        }
    }

    public void showDialog(final Receita receita, String carModel) {
        // Both fields are overwritten on every call, so one instance can be reused for different
        // records.
        editingRecord = receita;
        selectedModel = carModel;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.receita_adicionar, null);
        builder.setView(dialogView);

        carSpinner   = dialogView.findViewById(R.id.spinnerCar);
        dateField    = dialogView.findViewById(R.id.editDate);
        nameField    = dialogView.findViewById(R.id.editName);
        valueField   = dialogView.findViewById(R.id.editValor);
        receivedRadio = dialogView.findViewById(R.id.radioRecebido);
        pendingRadio  = dialogView.findViewById(R.id.radioPendente);
        saveButton   = dialogView.findViewById(R.id.editSalvar);
        cancelButton = dialogView.findViewById(R.id.editCancelar);
        deleteButton = dialogView.findViewById(R.id.editApagar);

        if (receita != null) {
            builder.setTitle(activity.getString(R.string.txtAlterar));
            DateHelper dateHelper = new DateHelper(this.activity);
            dateField.setText(dateHelper.toDisplayDate(receita.getD()));
            nameField.setText(receita.getN());
            // %.2f follows the default locale, so a device using decimal commas shows "12,50",
            // which parseValue turns back into 12.5.
            valueField.setText(String.format("%.2f", receita.getV()));

            if (receita.getR()) {
                receivedRadio.setChecked(true);
            } else {
                pendingRadio.setChecked(true);
            }

            // Delete is offered only for an existing record; it opens the confirmation with action
            // 2.
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showConfirmDialog(activity.getString(R.string.txtTitleCuidado),
                            activity.getString(R.string.txtApagar), buildDescription(receita),
                            receita, 2);
                }
            });

            // Disable the car picker in edit mode
            carSpinner.setEnabled(false);

        } else {
            builder.setTitle(activity.getString(R.string.txtAdicionar));
            DateHelper dateHelper = new DateHelper(this.activity);
            dateField.setText(dateHelper.getTodayDisplay());
        }

        // Must run after carSpinner is found; in edit mode the preselected model keeps the record
        // on its own car, since the spinner cannot be changed.
        loadModels();

        dialog = builder.create();

        // The save button does not close the form; only a confirmed action or cancel dismisses it.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * action 1 stores the passed receita; action 2 deletes editingRecord, which is the same object
     * showDialog passes here.
     */
    public void showConfirmDialog(String title, String buttonText, String description,
                                   final Receita receita, final int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(title);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.confirm_save_consumo, null);
        builder.setView(dialogView);

        TextView descText    = dialogView.findViewById(R.id.textoConfirma);
        Button confirmButton = dialogView.findViewById(R.id.confirmSim);
        Button cancelButton  = dialogView.findViewById(R.id.confirmNao);

        descText.setText(description);
        final AlertDialog confirmDialog = builder.create();
        confirmButton.setText(buttonText);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The refresh after this block runs for every action value and requires the host
                // activity to be a Receitas, or the cast fails.
                if (action == 1) {
                    // Confirm save
                    saveReceita(receita);
                    confirmDialog.dismiss();
                    // Both the confirmation and the editor close once the record is written.
                    dialog.dismiss();
                } else if (action == 2) {
                    // Confirm delete
                    receitaStore.delete(selectedCarroId, editingRecord);
                    confirmDialog.dismiss();
                    dialog.dismiss();
                }
                ((Receitas) activity).refreshAfterSave(selectedModel);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    // Validates input then delegates to the confirmation dialog
    public void save() {
        // Checks run in a fixed order: car first, then value, then date, then the name fallback.
        double value   = parseValue(valueField);
        DateHelper dateHelper = new DateHelper(this.activity);
        String date    = dateHelper.parseDate(dateField.getText().toString());
        String name    = nameField.getText().toString();

        // With no car in the store the spinner is empty, and there is no car to keep the record.
        if (carSpinner.getSelectedItem() == null) {
            new ToastHelper(this.activity, this.activity.getString(R.string.registre_carro), Toast.LENGTH_SHORT);
            return;
        }

        // Zero and unparsable input both arrive here as 0.0 and are refused; negative amounts
        // pass.
        if (value == 0.0) {
            new ToastHelper(this.activity, this.activity.getString(R.string.txtValorRecebido), Toast.LENGTH_SHORT);
            return;
        }

        // Only emptiness is checked; the string parseDate returns is stored as the record's date.
        if (date.equals("")) {
            new ToastHelper(this.activity, this.activity.getString(R.string.txtDataRecebido), Toast.LENGTH_SHORT);
            return;
        }

        if (name.equals("")) {
            name = " "; // Save with a blank space instead of an empty string
        }

        // If neither radio button is checked, the record is saved as not received.
        boolean paid = receivedRadio.isChecked();

        if (editingRecord != null) {
            // An edit keeps the original getP(); a new record passes 0 instead.
            Receita receita = new Receita(editingRecord.getP(), date, name, value, paid);
            showConfirmDialog(this.activity.getString(R.string.txtTitleConfirmarSave),
                    this.activity.getString(R.string.txtSalvar), buildDescription(receita),
                    receita, 1);
        } else {
            Receita receita = new Receita(0, date, name, value, paid);
            showConfirmDialog(this.activity.getString(R.string.txtTitleConfirmarSave),
                    this.activity.getString(R.string.txtSalvar), buildDescription(receita),
                    receita, 1);
        }
    }

    // Strips the characters . # $ [ ] from the name
    public String sanitizeModelName(String name) {
        // For example "Gol 1.0 #2" becomes "Gol 10 2"; every other character, spaces included, is
        // kept.
        return name.replace(".", "")
                .replace("#", "")
                .replace("$", "")
                .replace("[", "")
                .replace("]", "");
    }
}
