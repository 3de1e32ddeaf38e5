/*
 * Shows an AlertDialog that creates or edits a maintenance record for one car model, then saves,
 * deletes or shares it through MaintenanceStore. showEditor inflates the form and fills the model
 * spinner from CarStore. When it is given a record, it calls fillForm to unpack the record's
 * slash-separated check-box string into the form. The save button runs saveForm, which packs the
 * form back into that string, builds a FuelRecord and opens showConfirm. Only confirming there
 * reaches saveRecord or deleteRecord, which write under selectedId and then refresh the calling
 * activity through returnToCaller.
 */
package app.fuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.MaintenanceStore;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.consumodecombustivel.Manutencao;
import valnorix.consumodecombustivel.R;
import valnorix.consumodecombustivel.Relatorios;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Editor for one maintenance-style record of a car model: fourteen check boxes, notes, mileage,
 * amount and date. Records are stored in MaintenanceStore under selectedId, which comes from the model
 * picked in the spinner.
 */
public class MaintenanceRecordDialog {
    private AlertDialog dialog;
    private Activity activity;
    /**
     * Holds the ModeloCarro objects behind the spinner, sorted by name, so that a spinner name can
     * be matched back to its model in onItemSelected.
     */
    private List models = new ArrayList();
    private Spinner modelSpinner;
    private ArrayAdapter modelAdapter;
    /**
     * Null while creating a new record and set while editing one; saveRecord uses it to choose
     * update over insert, and deleteRecord passes it as the record to remove.
     */
    private FuelRecord currentRecord;
    private String selectedModel;
    /**
     * Set only by the spinner listener from the matched model's getp(); both the store write and
     * the delete use whatever value it holds at that moment.
     */
    private String selectedId;
    /**
     * Set from the selected model's geti() and used only to pick the unit label shown next to the
     * mileage field.
     */
    private int selectedKind = 0;

    /**
     * The fourteen boxes map onto the stored string: boxes 1 to 9 are fields 0 to 8, and boxes 10
     * to 14 are fields 10 to 14, around the notes at field 9.
     */
    private CheckBox optionBox1;
    private CheckBox optionBox2;
    private CheckBox optionBox3;
    private CheckBox optionBox4;
    private CheckBox optionBox5;
    private CheckBox optionBox6;
    private CheckBox optionBox7;
    private CheckBox optionBox8;
    private CheckBox optionBox9;
    private CheckBox optionBox10;
    private CheckBox optionBox11;
    private CheckBox optionBox12;
    private CheckBox optionBox13;
    private CheckBox optionBox14;

    private EditText mileageInput;
    private EditText amountInput;
    private EditText notesInput;
    private TextView descriptionView;
    private EditText dateInput;

    private Button saveButton;
    private Button cancelButton;

    private ImageView shareView;

    private String registration;
    private String userUid;
    private AppPreferences prefs;
    private CarStore modelStore;
    private MaintenanceStore recordStore;

    /**
     * Reads the preferences and opens both stores once, so every dialog shown by this instance
     * shares them.
     */
    public MaintenanceRecordDialog(Activity activity) {
        this.activity = activity;
        prefs = new AppPreferences(activity);
        registration = prefs.getRegistration();
        userUid = prefs.getUserUid();
        modelStore = new CarStore(activity);
        recordStore = new MaintenanceStore(activity);
    }

