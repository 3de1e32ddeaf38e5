/*
 * Builds and shows a filter dialog for the charts, with a start and end date, five fuel checkboxes
 * and a car spinner. The caller calls showDialog with the current filter values. It seeds every
 * control, creates carDao and carSpinner, and fills the spinner through loadCars. The carPower
 * field is shared state: showDialog seeds it, loadCars uses it to preselect a car, the spinner
 * listener overwrites it, and saveFilter hands it to the host's setFilters. The apply button
 * validates the dates, calls setFilters on the host activity and closes the dialog.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import app.database.AppPreferences;
import app.database.CarStore;
import valnorix.classesobjetos.ModeloCarro;
import valnorix.consumodecombustivel.Graficos;
import valnorix.consumodecombustivel.R;

import java.util.ArrayList;
import java.util.List;

public class ChartFilterDialog {

    private Activity activity;
    private AlertDialog dialog;

    private Spinner carSpinner;
    private ArrayAdapter carAdapter;
    private CarStore carDao;

    /**
     * The single-space defaults stay in place until a car is selected. carPower is what gets
     * passed to setFilters.
     */
    String carId = " ";
    String carPower = " ";
    private List cars = new ArrayList();


    public ChartFilterDialog(Activity activity) {
        this.activity = activity;
    }


    /**
     * Casts the host activity to Graficos, so this dialog only works inside that screen; any other
     * host throws ClassCastException on apply. The current carPower field is sent, not a spinner
     * read, so it holds either the caller's value or the last car picked.
     */
    private void saveFilter(DateHelper dateHelper, EditText startDate, EditText endDate, CheckBox checkGas, CheckBox checkDie, CheckBox checkGnv, CheckBox checkEth, CheckBox checkFlex, View v) {
        String start = dateHelper.validateField(startDate);
        String end = dateHelper.validateField(endDate);
        ((Graficos) activity).setFilters(start, end, checkGas.isChecked(), checkDie.isChecked(), checkGnv.isChecked(), checkEth.isChecked(), checkFlex.isChecked(), carPower);
        dialog.dismiss();
    }


    /**
     * Needs carDao and carSpinner, which only showDialog creates, so calling it first throws a
     * NullPointerException. It rebuilds the spinner from the stored cars and reselects the car
     * matching carPower.
     */
    public void loadCars() {

        cars.clear();
        cars = carDao.list(cars);

        List carNames = new ArrayList();
        carNames.clear();

        // carNames is built in the same order as cars, so a spinner position is also an index into
        // cars; the selection listener depends on this.
        if (!(cars == null))
            for (int x = 0; x < cars.size(); x++)
                carNames.add(((ModeloCarro) cars.get(x)).getm());

        carAdapter = new ArrayAdapter(
                activity.getApplicationContext(),
                R.layout.list_item,
                carNames);

        carAdapter.setDropDownViewResource(R.layout.list_item);

        carSpinner.setAdapter(carAdapter);

        // Compares each car's getp() as a decimal string with carPower, e.g. carPower "3" selects
        // the car whose getp() is 3. With no match the spinner stays on its first item. When
        // several cars match, the last one wins.
        for (int i = 0; i < cars.size(); i++)
            if (Integer.toString(((ModeloCarro) cars.get(i)).getp()).equals(carPower))
                carSpinner.setSelection(i);

    }

    public void showDialog(String start, String end, Boolean checkedGas, Boolean checkedDie, Boolean checkedGnv, Boolean checkedEth, Boolean checkedFlex, String carPower) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.dialog_filter, null);

        builder.setView(layout);

        dialog = builder.create();

        final EditText startDate = layout.findViewById(R.id.editdate_input1);
        final EditText endDate = layout.findViewById(R.id.editdate_input2);
        final Button apply = layout.findViewById(R.id.dialog_apply);
        final CheckBox checkGas = layout.findViewById(R.id.checkBox_gasolina);
        final CheckBox checkDie = layout.findViewById(R.id.checkBox_diesel);
        final CheckBox checkGnv = layout.findViewById(R.id.checkBox_gnv);
        final CheckBox checkEth = layout.findViewById(R.id.checkBox_ethanol);
        final CheckBox checkFlex = layout.findViewById(R.id.checkBox_flex);
        carSpinner = layout.findViewById(R.id.car_spinner);

        carDao = new CarStore(activity);
        // Must be stored before loadCars so the preselection compares against the caller's value
        // and not the " " default.
        this.carPower = carPower;
        loadCars();
        carSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replaces both carId and carPower with the chosen car's values; only carPower
                // reaches setFilters.
                ModeloCarro vehicle = (ModeloCarro) cars.get(position);
                carId = Integer.toString(vehicle.geti());
                ChartFilterDialog.this.carPower = Integer.toString(vehicle.getp());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        checkGas.setChecked(checkedGas);
        checkDie.setChecked(checkedDie);
        checkGnv.setChecked(checkedGnv);
        checkEth.setChecked(checkedEth);
        checkFlex.setChecked(checkedFlex);

        // The listener is attached after the initial setChecked calls, so restoring a saved state
        // with flex and another fuel both checked does not clear either. Afterwards, checking flex
        // clears the other four boxes. Unchecking flex restores nothing, and checking another box
        // leaves flex checked.
        checkFlex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkGas.setChecked(false);
                    checkDie.setChecked(false);
                    checkGnv.setChecked(false);
                    checkEth.setChecked(false);
                }
            }
        });

        AppPreferences preferences = new AppPreferences(activity);
        String unitSetting = preferences.getInfo();
        // For stored info "4" or "5", only the labels of the first and flex boxes change. The
        // values still reach setFilters in the same order.
        if (unitSetting.equals("4") || unitSetting.equals("5")) {
            checkGas.setText(activity.getString(R.string.product_name_gnv1));
            checkFlex.setText(activity.getString(R.string.product_name_gas));

        }

        DateHelper dateHelper = new DateHelper(activity);
        // The incoming dates are converted for display here; on apply, validateField reads them
        // back from the edited text.
        startDate.setText(dateHelper.toDisplayDate(start));
        endDate.setText(dateHelper.toDisplayDate(end));


        // The date fields are validated at click time. Their results, the five flags and carPower
        // go to setFilters in this order.
        apply.setOnClickListener(v -> saveFilter(dateHelper, startDate, endDate, checkGas, checkDie, checkGnv, checkEth, checkFlex, v));

        dialog.show();

    }

}
