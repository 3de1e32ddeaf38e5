/*
 * Renders each Posto as a list row showing its name and address. Each row has edit and delete
 * icons that call a single StationDialog shared by all rows and created once in the constructor.
 */
package app.fuel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import valnorix.classesobjetos.Posto;
import valnorix.consumodecombustivel.R;

import java.util.List;

public class GasStationListAdapter extends ArrayAdapter {

    private Activity activity;
    private int layoutId;
    private List items;
    private StationDialog actionHandler;

    public GasStationListAdapter(Activity activity, int layoutId, List stations) {
        super(activity, layoutId, stations);
        this.activity = activity;
        this.layoutId = layoutId;
        this.items = stations;
        this.actionHandler = new StationDialog(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so no text or listener is reused
        // between stations.
        View rowView = LayoutInflater.from(this.activity).inflate(this.layoutId, null);

        final Posto station = (Posto) this.items.get(position);

        TextView nameText       = rowView.findViewById(R.id.fuelTypeInList);
        ImageView editButton    = rowView.findViewById(R.id.imageEdit);
        ImageView deleteButton  = rowView.findViewById(R.id.imageDelete);

        nameText.setText(
                this.activity.getString(R.string.txtPostoNome) + " " + station.getN()
                + "\n" + this.activity.getString(R.string.txtPostoEndereco) + " " + station.getE());

        // Every station row shows its delete icon; both taps pass the Posto captured for this
        // position.
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                actionHandler.showEditor(station);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                actionHandler.showDeleteConfirm(station);
            }
        });

        return rowView;
    }
}
