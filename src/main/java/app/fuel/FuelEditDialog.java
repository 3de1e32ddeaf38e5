/*
 * Shows the dialogs that add, edit or delete a fuel type, each with a name and a type "1", "2" or
 * "3". showEditDialog and showDeleteDialog store the fuel and dialog in fields that saveFuel and
 * the button listeners then read. A null fuel opens the edit dialog in add mode. After a save or
 * delete, returnToList makes the host Combustiveis screen reload its items. Fuels with an id of 5
 * or less keep their type, because their radios are disabled.
 */
package app.fuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.database.AppPreferences;
import app.database.FuelDao;
import valnorix.classesobjetos.Combustivel;
import valnorix.consumodecombustivel.Combustiveis;
import valnorix.consumodecombustivel.R;

public class FuelEditDialog {

    private AppPreferences preferences;
    private Activity activity;
    /**
     * The fuel being edited or deleted; null means the edit dialog inserts a new fuel.
     */
    private Combustivel fuel;

    private EditText nameField;
    private RadioButton typeRadio1, typeRadio2, typeRadio3;
    private FuelDao fuelDao;
    private String userUid;
    private AlertDialog dialog;

    public FuelEditDialog(Activity activity) {
        this.activity = activity;
        preferences = new AppPreferences(activity);
        userUid = preferences.getUserUid();
        fuelDao = new FuelDao(activity);
    }

    /**
     * Casts the host to Combustiveis, so these dialogs only work inside that screen.
     */
    private void returnToList() {
        ((Combustiveis) activity).reloadItemsOnUiThread();
    }

    /**
     * Takes the type from the checked radio, or "" if none is checked. Editing keeps the fuel's
     * getP() and builds a new object with the edited name and type. When the store reports
     * failure, a toast is shown and the dialog stays open. The list reloads in both cases.
     */
    private void saveFuel() {

        String type = "";

        if (typeRadio1.isChecked())
            type = "1";
        else if (typeRadio2.isChecked())
            type = "2";
        else if (typeRadio3.isChecked())
            type = "3";

        if (fuel != null) {
            Combustivel entry = new Combustivel(fuel.getP(), nameField.getText().toString(), type);
            boolean result = fuelDao.updateFuel(entry);
            if (result)
                dialog.dismiss();
            else
                new ToastHelper(activity, activity.getString(R.string.invalid_operation), Toast.LENGTH_SHORT);
        } else {
            Combustivel entry = new Combustivel(nameField.getText().toString(), type);
            boolean result = fuelDao.insertFuel(entry);
            if (result)
                dialog.dismiss();
            else
                new ToastHelper(activity, activity.getString(R.string.invalid_operation), Toast.LENGTH_SHORT);
        }

        returnToList();
    }

    public void showEditDialog(final Combustivel fuel) {

        this.fuel = fuel;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.edit_fuel, null);

        builder.setView(layout);

        if (fuel != null)
            builder.setTitle(activity.getString(R.string.edit_fuel));
        else
            builder.setTitle(activity.getString(R.string.add_fuel));

        dialog = builder.create();

        nameField = layout.findViewById(R.id.edit_fuel_name);
        typeRadio1 = layout.findViewById(R.id.radio_type1);
        typeRadio2 = layout.findViewById(R.id.radio_type2);
        typeRadio3 = layout.findViewById(R.id.radio_type3);

        Button save = layout.findViewById(R.id.dialog_OK);
        Button cancel = layout.findViewById(R.id.dialog_cancel);

        if (fuel != null) {
            nameField.setText(fuel.getN());
            if (fuel.getT().equals("1"))
                typeRadio1.setChecked(true);
            else if (fuel.getT().equals("2"))
                typeRadio2.setChecked(true);
            else if (fuel.getT().equals("3"))
                typeRadio3.setChecked(true);
            // the built-in fuels keep their type
            if (fuel.getP() <= 5) {
                typeRadio1.setEnabled(false);
                typeRadio2.setEnabled(false);
                typeRadio3.setEnabled(false);
            }

        } else {
            typeRadio1.setChecked(true);
        }


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name is refused; a name made only of spaces passes isEmpty and is
                // saved.
                if (!nameField.getText().toString().isEmpty()) {
                    saveFuel();
                } else {
                    new ToastHelper(activity, activity.getString(R.string.error_field_information), Toast.LENGTH_SHORT);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * The fuel must be non-null, since its name goes into the title. The warning text depends on
     * the stored type.
     */
    public void showDeleteDialog(final Combustivel fuel) {

        this.fuel = fuel;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.delete_dialog, null);

        builder.setView(layout);

        builder.setTitle(activity.getString(R.string.delete) + " " + fuel.getN() + "?");

        dialog = builder.create();

        TextView info = layout.findViewById(R.id.delete_dialog_text);
        TextView message = layout.findViewById(R.id.message);
        final Button delete = layout.findViewById(R.id.dialog_OK);
        final Button cancel = layout.findViewById(R.id.dialog_cancel);

        String text = "";

        // Types "1", "2" and "3" each get their own fixed warning text, which replaces info's text
        // below.
        if (fuel.getT().equals("1"))
            text = activity.getString(R.string.delete_fuel_gasoline);
        else if (fuel.getT().equals("2"))
            text = activity.getString(R.string.delete_fuel_diesel);
        else if (fuel.getT().equals("3"))
            text = activity.getString(R.string.delete_fuel_ethanol);
        else {
            text = "";
            // Only types outside "1" to "3" get this warning with the fuel name. The other types
            // show their own text, set below.
            info.setText(activity.getText(R.string.delete_fuel_warn) + " " + fuel.getN() + "\n" + activity.getText(R.string.delete_fuel_warn2) + " ");
        }
        if (!text.equals(""))
            info.setText(text);

        info.setTypeface(null, Typeface.BOLD);

        message.setText(activity.getString(R.string.delete_message));
        delete.setText(activity.getString(R.string.delete));

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //FUNÇÃO DE EXCLUIR
                fuelDao.deleteFuel(fuel);
                dialog.dismiss();
                returnToList();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
