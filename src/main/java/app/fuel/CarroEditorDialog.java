/*
 * Shows an AlertDialog for adding or changing a car record, and a second dialog for deleting one,
 * both backed by CarStore. showEditor inflates the form and wires check-box listeners that keep
 * one fuel choice, one unit and one plan selected. It then prefills the form through fillFields
 * and routes the save button to saveCarro. saveCarro validates the name and the three selections,
 * encodes unit and plan as a number from 0 to 5, inserts or updates the record, then calls
 * refreshCaller so the host activity reloads its list. The editingCarro field set by showEditor
 * decides between insert and update, so showEditor must run before saveCarro.
 */
package app.fuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.database.AppPreferences;
import app.database.CarStore;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.consumodecombustivel.AdicionarConsumo;
import valnorix.consumodecombustivel.Carros;
import valnorix.consumodecombustivel.Manutencao;
import valnorix.consumodecombustivel.R;
import valnorix.consumodecombustivel.Receitas;
import valnorix.consumodecombustivel.Relatorios;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One instance can show the editor repeatedly; each showEditor call replaces the dialog, the view
 * fields and editingCarro.
 */
public class CarroEditorDialog {

    private Activity activity;
    private AlertDialog dialog;
    private EditText modelField;
    /**
     * Null while adding a new car; set by showEditor and read by fillFields and saveCarro to pick
     * edit mode and keep the stored getp() value.
     */
    private ModeloCarro editingCarro;
    /**
     * Copied from the edited car's geti() in fillFields; values 1 to 5 select a unit and plan
     * pair, and anything else leaves both unchecked.
     */
    private int selectedPlan = 0;
    private CheckBox primaryCheck, secondaryCheck, brCheck, usCheck;
    private CheckBox brPlan1Check, brPlan2Check, brPlan3Check, usPlan1Check, usPlan2Check;
    private Button saveButton, cancelButton;
    private String registration, userUid;
    private CarStore carroStore;
    private AppPreferences preferences;

    /**
     * Reloaded from CarStore on each save, so the duplicate check and the next getp() value see
     * the current records.
     */
    private List carros = new ArrayList();

    public CarroEditorDialog(Activity activity) {
        this.activity = activity;
        this.preferences = new AppPreferences(activity);

        this.registration = preferences.getRegistration();
        this.userUid   = preferences.getUserUid();
        this.carroStore   = new CarStore(activity);
    }

    // Refreshes the calling activity's car list after the editor closes
    private void refreshCaller(final String carModel) {
        // getLocalClassName gives the activity name relative to the app package, so only these
        // five activities are refreshed and any other host is left untouched; carModel is null
        // after a delete, when there is no car to select.
        if (activity.getLocalClassName().equals("AdicionarConsumo")) {
            ((AdicionarConsumo) activity).reloadCarsAndSelect(carModel);
        } else if (activity.getLocalClassName().equals("Manutencao")) {
            ((Manutencao) activity).reloadAndSelect(carModel);
        } else if (activity.getLocalClassName().equals("Carros")) {
            ((Carros) activity).reloadCarsOnUiThread();
        } else if (activity.getLocalClassName().equals("Receitas")) {
            ((Receitas) activity).refreshCars();
        } else if (activity.getLocalClassName().equals("Relatorios")) {
            ((Relatorios) activity).reloadCars();
        }
    }

