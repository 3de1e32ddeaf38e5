/*
 * Shows the dialog that adds or edits one refuelling record for a car, then confirms and writes
 * it. showEntryDialog inflates the form and fills the car, fuel and station spinners from their
 * stores; in edit mode fillFields then copies the record into the fields. The car spinner listener
 * sets the carType and carPower fields. carType chooses the field labels, and carPower keys every
 * write in RefuelingDao. Saving builds a FuelRecord through FuelEntryFactory and shows a summary
 * in showConfirm. Action 1 inserts or updates the record and action 2 deletes it, and
 * refreshParent then tells the host activity to reload.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.FuelDao;
import app.database.GasStationStore;
import app.database.RefuelingDao;
import valnorix.classesobjetos.Combustivel;
import valnorix.classesobjetos.ModeloCarro;
import valnorix.classesobjetos.Posto;
import valnorix.consumodecombustivel.AdicionarConsumo;
import valnorix.consumodecombustivel.R;
import valnorix.consumodecombustivel.Relatorios;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConsumptionDialog {

    private AppPreferences preferences;

    private Activity activity;
    private AlertDialog dialog;
    /**
     * The record passed to showEntryDialog. Non-null means edit mode: it sets the title, the share
     * button, the record type reused in save, and the update-or-insert choice in saveEntry.
     */
    private FuelRecord entry;

    private EditText distanceField, litersField, priceField, dateField;
    private TextView label1, label2, label3;
    private Spinner carSpinner, fuelSpinner, stationSpinner;
    private Button saveButton, cancelButton;
    private ImageView shareButton;
    private String registration, userUid;

    /**
     * Set from the selected car's geti(). Values 0 to 5 choose label texts in setUnitLabel and the
     * setLabels methods, and any other value leaves the labels as they were.
     */
    private int carType = 0;

    private CarStore carDao;
    private RefuelingDao consumptionDao;
    private GasStationStore stationDao;
    private FuelDao fuelDao;
    private List cars = new ArrayList();
    private List stations = new ArrayList();
    private List fuels = new ArrayList();
    private ArrayAdapter carAdapter, fuelAdapter, stationAdapter;
    private String carPower, selectedCarName;
    private boolean flexCar;
    private SQLiteDatabase database;

    public ConsumptionDialog(Activity activity) {
        this.activity = activity;
        preferences = new AppPreferences(activity);
        registration = preferences.getRegistration();
        userUid = preferences.getUserUid();
        carDao = new CarStore(activity);
        consumptionDao = new RefuelingDao(activity);
        stationDao = new GasStationStore(activity);
        fuelDao = new FuelDao(activity);
        // openOrCreateDatabase creates the "banco" database file if it does not exist yet; the
        // handle is closed straight away.
        database = activity.openOrCreateDatabase("banco", Context.MODE_PRIVATE, null);
        database.close();
    }


    /**
     * Fills the fuel spinner in the order listFuels returns. Each selection reruns updateLabels,
     * so the labels track the chosen fuel.
     */
    private void loadFuels() {

        List fuelNames = new ArrayList();
        fuels = fuelDao.listFuels(fuels);

        for (int x = 0; x < fuels.size(); x++)
            fuelNames.add(((Combustivel) fuels.get(x)).getN());

        fuelAdapter = new ArrayAdapter(
                activity,
                R.layout.list_item,
                fuelNames);

        fuelAdapter.setDropDownViewResource(R.layout.list_item);

        fuelSpinner.setAdapter(fuelAdapter);

        fuelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                updateLabels();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The first item is a single space, so "no station" can be chosen. Stations whose getN() is
     * null are skipped, so spinner positions can differ from indexes in stations; save therefore
     * finds the station by comparing getN() values rather than by position.
     */
    private void loadStations() {
        stations = stationDao.list(stations);

        List dados = new ArrayList();

        dados.clear();

        dados.add(" ");

        if (!(stations.size() == 0))
            for (int x = 0; x < stations.size(); x++) {
                if (!(((Posto) stations.get(x)).getN() == null))
                    dados.add(((Posto) stations.get(x)).getN());
            }

        stationAdapter = new ArrayAdapter(
                activity,
                R.layout.list_item,
                dados);

        stationAdapter.setDropDownViewResource(R.layout.list_item);

        stationSpinner.setAdapter(stationAdapter);
    }

    /**
     * Sorts the cars before building the names so the spinner order and the cars list stay
     * index-aligned. String.compareTo is case-sensitive, so uppercase text sorts before lowercase.
     * When a car name was passed in, that entry is preselected.
     */
    private void loadCars() {

        cars.clear();
        cars = carDao.list(cars);

        sortCars(cars);

        List carNames = new ArrayList();
        carNames.clear();

        if (!(cars == null))
            for (int listIndex = 0; listIndex < cars.size(); listIndex++)
                carNames.add(((ModeloCarro) cars.get(listIndex)).getm());

        carAdapter = new ArrayAdapter(
                activity,
                R.layout.list_item,
                carNames);

        carAdapter.setDropDownViewResource(R.layout.list_item);

        carSpinner.setAdapter(carAdapter);

        if (!(selectedCarName == null)) {
            int position = carAdapter.getPosition(selectedCarName);
            carSpinner.setSelection(position);
        }

    }

    /**
     * A raw Comparator needs the Object overload; it casts both items and delegates to the typed
     * compare, so every item must be a ModeloCarro.
     */
    private void sortCars(List list) {
        Collections.sort(list, new Comparator() {
            public int compare(ModeloCarro o1, ModeloCarro o2) {
                return o1.getm().compareTo(o2.getm());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compare((ModeloCarro) o1, (ModeloCarro) o2);
            }
        });
    }

    /**
     * getLocalClassName drops the application package prefix, so these names match only activities
     * that sit directly in that package. Any other host gets no refresh.
     */
    private void refreshParent() {
        if (activity.getLocalClassName().equals("AdicionarConsumo"))
            ((AdicionarConsumo) activity).reloadSelection(carSpinner.getSelectedItem().toString());
        else if (activity.getLocalClassName().equals("Relatorios"))
            ((Relatorios) activity).refreshReport();
    }

    /**
     * A user-defined fuel whose stored type is not "1", "2" or "3" leaves the labels unchanged.
     */
    private void updateLabels() {

        // Built-in fuels are matched by their localized display name, with the types the fuel
        // table seeds: ethanol is a liquid (type one), GNV is measured in m³ (type two). Any other
        // name is looked up and uses its stored type "1" to "3".
        String selectedFuel = fuelSpinner.getSelectedItem().toString();

        if (selectedFuel.equals(activity.getString(R.string.gasoline_title)))
            setLabelsTypeOne();
        else if (selectedFuel.equals(activity.getString(R.string.ethanol_title)))
            setLabelsTypeOne();
        else if (selectedFuel.equals(activity.getString(R.string.diesel_title)))
            setLabelsTypeOne();
        else if (selectedFuel.equals(activity.getString(R.string.gnv_title)))
            setLabelsTypeTwo();
        else if (selectedFuel.equals(activity.getString(R.string.kwh_title)))
            setLabelsTypeThree();
        else {
            // user-defined fuels carry their label type
            Combustivel fuelElement = fuelDao.findFuelByName(fuelSpinner.getSelectedItem().toString());
            if (fuelElement.getT().equals("1"))
                setLabelsTypeOne();
            else if (fuelElement.getT().equals("2"))
                setLabelsTypeTwo();
            else if (fuelElement.getT().equals("3"))
                setLabelsTypeThree();
        }
    }

    /**
     * The order matters. All three spinners must be loaded before fillFields, because it positions
     * them through their adapters, and the date field gets today's date before fillFields can
     * overwrite it with the stored date.
     */
    public void showEntryDialog(FuelRecord entry, final String carName) {

        this.entry = entry;
        this.selectedCarName = carName;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.add_consumption, null);

        builder.setView(layout);

        if (entry != null)
            builder.setTitle(activity.getString(R.string.update_register));
        else
            builder.setTitle(activity.getString(R.string.add_register));

        dialog = builder.create();

        label1 = layout.findViewById(R.id.add_consumption_label1);
        label2 = layout.findViewById(R.id.add_consumption_label2);
        label3 = layout.findViewById(R.id.add_consumption_label3);
        distanceField = layout.findViewById(R.id.edit_text_distance);
        litersField = layout.findViewById(R.id.edit_text_liters);
        priceField = layout.findViewById(R.id.edit_text_price);
        dateField = layout.findViewById(R.id.edit_text_date);

        carSpinner = layout.findViewById(R.id.add_consumption_car_spinner);
        fuelSpinner = layout.findViewById(R.id.add_consumption_fuel_spinner);
        stationSpinner = layout.findViewById(R.id.add_consumption_station_spinner);

        saveButton = layout.findViewById(R.id.button_save);
        cancelButton = layout.findViewById(R.id.button_cancel);
        shareButton = layout.findViewById(R.id.add_consumption_share);

        DateHelper dateHelper = new DateHelper(activity.getApplicationContext());
        dateField.setText(dateHelper.getTodayDisplay());

        loadCars();
        loadFuels();
        loadStations();

        // In edit mode the share button opens the confirmation with the record summary; confirming
        // there runs action 2, which deletes the record.
        if (entry != null) {

            fillFields();

            shareButton.setVisibility(View.VISIBLE);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String textToConfirm = new EntryReport(carType, entry, activity).buildReport(carSpinner.getSelectedItem().toString());
                    showConfirm(activity.getString(R.string.confirm_operation), activity.getString(R.string.yes), textToConfirm, entry, 2);
                }
            });
        }

        carSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ModeloCarro vehicle = new ModeloCarro();

                // Finds the car by comparing getm() with the selected text. carType is set before
                // setUnitLabel and updateLabels because both read it, and carPower picks which
                // stored table later writes go to.
                for (int x = 0; x < cars.size(); x++)
                    if (((ModeloCarro) cars.get(x)).getm().equals(carSpinner.getSelectedItem().toString())) {
                        vehicle = (ModeloCarro) cars.get(x);
                        carType = vehicle.geti();
                        setUnitLabel();
                        updateLabels();

                        if (vehicle.geto())
                            flexCar = true;
                        else
                            flexCar = false;

                        carPower = String.valueOf(vehicle.getp());

                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        dialog.show();

    }


    /**
     * The message gets a line naming the selected station. OK dismisses the entry dialog first,
     * then runs saveEntry for action 1 or deleteEntry for action 2. Cancel closes only the
     * confirmation, so the form stays open for changes.
     */
    public void showConfirm(String title, String okButtonText, String message, final FuelRecord entry, final int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.confirm_dialog, null);

        builder.setView(layout);

        TextView info = layout.findViewById(R.id.message);
        final Button okButton = layout.findViewById(R.id.dialog_OK);
        final Button cancel = layout.findViewById(R.id.dialog_cancel);

        info.setText(message + "\n" + activity.getString(R.string.station_warn) + " " + stationSpinner.getSelectedItem().toString());

        final AlertDialog confirmDialog = builder.create();

        okButton.setText(okButtonText);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // 1 saves the entry, 2 deletes it
                if (action == 1) {
                    saveEntry(entry);
                    confirmDialog.dismiss();
                    dialog.dismiss();
                } else if (action == 2) {
                    deleteEntry();
                    confirmDialog.dismiss();
                    dialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();

    }


    /**
     * Returns true when the confirmation was shown, not when the record was written; that happens
     * only if the user then confirms. fuelCode is the getP() of the fuel found by its name.
     * stationCode stays empty when the blank station is chosen.
     */
    public boolean save() {

        String distance = distanceField.getText().toString();
        String liters = litersField.getText().toString();
        String price = priceField.getText().toString();
        String date = dateField.getText().toString();
        String fuelName = fuelSpinner.getSelectedItem().toString();
        String fuelCode = String.valueOf(fuelDao.findFuelByName(fuelName).getP());
        String stationName = stationSpinner.getSelectedItem().toString();
        String stationCode = "";

        if (!(stationName == null))
            for (int x = 0; x < stations.size(); x++)
                if (((Posto) stations.get(x)).getN() == stationName)
                    stationCode = String.valueOf(((Posto) stations.get(x)).getP());

        FuelEntryFactory factory = new FuelEntryFactory();

        FuelRecord entry = factory.createEntry(activity, distance, liters, price, date, fuelCode, 0, stationCode);

        // In edit mode the entry is rebuilt with the existing record's type, so an update keeps
        // it; new records use type 0.
        if (this.entry != null)
            entry = factory.createEntry(activity, distance, liters, price, date, fuelCode, this.entry.getType(), stationCode);

        // When the factory returns null no confirmation is shown and the method returns false,
        // leaving the form open.
        if (!(entry == null)) {
            String report = new EntryReport(carType, entry, activity).buildReport(carSpinner.getSelectedItem().toString());
            showConfirm(activity.getString(R.string.registration_label), activity.getString(R.string.save), report, entry, 1);
            return true;
        }

        return false;
    }


    /**
     * Removes the record held in this.entry from the table chosen by carPower, then refreshes the
     * host and shows a toast.
     */
    public void deleteEntry() {
        consumptionDao.deleteRecord(carPower, this.entry);
        refreshParent();
        new ToastHelper(activity, activity.getString(R.string.register_removed), Toast.LENGTH_SHORT);
    }

    /**
     * Works on a copy made by EntryReport. String.format without a locale uses the device's
     * default, so 12.5 is shown as "12.50" or "12,50" depending on that locale.
     */
    public void fillFields() {

        entry = new EntryReport(carType, entry, activity).copyEntry();

        distanceField.setText(String.format("%.2f", entry.getDistance()));
        litersField.setText(String.format("%.2f", entry.getVolume()));
        priceField.setText((String.format("%.2f", entry.getUnitPrice())));

        DateHelper dateHelper = new DateHelper(activity);
        dateField.setText(dateHelper.toDisplayDate(entry.getDate()));

        int position;

        if (entry.getFuel().equals("D")) {
            position = fuelAdapter.getPosition("2");
            fuelSpinner.setSelection(position);
            setLabelsTypeOne();
        } else if (entry.getFuel().equals("N")) {
            position = fuelAdapter.getPosition("4");
            fuelSpinner.setSelection(position);
            setLabelsTypeTwo();
        } else if (entry.getFuel().equals("G")) {
            position = fuelAdapter.getPosition("1");
            fuelSpinner.setSelection(position);
            setLabelsTypeOne();
        } else if (entry.getFuel().equals("E")) {
            position = fuelAdapter.getPosition("3");
            fuelSpinner.setSelection(position);
            setLabelsTypeOne();
        } else if (entry.getFuel().equals("K")) {
            position = fuelAdapter.getPosition("5");
            fuelSpinner.setSelection(position);
            setLabelsTypeThree();
        }

        // The lookup by the record's fuel id runs last, so its selection and its stored type set
        // the final spinner position and labels. If reading the type throws, the labels from the
        // letter branches above stay.
        Combustivel fuel = fuelDao.findFuelById(entry.getFuel());
        position = fuelAdapter.getPosition(fuel.getN());
        fuelSpinner.setSelection(position);

        try {
            if (fuel.getT().equals("1"))
                setLabelsTypeOne();
            else if (fuel.getT().equals("2"))
                setLabelsTypeTwo();
            else if (fuel.getT().equals("3"))
                setLabelsTypeThree();
        } catch (Exception e) {

        }

        // The car of an existing record cannot be changed, so updates and deletes stay on the
        // table chosen by carPower.
        carSpinner.setEnabled(false);

        Posto station = new Posto();

        // If findById throws, the blank Posto created above is kept. A null getN() then leaves the
        // station spinner on its blank first entry.
        try {
            station = stationDao.findById(station, entry.getStation());
        } catch (Exception e) {

        }

        String stationName = station.getN();

        if (!(stationName == null)) {
            position = stationAdapter.getPosition(stationName);
            stationSpinner.setSelection(position);
        }
    }


    /**
     * Update or insert is chosen by this.entry, the dialog's mode, and not by the record passed
     * in. New records are stored with partial set to false. The selected car name is saved in
     * preferences before the host is refreshed.
     */
    public void saveEntry(FuelRecord entry) {

        if (!(this.entry == null))
            consumptionDao.updateRecord(carPower, entry);
        else {
            entry.setPartial(false);
            consumptionDao.insertRecord(carPower, entry);
        }

        preferences.setSelectedVehicle(carSpinner.getSelectedItem().toString());
        refreshParent();
        new ToastHelper(activity, activity.getString(R.string.registration_created), Toast.LENGTH_SHORT);
    }

    /**
     * Sets the default pair first and overrides it for carType 4 or 5. Like the other label
     * methods it ends with setUnitLabel, so label1 always matches the current carType.
     */
    public void setLabelsTypeTwo() {
        label2.setText(activity.getString(R.string.consumption_car) + ":");
        label3.setText(activity.getString(R.string.consumption_car2) + ":");

        if (carType == 4 || carType == 5 ) {
            label2.setText(activity.getString(R.string.gnv_unit) + ":");
            label3.setText(activity.getString(R.string.gnv_consumption) + ":");
        }

        setUnitLabel();
    }

    public void setLabelsTypeThree() {
        label2.setText(activity.getString(R.string.kwh_unit) + ":");
        label3.setText(activity.getString(R.string.kwh_consumption) + ":");
        setUnitLabel();
    }

    /**
     * carType 0 uses the single-fuel labels, 1 to 3 the combined labels, and 4 or 5 the same pair
     * as setLabelsTypeTwo uses for those types. Any other value leaves label2 and label3
     * unchanged.
     */
    public void setLabelsTypeOne() {

        if (carType == 0) {
            label2.setText(activity.getString(R.string.price_label) + ":");
            label3.setText(activity.getString(R.string.consumption_car3));
        } else if (carType == 1 || carType == 2 || carType == 3) {
            label2.setText(activity.getString(R.string.combined_price_label) + ":");
            label3.setText(activity.getString(R.string.combined_consumption_label) + ":");
        } else if (carType == 4 ||  carType == 5) {
            label2.setText(activity.getString(R.string.gnv_unit) + ":");
            label3.setText(activity.getString(R.string.gnv_consumption) + ":");
        }

        setUnitLabel();
    }

    /**
     * Only label1 depends on carType here. A carType outside 0 to 5 leaves it as it was.
     */
    public void setUnitLabel() {

        if (carType == 0) {
            label1.setText(activity.getString(R.string.consumption_car1) + ":");
        } else if (carType == 1 || carType == 2 || carType == 3) {
            label1.setText(activity.getString(R.string.combined_distance_label) + ":");
        } else if (carType == 4 ||  carType == 5) {
            label1.setText(activity.getString(R.string.distance_label) + ":");
        }

    }
}
