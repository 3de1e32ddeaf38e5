/*
 * Renders each Combustivel as a list row showing its name and a translated fuel-type label. Each
 * row has edit and delete icons that open the dialogs of a single FuelEditDialog shared by all
 * rows.
 */
package app.fuel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import valnorix.classesobjetos.Combustivel;
import valnorix.consumodecombustivel.R;

import java.util.List;

public class FuelListAdapter extends ArrayAdapter {

    private Activity activity;
    private int layoutId;
    private List items;
    private FuelEditDialog actionHandler;

    public FuelListAdapter(Activity activity, int layoutId, List fuelTypes) {
        super(activity, layoutId, fuelTypes);
        this.activity = activity;
        this.layoutId = layoutId;
        this.items = fuelTypes;
        // One FuelEditDialog, built with the adapter, serves the taps from every row.
        this.actionHandler = new FuelEditDialog(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so a hidden delete icon
        // never carries over to another row.
        View rowView = LayoutInflater.from(this.activity).inflate(this.layoutId, null);

        final Combustivel fuel = (Combustivel) this.items.get(position);

        TextView nameText       = rowView.findViewById(R.id.fuelTypeInList);
        ImageView editButton    = rowView.findViewById(R.id.imageEdit);
        ImageView deleteButton  = rowView.findViewById(R.id.imageDelete);

        String typeLabel = "";

        // Type codes "1", "2" and "3" map to the gasoline, ethanol and diesel labels; any other
        // code leaves the label empty.
        if (fuel.getT().equals("1")) {
            typeLabel = this.activity.getString(R.string.txtGasolina);
        } else if (fuel.getT().equals("2")) {
            typeLabel = this.activity.getString(R.string.txtEtanol);
        } else if (fuel.getT().equals("3")) {
            typeLabel = this.activity.getString(R.string.txtDiesel);
        }

        nameText.setText(
                this.activity.getString(R.string.txtCombustivel) + " " + fuel.getN()
                + "\n" + this.activity.getString(R.string.txtCombustivelTipo) + " " + typeLabel);

        // Entries numbered below 6 get no delete button
        if (fuel.getP() < 6) {
            // INVISIBLE keeps the icon's space so the rows line up, and an invisible view receives
            // no taps, so the delete listener below does not run for these rows.
            deleteButton.setVisibility(View.INVISIBLE);
        }

        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                actionHandler.showEditDialog(fuel);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                actionHandler.showDeleteDialog(fuel);
            }
        });

        return rowView;
    }
}