    private void saveCarro() {
        String model = modelField.getText().toString();
        carros = carroStore.list(carros);

        // A blank name and a lone dot are rejected; a name made only of spaces passes this test.
        if (!model.equals("") && !model.equals(".")) {
            boolean isEditing   = this.editingCarro != null;
            int     lastPower   = 0;
            boolean isDuplicate = false;

            // Only new cars are checked for duplicates and numbered; an edit keeps its stored
            // getp() and may take a name another car already uses.
            if (!isEditing && carros.size() != 0) {
                for (int i = 0; i < carros.size(); i++) {
                    // Tracks the largest getp() seen: stored values 1, 4 and 2 leave lastPower at
                    // 4, so the new car gets 5.
                    if (lastPower <= ((ModeloCarro) carros.get(i)).getp()) {
                        lastPower = ((ModeloCarro) carros.get(i)).getp();
                    }
                    // The name match is exact and case-sensitive, so 'Gol' and 'gol' count as
                    // different cars.
                    if (model.equals(((ModeloCarro) carros.get(i)).getm())) {
                        isDuplicate = true;
                    }
                }
                // Reached only when at least one car exists; with an empty store this block is
                // skipped and the first car is saved with getp() 0.
                lastPower = lastPower + 1;
            }

            if (!isDuplicate) {
                boolean validFuelSelection = true;
                boolean validUnitSelection = true;
                boolean validPlanSelection = true;

                // All three checks run before anything is refused, so a form missing several
                // choices reports each one through ToastHelper in a single tap.
                if (!primaryCheck.isChecked() && !secondaryCheck.isChecked()) {
                    validFuelSelection = false;
                    new ToastHelper(this.activity.getApplication(),
                            this.activity.getResources().getString(R.string.txtSelecioneCombustivel),
                            Toast.LENGTH_LONG);
                }
                if (!brCheck.isChecked() && !usCheck.isChecked()) {
                    validUnitSelection = false;
                    new ToastHelper(this.activity.getApplication(),
                            this.activity.getResources().getString(R.string.txtSelecioneUnidade),
                            Toast.LENGTH_LONG);
                }
                if (!brPlan1Check.isChecked() && !brPlan2Check.isChecked() && !brPlan3Check.isChecked()
                        && !usPlan1Check.isChecked() && !usPlan2Check.isChecked()) {
                    validPlanSelection = false;
                    new ToastHelper(this.activity.getApplication(),
                            this.activity.getResources().getString(R.string.txtSelecioneCompra),
                            Toast.LENGTH_LONG);
                }

                if (validFuelSelection && validUnitSelection && validPlanSelection) {
                    int fuelPlan = 0;

                    // Each plan box is paired with its unit box: Brazilian plans give 1 to 3, US
                    // plans 4 and 5. For example, brCheck with brPlan2Check stores 2, while a plan
                    // that does not match the ticked unit leaves fuelPlan at 0.
                    if (brPlan1Check.isChecked() && brCheck.isChecked()) {
                        fuelPlan = 1;
                    } else if (brPlan2Check.isChecked() && brCheck.isChecked()) {
                        fuelPlan = 2;
                    } else if (brPlan3Check.isChecked() && brCheck.isChecked()) {
                        fuelPlan = 3;
                    } else if (usPlan1Check.isChecked() && usCheck.isChecked()) {
                        fuelPlan = 4;
                    } else if (usPlan2Check.isChecked() && usCheck.isChecked()) {
                        fuelPlan = 5;
                    }

                    // The boolean argument records whether primaryCheck was ticked; with
                    // secondaryCheck ticked instead it is false.
                    ModeloCarro modeloCarro = new ModeloCarro(model, lastPower, false, fuelPlan);
                    if (primaryCheck.isChecked()) {
                        modeloCarro = new ModeloCarro(model, lastPower, true, fuelPlan);
                    }

                    // An edit rebuilds the record with the original getp() rather than lastPower,
                    // which stays 0 on this path.
                    if (this.editingCarro != null) {
                        ModeloCarro modeloCarro2 = new ModeloCarro(model, this.editingCarro.getp(), false, fuelPlan);
                        if (primaryCheck.isChecked()) {
                            modeloCarro2 = new ModeloCarro(model, this.editingCarro.getp(), true, fuelPlan);
                        }
                        carroStore.update(modeloCarro2);
                    } else {
                        // Only inserts get a confirmation message; updates close without one.
                        carroStore.insert(modeloCarro);
                        new ToastHelper(this.activity,
                                model + " " + this.activity.getResources().getString(R.string.txtGravado),
                                Toast.LENGTH_SHORT);
                    }

                    // The dialog stays open on any validation failure, since dismiss is reached
                    // only after a successful insert or update.
                    refreshCaller(model);
                    dialog.dismiss();
                }
            } else {
                new ToastHelper(this.activity.getApplication(),
                        this.activity.getResources().getString(R.string.txtMarcaJaCadastrada),
                        Toast.LENGTH_SHORT);
            }
        } else {
            new ToastHelper(this.activity.getApplication(),
                    this.activity.getResources().getString(R.string.txtNomeCarro),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Click listeners fire on user taps, not on setChecked calls, so fillFields can tick several
     * boxes without these handlers clearing them.
     */
    private void setupListeners() {
        // Ticking primaryCheck clears secondaryCheck and the reverse; unticking either leaves both
        // empty, which saveCarro then rejects.
        primaryCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (primaryCheck.isChecked()) {
                    secondaryCheck.setChecked(false);
                }
            }
        });
        secondaryCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (secondaryCheck.isChecked()) {
                    primaryCheck.setChecked(false);
                }
            }
        });
        // Choosing a unit clears the other unit and all of its plans, so no plan from the other
        // side stays ticked.
        brCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (brCheck.isChecked()) {
                    clearChecks(usCheck,
                            usPlan1Check, usPlan2Check, usPlan2Check);
                }
            }
        });
        usCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (usCheck.isChecked()) {
                    clearChecks(brCheck,
                            brPlan1Check, brPlan2Check, brPlan3Check);
                }
            }
        });
        // Ticking a plan also ticks its own unit and clears the other unit and the four remaining
        // plans, so after the tap one plan and its matching unit are selected.
        brPlan1Check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (brPlan1Check.isChecked()) {
                    checkOne(brCheck, usCheck, brPlan2Check,
                            brPlan3Check, usPlan1Check, usPlan2Check);
                }
            }
        });
        brPlan2Check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (brPlan2Check.isChecked()) {
                    checkOne(brCheck, usCheck, brPlan1Check,
                            brPlan3Check, usPlan1Check, usPlan2Check);
                }
            }
        });
        brPlan3Check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (brPlan3Check.isChecked()) {
                    checkOne(brCheck, usCheck, brPlan1Check,
                            brPlan2Check, usPlan1Check, usPlan2Check);
                }
            }
        });
        usPlan1Check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (usPlan1Check.isChecked()) {
                    checkOne(usCheck, brCheck, brPlan1Check,
                            brPlan2Check, brPlan3Check, usPlan2Check);
                }
            }
        });
        usPlan2Check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (usPlan2Check.isChecked()) {
                    checkOne(usCheck, brCheck, brPlan1Check,
                            brPlan2Check, brPlan3Check, usPlan1Check);
                }
            }
        });
    }

    /**
     * Reads the view fields, so it must run after showEditor assigns them.
     */
    private void fillFields() {
        if (this.editingCarro != null) {
            saveButton.setText(this.activity.getString(R.string.txtCarroSalvar));

            // An edit ticks exactly one fuel box from geto(); the new-car branch below always
            // ticks primaryCheck.
            if (editingCarro.geto()) {
                primaryCheck.setChecked(true);
            } else {
                secondaryCheck.setChecked(true);
            }

            modelField.setText(this.editingCarro.getm());
            this.selectedPlan = this.editingCarro.geti();

            // A geti() value outside 1 to 5, such as 0, leaves unit and plan unchecked, so the
            // user must choose them before saving.
            switch (this.selectedPlan) {
                case 1:
                    brCheck.setChecked(true);
                    brPlan1Check.setChecked(true);
                    break;
                case 2:
                    brCheck.setChecked(true);
                    brPlan2Check.setChecked(true);
                    break;
                case 3:
                    brCheck.setChecked(true);
                    brPlan3Check.setChecked(true);
                    break;
                case 4:
                    usCheck.setChecked(true);
                    usPlan1Check.setChecked(true);
                    break;
                case 5:
                    usCheck.setChecked(true);
                    usPlan2Check.setChecked(true);
                    break;
            }

        } else {
            // Auto-select defaults based on the device country
            String country = Locale.getDefault().getCountry();

            // BR, IN and MX preselect brPlan1Check, and AU, CA, AR, PY and UY preselect
            // brPlan2Check, all under the Brazilian unit; only US picks the US unit. Any other
            // country code, or an empty one, gets no unit or plan preselected.
            if (country.equals("BR")) {
                brCheck.setChecked(true);
                brPlan1Check.setChecked(true);
            } else if (country.equals("US")) {
                usCheck.setChecked(true);
                usPlan1Check.setChecked(true);
            } else if (country.equals("AU")) {
                brCheck.setChecked(true);
                brPlan2Check.setChecked(true);
            } else if (country.equals("CA")) {
                brCheck.setChecked(true);
                brPlan2Check.setChecked(true);
            } else if (country.equals("IN")) {
                brCheck.setChecked(true);
                brPlan1Check.setChecked(true);
            } else if (country.equals("AR")) {
                brCheck.setChecked(true);
                brPlan2Check.setChecked(true);
            } else if (country.equals("MX")) {
                brCheck.setChecked(true);
                brPlan1Check.setChecked(true);
            } else if (country.equals("PY")) {
                brCheck.setChecked(true);
                brPlan2Check.setChecked(true);
            } else if (country.equals("UY")) {
                brCheck.setChecked(true);
                brPlan2Check.setChecked(true);
            }
            // New cars always start with primaryCheck ticked, whatever the country.
            primaryCheck.setChecked(true);
        }
    }

    /**
     * Builds a separate confirmation dialog on each call; the car is deleted only when the confirm
     * button is tapped, and the editor dialog takes no part.
     */
    public void confirmDelete(final ModeloCarro carro) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(R.string.txtApagar)
                + " " + carro.getm() + "?");

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.confirm_save_distancia, null);
        builder.setView(dialogView);

        TextView descriptionText = dialogView.findViewById(R.id.textoBalancoPeriodo);
        TextView messageText     = dialogView.findViewById(R.id.textoConfirma);
        Button confirmButton     = dialogView.findViewById(R.id.confirmSim);
        Button cancelButton      = dialogView.findViewById(R.id.confirmNao);

        CarDescriber carDescriber = new CarDescriber();
        descriptionText.setText(carDescriber.describeCar(this.activity, carro));
        descriptionText.setTypeface(null, Typeface.BOLD);

        messageText.setText(this.activity.getString(R.string.txtDeletarTitle));
        final AlertDialog confirmDialog = builder.create();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Deletes the record, refreshes the host with null since no car remains to select,
                // then reports the removed name; all three steps use the carro captured from the
                // caller.
                carroStore.delete(carro);
                refreshCaller(null);
                new ToastHelper(CarroEditorDialog.this.activity, carro.getm()
                        + CarroEditorDialog.this.activity.getString(R.string.txtExcluido),
                        Toast.LENGTH_LONG);
                confirmDialog.dismiss();
            }
        });

        cancelButton.setText(this.activity.getString(R.string.txtDeletarNao));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    /**
     * Passing null opens an empty form for a new car; passing a car opens it for editing, and that
     * reference stays in editingCarro until the next call.
     */
    public void showEditor(final ModeloCarro carro) {
        this.editingCarro = carro;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.carro_adicionar, null);
        builder.setView(dialogView);

        if (carro != null) {
            builder.setTitle(this.activity.getResources().getString(R.string.txtAlterarModelo));
        } else {
            builder.setTitle(this.activity.getResources().getString(R.string.txtNovoModelo));
        }

        dialog = builder.create();

        saveButton         = dialogView.findViewById(R.id.carroSalvar);
        cancelButton       = dialogView.findViewById(R.id.carroCancelar);
        modelField         = dialogView.findViewById(R.id.editModelo);
        primaryCheck       = dialogView.findViewById(R.id.checkFlex);
        secondaryCheck     = dialogView.findViewById(R.id.checkAlcool);
        brCheck            = dialogView.findViewById(R.id.checkBr);
        usCheck            = dialogView.findViewById(R.id.checkUs);
        brPlan1Check       = dialogView.findViewById(R.id.checkBR1);
        brPlan2Check       = dialogView.findViewById(R.id.checkBR2);
        brPlan3Check       = dialogView.findViewById(R.id.checkBR3);
        usPlan1Check       = dialogView.findViewById(R.id.checkUS1);
        usPlan2Check       = dialogView.findViewById(R.id.checkUS2);

        // Listeners and prefill both read the views just looked up, so they must follow the
        // findViewById calls.
        setupListeners();
        fillFields();

        // Saving does not close the dialog by itself; saveCarro dismisses it only once the record
        // is stored.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveCarro();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Unchecks the four given check boxes
    public void clearChecks(CheckBox c1, CheckBox c2, CheckBox c3, CheckBox c4) {
        // Each call is a plain setChecked, so no click listener runs and no further boxes change.
        c1.setChecked(false);
        c2.setChecked(false);
        c3.setChecked(false);
        c4.setChecked(false);
    }

    // Checks c1 and unchecks c2 through c6
    public void checkOne(CheckBox c1, CheckBox c2, CheckBox c3, CheckBox c4, CheckBox c5, CheckBox c6) {
        // c1 is the unit that owns the tapped plan, so it is ticked even if the user had chosen
        // the other unit.
        c1.setChecked(true);
        c2.setChecked(false);
        c3.setChecked(false);
        c4.setChecked(false);
        c5.setChecked(false);
        c6.setChecked(false);
    }
}
