/*
 * Shows AlertDialogs that add, edit or delete a gas station (Posto) through GasStationStore. After
 * each change it reloads the list in the Postos activity that owns it. showEditor fills the name
 * and detail fields when given a station and requires a non-empty name before saveStation runs.
 * saveStation updates when a station was passed in and inserts otherwise. showDeleteConfirm
 * deletes the passed station once the user confirms. Both dialogs use the same dialog field, which
 * the button listeners read when they are clicked.
 */
package app.fuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.database.AppPreferences;
import app.database.GasStationStore;

import valnorix.classesobjetos.Posto;
import valnorix.consumodecombustivel.Postos;
import valnorix.consumodecombustivel.R;

public class StationDialog {
    /**
     * Holds whichever dialog was shown last by showEditor or showDeleteConfirm; every dismiss call
     * goes to that one.
     */
    private AlertDialog dialog;
    private Activity activity;
    private EditText nameInput;
    private EditText detailInput;
    /**
     * The station being edited or deleted; null during an add, which makes saveStation insert
     * instead of update.
     */
    private Posto station;
    private String userUid;
    private AppPreferences prefs;
    private GasStationStore stationStore;

    public StationDialog(Activity activity) {
        this.activity = activity;
        prefs = new AppPreferences(activity);
        userUid = prefs.getUserUid();
        stationStore = new GasStationStore(activity);
    }

    /**
     * Casts the activity to Postos, so this class works only when opened from that screen.
     */
    private void returnToList() {
        ((Postos) this.activity).reloadPostsOnUi();
    }

    /**
     * An edit builds a new Posto with the old getP() key and the edited texts, so the store
     * replaces that station; an add builds one without a key. The dialog closes before the list
     * reloads.
     */
    private void saveStation() {
        if (station != null) {
            Posto posto = new Posto(station.getP(), nameInput.getText().toString(), detailInput.getText().toString());
            stationStore.update(posto);
            dialog.dismiss();
        } else {
            Posto posto = new Posto(nameInput.getText().toString(), detailInput.getText().toString());
            stationStore.insert(posto);
            dialog.dismiss();
        }
        returnToList();
    }

    /**
     * Opens the add or edit form; a null posto means adding, and otherwise the fields start with
     * the station's name and detail.
     */
    public void showEditor(Posto posto) {
        station = posto;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        View inflated = layoutInflater.inflate(R.layout.custom_petrol_maintenance, null);
        builder.setView(inflated);
        if (posto != null) {
            builder.setTitle(this.activity.getString(R.string.gerenciarposto));
        } else {
            builder.setTitle(this.activity.getString(R.string.incluirposto));
        }
        dialog = builder.create();
        TextView stationNameView = (TextView) inflated.findViewById(R.id.nome);
        TextView stationLocationView = (TextView) inflated.findViewById(R.id.local);
        nameInput = (EditText) inflated.findViewById(R.id.edtnomeposto);
        detailInput = (EditText) inflated.findViewById(R.id.edtlocal);
        Button confirmButton = (Button) inflated.findViewById(R.id.bt_confirm);
        Button cancelButton = (Button) inflated.findViewById(R.id.bt_cancel);

        if (posto != null) {
            nameInput.setText(posto.getN());
            detailInput.setText(posto.getE());
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                // Only an empty name is rejected, so a name of spaces passes and is saved as
                // typed; the detail field may stay empty.
                if (name != null && !name.isEmpty()) {
                    saveStation();
                } else {
                    new ToastHelper(activity, activity.getString(R.string.nomeobrigatorio), Toast.LENGTH_SHORT);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks before deleting, showing the station's name and detail. Confirming deletes the passed
     * posto, closes the dialog and reloads the list; cancel only closes it.
     */
    public void showDeleteConfirm(final Posto posto) {
        station = posto;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        View inflated = layoutInflater.inflate(R.layout.custom_pure_dialog, null);
        builder.setView(inflated);
        builder.setTitle(this.activity.getString(R.string.excluir) + " " + posto.getN() + "?");
        dialog = builder.create();

        TextView messageView = (TextView) inflated.findViewById(R.id.horarios);
        TextView labelView = (TextView) inflated.findViewById(R.id.message);
        Button confirmButton = (Button) inflated.findViewById(R.id.bt_confirm);
        Button cancelButton = (Button) inflated.findViewById(R.id.bt_cancel);

        // getText returns a CharSequence, and string concatenation turns it into plain text, so
        // any styling from the resource is dropped here.
        messageView.setText(this.activity.getText(R.string.nomeposto) + " " + posto.getN() + "\n" + this.activity.getText(R.string.detalhesposto) + " " + posto.getE());
        messageView.setTypeface(null, Typeface.BOLD);
        labelView.setText(this.activity.getString(R.string.regcheckexclude));
        confirmButton.setText(this.activity.getString(R.string.excluir));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stationStore.delete(posto);
                dialog.dismiss();
                returnToList();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
