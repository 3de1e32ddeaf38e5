/*
 * Renders each car as a list row with a descriptive title and edit and delete icons. Both icons
 * open a new CarroEditorDialog for that row's car, one to edit it and one to confirm deletion.
 */
package app.fuel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.consumodecombustivel.R;

import java.util.List;

public class CarListAdapter extends ArrayAdapter {
    private Activity activity;
    private int layoutId;
    /**
     * This is the same list handed to the ArrayAdapter superclass; getView reads rows from it by
     * position.
     */
    private List items;

    public CarListAdapter(Activity activity, int layoutResourceId, List arrayCarros) {
        super(activity, layoutResourceId, arrayCarros);
        this.activity = activity;
        this.layoutId = layoutResourceId;
        this.items = arrayCarros;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call rather than reusing convertView.
        View view = LayoutInflater.from(this.activity).inflate(this.layoutId, null);
        // Declared final so the click listeners below capture this row's car.
        final ModeloCarro carro = (ModeloCarro) this.items.get(position);
        TextView titleText = (TextView) view.findViewById(R.id.txtLabelCarro);
        ImageView imgEditarCarro = (ImageView) view.findViewById(R.id.imgEditarCarro);
        ImageView imgExcluirCarro = (ImageView) view.findViewById(R.id.imgExcluirCarro);
        imgEditarCarro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog bound to the adapter's activity.
                new CarroEditorDialog(CarListAdapter.this.activity).showEditor(carro);
            }
        });
        imgExcluirCarro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CarroEditorDialog(CarListAdapter.this.activity).confirmDelete(carro);
            }
        });
        imgEditarCarro.setVisibility(View.VISIBLE);
        imgExcluirCarro.setVisibility(View.VISIBLE);
        CarDescriber describer = new CarDescriber();

        titleText.setVisibility(View.VISIBLE);
        // The title text comes from a CarDescriber that is created fresh for each row.
        titleText.setText(describer.describeCar(activity,carro));
        return view;
    }
}