    /**
     * Rebuilds the spinner from the store: it loads the models, sorts them by name, copies their
     * names into a new adapter and, when showEditor was given a model name, preselects that name.
     */
    private void loadModels() {
        models.clear();
        models = modelStore.list(models);
        sortModels(models);
        List<String> modelNames = new ArrayList<String>();
        modelNames.clear();
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                ModeloCarro carro = (ModeloCarro) models.get(i);
                modelNames.add(carro.getm());
            }
        }
        modelAdapter = new ArrayAdapter(this.activity, R.layout.simple_spinner_item, modelNames);
        modelAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        modelSpinner.setAdapter(modelAdapter);
        // ArrayAdapter.getPosition looks up the name by equals, so selectedModel must match a
        // model's getm() text exactly to be preselected.
        if (selectedModel != null) {
            int position = modelAdapter.getPosition(selectedModel);
            modelSpinner.setSelection(position);
        }
    }

    /**
     * Orders models by getm() using String.compareTo, so the order is case-sensitive: "Zeta" comes
     * before "alpha".
     */
    private void sortModels(List<ModeloCarro> modelList) {
        Collections.sort(modelList, new Comparator<ModeloCarro>() {
            public int compare(ModeloCarro o1, ModeloCarro o2) {
                return o1.getm().compareTo(o2.getm());
            }
        });
    }

    /**
     * Refreshes the screen that opened the dialog, chosen by the activity's class name. Manutencao
     * reloads and reselects the current spinner model, Relatorios redraws its report, and
     * RelatorioManutencao or any other activity gets no refresh.
     */
    private void returnToCaller() {
        if (activity.getLocalClassName().equals("Manutencao")) {
            ((Manutencao) activity).refreshAndSelect(modelSpinner.getSelectedItem().toString());
        } else if (!activity.getLocalClassName().equals("RelatorioManutencao")) {
            if (activity.getLocalClassName().equals("Relatorios")) {
                ((Relatorios) activity).refreshReport();
            }
        }
    }

    /**
     * Copies currentRecord into the form; it must run after the views are bound and the spinner is
     * loaded.
     */
    private void fillForm() {
        // Both numbers are formatted with the default locale, so an amount of 3.5 may show as
        // "3,50"; saveForm turns commas back into dots, so the text parses again.
        mileageInput.setText(String.format("%.0f", currentRecord.getDistance()));
        DateHelper dateHelper = new DateHelper(activity);
        dateInput.setText(dateHelper.toDisplayDate(currentRecord.getDate()));
        amountInput.setText(String.format("%.2f", currentRecord.getUnitPrice()));
        // The spinner is locked while editing, so the record stays under the model it was loaded
        // with.
        modelSpinner.setEnabled(false);

        // Stored as slash-separated fields: "t" marks a checked box, field 9 holds the notes
        String option1;
        String option0;
        String option3;
        String option2;
        String option5;
        String option4;
        String option7;
        String option6;
        String option9;
        String option8;
        String notes;
        String option11;
        String option10;
        String option13;
        String option12;
        // Box 1 and box 10 checked with notes "a/b" gives "t/////////a/b/t/////", which splits
        // into 16 parts with "a/b" at index 9. A shorter stored string gives fewer parts.
        String[] parts = FuelSummaryBuilder.splitFields(currentRecord.getFuel());
        // Each field is read by index in its own try. When an index is past the end of the array,
        // or any other exception occurs, that field and every later one become "". For example, a
        // 5-part array fills option0 to option4 and blanks the rest, including the notes.
        try {
            option0 = parts[0];
        } catch (Exception e) {
            option0 = "";
            option1 = "";
            option2 = "";
            option3 = "";
            option4 = "";
            option5 = "";
            option6 = "";
            option7 = "";
            option8 = "";
            notes = "";
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option1 = parts[1];
        } catch (Exception e) {
            option1 = "";
            option2 = "";
            option3 = "";
            option4 = "";
            option5 = "";
            option6 = "";
            option7 = "";
            option8 = "";
            notes = "";
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option2 = parts[2];
        } catch (Exception e) {
            option2 = "";
            option3 = "";
            option4 = "";
            option5 = "";
            option6 = "";
            option7 = "";
            option8 = "";
            notes = "";
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option3 = parts[3];
        } catch (Exception e) {
            option3 = "";
            option4 = "";
            option5 = "";
            option6 = "";
            option7 = "";
            option8 = "";
            notes = "";
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option4 = parts[4];
        } catch (Exception e) {
            option4 = "";
            option5 = "";
            option6 = "";
            option7 = "";
            option8 = "";
            notes = "";
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option5 = parts[5];
        } catch (Exception e) {
            option5 = "";
            option6 = "";
            option7 = "";
            option8 = "";
            notes = "";
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option6 = parts[6];
        } catch (Exception e) {
            option6 = "";
            option7 = "";
            option8 = "";
            notes = "";
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option7 = parts[7];
        } catch (Exception e) {
            option7 = "";
            option8 = "";
            notes = "";
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option8 = parts[8];
        } catch (Exception e) {
            option8 = "";
            notes = "";
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            notes = parts[9];
        } catch (Exception e) {
            notes = "";
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option9 = parts[10];
        } catch (Exception e) {
            option9 = "";
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option10 = parts[11];
        } catch (Exception e) {
            option10 = "";
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option11 = parts[12];
        } catch (Exception e) {
            option11 = "";
            option12 = "";
            option13 = "";
        }
        try {
            option12 = parts[13];
        } catch (Exception e) {
            option12 = "";
            option13 = "";
        }
        try {
            option13 = parts[14];
        } catch (Exception e) {
            option13 = "";
        }

        // Boxes are only ever checked here, never unchecked, which relies on the freshly inflated
        // layout's initial state for the rest.
        if (option0.equals("t")) {
            optionBox1.setChecked(true);
        }
        if (option1.equals("t")) {
            optionBox2.setChecked(true);
        }
        if (option2.equals("t")) {
            optionBox3.setChecked(true);
        }
        if (option3.equals("t")) {
            optionBox4.setChecked(true);
        }
        if (option4.equals("t")) {
            optionBox5.setChecked(true);
        }
        if (option5.equals("t")) {
            optionBox6.setChecked(true);
        }
        if (option6.equals("t")) {
            optionBox7.setChecked(true);
        }
        if (option7.equals("t")) {
            optionBox8.setChecked(true);
        }
        if (option8.equals("t")) {
            optionBox9.setChecked(true);
        }
        // The notes field is filled only when field 9 holds text, so the layout's initial text
        // stays for records without notes.
        if (!notes.equals("")) {
            notesInput.setText(notes);
        }
        if (option9.equals("t")) {
            optionBox10.setChecked(true);
        }
        if (option10.equals("t")) {
            optionBox11.setChecked(true);
        }
        if (option11.equals("t")) {
            optionBox12.setChecked(true);
        }
        if (option12.equals("t")) {
            optionBox13.setChecked(true);
        }
        if (option13.equals("t")) {
            optionBox14.setChecked(true);
        }
    }

    /**
     * The record's existence, not the argument, decides between update and insert. When editing,
     * the new FuelRecord built by saveForm replaces the old one under selectedId.
     */
    private void saveRecord(FuelRecord consumption) {
        if (currentRecord != null) {
            recordStore.update(selectedId, consumption);
        } else {
            recordStore.insert(selectedId, consumption);
        }
        returnToCaller();
        new ToastHelper(this.activity, this.activity.getString(R.string.operacao_realizada_com_sucesso), Toast.LENGTH_LONG);
    }

    /**
     * Builds and shows the editor. A non-null consumption means edit mode, which sets the title,
     * fills the form, shows the share icon and makes save update instead of insert.
     */
    public void showEditor(final FuelRecord consumption, String model) {
        selectedModel = model;
        currentRecord = consumption;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        View inflated = layoutInflater.inflate(R.layout.custom_maintenance, null);
        builder.setView(inflated);
        if (consumption != null) {
            builder.setTitle(this.activity.getString(R.string.managealteramanut));
        } else {
            builder.setTitle(this.activity.getString(R.string.registermanut));
        }
        dialog = builder.create();
        modelSpinner = (Spinner) inflated.findViewById(R.id.modelselector);
        optionBox1 = (CheckBox) inflated.findViewById(R.id.box1);
        optionBox2 = (CheckBox) inflated.findViewById(R.id.box2);
        optionBox3 = (CheckBox) inflated.findViewById(R.id.box3);
        optionBox4 = (CheckBox) inflated.findViewById(R.id.box4);
        optionBox5 = (CheckBox) inflated.findViewById(R.id.box5);
        optionBox6 = (CheckBox) inflated.findViewById(R.id.box6);
        optionBox7 = (CheckBox) inflated.findViewById(R.id.box7);
        optionBox8 = (CheckBox) inflated.findViewById(R.id.box8);
        optionBox9 = (CheckBox) inflated.findViewById(R.id.box9);
        optionBox10 = (CheckBox) inflated.findViewById(R.id.box10);
        optionBox11 = (CheckBox) inflated.findViewById(R.id.box11);
        optionBox12 = (CheckBox) inflated.findViewById(R.id.box12);
        optionBox13 = (CheckBox) inflated.findViewById(R.id.box13);
        optionBox14 = (CheckBox) inflated.findViewById(R.id.box14);
        mileageInput = (EditText) inflated.findViewById(R.id.getodometro);
        amountInput = (EditText) inflated.findViewById(R.id.getvalor);
        notesInput = (EditText) inflated.findViewById(R.id.getobservacoes);
        descriptionView = (TextView) inflated.findViewById(R.id.descriptionkm);
        dateInput = (EditText) inflated.findViewById(R.id.getdrt);
        saveButton = (Button) inflated.findViewById(R.id.bt_confirm);
        cancelButton = (Button) inflated.findViewById(R.id.bt_cancel);
        shareView = (ImageView) inflated.findViewById(R.id.btshare);
        DateHelper dateHelper = new DateHelper(this.activity.getApplicationContext());
        // Today's date is the default; in edit mode fillForm later replaces it with the record's
        // date.
        dateInput.setText(dateHelper.getTodayDisplay());
        // The models are loaded before the listener is attached. Android's Spinner reports its
        // current selection to a newly set listener when it is laid out, and that report is what
        // sets selectedId and the unit label.
        loadModels();

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                ModeloCarro carro = new ModeloCarro();
                // Scans every model and does not stop at the first match, so when two models share
                // a name, the last one in sorted order supplies selectedKind and selectedId.
                for (int i = 0; i < models.size(); i++) {
                    carro = (ModeloCarro) models.get(i);
                    if (carro.getm().equals(modelSpinner.getSelectedItem().toString())) {
                        selectedKind = carro.geti();
                        // The unit label depends on the model's type
                        switch (selectedKind) {
                            case 0:
                                descriptionView.setText(activity.getString(R.string.km));
                                break;
                            case 1:
                                descriptionView.setText(activity.getString(R.string.milhas));
                                break;
                            case 2:
                                descriptionView.setText(activity.getString(R.string.milhas));
                                break;
                            case 3:
                                descriptionView.setText(activity.getString(R.string.milhas));
                                break;
                            case 4:
                                descriptionView.setText(activity.getString(R.string.horas));
                                break;
                            case 5:
                                descriptionView.setText(activity.getString(R.string.horas));
                                break;
                            default:
                                descriptionView.setText(activity.getString(R.string.km));
                                break;
                        }
                        selectedId = String.valueOf(carro.getp());
                    }
                }
            }

            public void onNothingSelected(AdapterView parent) {
            }
        });
        if (consumption != null) {
            fillForm();
            // The share icon is shown only for an existing record.
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Builds a summary from the record as stored, not from the current form, and
                    // passes it to showConfirm with action 2.
                    FuelSummaryBuilder summaryBuilder = new FuelSummaryBuilder(consumption, activity);
                    String mensagem = activity.getString(R.string.veiculo) + modelSpinner.getSelectedItem().toString() + "\n" + summaryBuilder.buildSummaryText();
                    showConfirm(activity.getString(R.string.sharerecord), activity.getString(R.string.compartilhar), mensagem, consumption, 2);
                }
            });
        }
        // Saving does not write at once: saveForm validates the input and then asks for
        // confirmation.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveForm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a second dialog with the given title, button text and message. Confirming first
     * dismisses the editor. Action 1 then stores the passed record through saveRecord, and action
     * 2 calls deleteRecord for currentRecord; with any other value, only the editor closes. Cancel
     * closes just this dialog and leaves the editor open.
     */
    public void showConfirm(String title, String buttonText, String text, final FuelRecord consumption, final int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(title);
        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        View inflated = layoutInflater.inflate(R.layout.custom_alert_dialog, null);
        builder.setView(inflated);
        TextView messageView = (TextView) inflated.findViewById(R.id.message);
        Button confirmButton = (Button) inflated.findViewById(R.id.bt_confirm);
        Button cancelButton = (Button) inflated.findViewById(R.id.bt_cancel);
        messageView.setText(text);
        // Created as a final local so the confirm listener can close this dialog, while the editor
        // is reached through the dialog field.
        final AlertDialog confirmDialog = builder.create();
        confirmButton.setText(buttonText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (action == 1) {
                    saveRecord(consumption);
                    confirmDialog.dismiss();
                    dialog.dismiss();
                } else if (action == 2) {
                    deleteRecord();
                    confirmDialog.dismiss();
                    dialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Reads the form, rejects a form with nothing entered or with a date that does not parse, and
     * builds a FuelRecord. It then only shows it for confirmation; the record is written later, by
     * showConfirm's action 1.
     */
    public void saveForm() {
        double mileage = 0.0d;
        double amount = 0.0d;
        String mileageText = mileageInput.getText().toString();
        String amountText = amountInput.getText().toString();
        String notes = notesInput.getText().toString();
        // Comma decimals are accepted by turning them into dots, so "12,5" parses as 12.5.
        String mileageFormatted = mileageText.replace(",", ".");
        String amountFormatted = amountText.replace(",", ".");

        // Empty text, or a lone "." left over from a lone comma, counts as 0 instead of being
        // parsed.
        if (!mileageFormatted.equals("") && !mileageFormatted.equals(".")) {
            mileage = Double.parseDouble(mileageFormatted);
        }
        if (!amountFormatted.equals("") && !amountFormatted.equals(".")) {
            amount = Double.parseDouble(amountFormatted);
        }

        // Each of boxes 1 to 9 adds "t/" when checked and "/" when not, so this part always holds
        // nine separators.
        String fuel = "";
        if (optionBox1.isChecked()) {
            fuel = fuel + "t/";
        } else {
            fuel = fuel + "/";
        }
        if (optionBox2.isChecked()) {
            fuel = fuel + "t/";
        } else {
            fuel = fuel + "/";
        }
        if (optionBox3.isChecked()) {
            fuel = fuel + "t/";
        } else {
            fuel = fuel + "/";
        }
        if (optionBox4.isChecked()) {
            fuel = fuel + "t/";
        } else {
            fuel = fuel + "/";
        }
        if (optionBox5.isChecked()) {
            fuel = fuel + "t/";
        } else {
            fuel = fuel + "/";
        }
        if (optionBox6.isChecked()) {
            fuel = fuel + "t/";
        } else {
            fuel = fuel + "/";
        }
        if (optionBox7.isChecked()) {
            fuel = fuel + "t/";
        } else {
            fuel = fuel + "/";
        }
        if (optionBox8.isChecked()) {
            fuel = fuel + "t/";
        } else {
            fuel = fuel + "/";
        }
        if (optionBox9.isChecked()) {
            fuel = fuel + "t/";
        } else {
            fuel = fuel + "/";
        }
        // The raw notes text goes in unescaped as field 9, followed by one separator and then five
        // more box fields.
        fuel = fuel + notes;
        String fuel2 = fuel + "/";
        if (optionBox10.isChecked()) {
            fuel2 = fuel2 + "t/";
        } else {
            fuel2 = fuel2 + "/";
        }
        if (optionBox11.isChecked()) {
            fuel2 = fuel2 + "t/";
        } else {
            fuel2 = fuel2 + "/";
        }
        if (optionBox12.isChecked()) {
            fuel2 = fuel2 + "t/";
        } else {
            fuel2 = fuel2 + "/";
        }
        if (optionBox13.isChecked()) {
            fuel2 = fuel2 + "t/";
        } else {
            fuel2 = fuel2 + "/";
        }
        if (optionBox14.isChecked()) {
            fuel2 = fuel2 + "t/";
        } else {
            fuel2 = fuel2 + "/";
        }

        // No box checked and no notes leaves only the fifteen separators
        if (fuel2.equals("///////////////") && (notes.equals("") || notes.equals(".") || notes.equals(",")) && amount == 0.0d && mileage == 0.0d) {
            new ToastHelper(this.activity, this.activity.getString(R.string.nadaregistrado), Toast.LENGTH_LONG);
            return;
        }

        // The cleaned name is used only in the confirmation text; the record itself is keyed by
        // selectedId.
        String model = sanitizeModel(modelSpinner.getSelectedItem().toString());
        DateHelper dateHelper = new DateHelper(activity);
        // parseDate returning "" means the typed date was not accepted, and the save stops with a
        // warning.
        String date = dateHelper.parseDate(dateInput.getText().toString());

        if (date.equals("")) {
            new ToastHelper(activity, activity.getString(R.string.mandatory_date_warn), Toast.LENGTH_LONG);
            return;
        }

        // A new record gets type 0, while an edited one keeps the type it was loaded with; the
        // second and last numeric arguments are fixed at 0.0 and " " in both cases.
        FuelRecord consumption = new FuelRecord(date, fuel2, mileage, 0.0d, amount, 0, " ");
        if (currentRecord != null) {
            consumption = new FuelRecord(date, fuel2, mileage, 0.0d, amount, currentRecord.getType(), " ");
        }
        // Every record saved from this dialog is marked partial before it is summarised and
        // stored.
        consumption.setPartial(true);
        FuelSummaryBuilder summaryBuilder = new FuelSummaryBuilder(consumption, activity);
        String mensagem = activity.getString(R.string.veiculo) + model + "\n" + summaryBuilder.buildSummaryText();
        showConfirm(activity.getString(R.string.regcheckreg), activity.getString(R.string.salvarabastecimento), mensagem, consumption, 1);
    }

    /**
     * Removes currentRecord from the store under selectedId and refreshes the caller, so it is
     * meant only for edit mode, where currentRecord is set.
     */
    public void deleteRecord() {
        recordStore.delete(selectedId, currentRecord);
        returnToCaller();
        new ToastHelper(this.activity, this.activity.getString(R.string.registrodeletadocomsucesso), Toast.LENGTH_LONG);
    }

    // Removes '.', '#', '$', '[' and ']' from the model name
    public String sanitizeModel(String model) {
        // For example, "Model #1.0 [A]" becomes "Model 10 A".
        return model.replace(".", "").replace("#", "").replace("$", "").replace("[", "").replace("]", "");
    }
}
