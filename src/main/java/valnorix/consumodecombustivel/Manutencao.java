/*
 * Lists the maintenance records of one vehicle chosen from a spinner of vehicle names. Picking a
 * name finds the matching car and stores its geti value with setInfo. Its getp value then keys the
 * store reads, a maintenance sync may start, and that car's records are reloaded and sorted into
 * the adapter's list. With no cars, the list shows one placeholder row, and adding opens the car
 * editor instead of the maintenance editor. The public refreshAndSelect and reloadAndSelect run
 * their work through runOnUiThread.
 */
package valnorix.consumodecombustivel;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.MaintenanceStore;

import app.sync.CarSync;
import app.sync.MaintenanceSync;

import app.fuel.CarroEditorDialog;
import app.fuel.FuelRecord;
import app.fuel.FuelRecordAdapter;
import app.fuel.MaintenanceRecordDialog;
import app.fuel.FuelRecordSorter;
import app.fuel.ToastHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import valnorix.classesobjetos.ModeloCarro;

import java.util.ArrayList;
import java.util.List;

public class Manutencao extends AppCompatActivity {
    private List<ModeloCarro> vehicles = new ArrayList<>();
    private Spinner vehicleSpinner;
    private CarStore carStore;
    private ArrayAdapter vehicleAdapter;
    /**
     * The list the adapter was built over. It is only cleared and refilled, never reassigned, so
     * notifyDataSetChanged sees every change.
     */
    private List<FuelRecord> maintenanceItems = new ArrayList<>();
    /**
     * Scratch list replaced by the store and sorter results; its contents are then copied into
     * maintenanceItems.
     */
    private List<FuelRecord> filteredItems = new ArrayList<>();
    private ListView maintenanceList;
    private int selectedVehicleId = 0;
    private FuelRecordAdapter maintenanceAdapter;
    private MaintenanceStore maintenanceStore;
    private FloatingActionButton addButton;
    private CarSync carSync;
    private AppPreferences preferences;
    private String consentStatus, initialSelection, userUid;
    /**
     * The selected car's getp key as a string; it stays "00" until the spinner's first selection
     * sets it.
     */
    private String vehicleId = "00";

    /**
     * Opens the maintenance editor for a new record on the selected vehicle, or the car editor
     * when no car exists. onCreate calls it last, so entering the screen opens one of the two at
     * once.
     */
    private void addRecordOrCar() {
        if (vehicles.size() > 0) {
            MaintenanceRecordDialog dialog = new MaintenanceRecordDialog(Manutencao.this);
            dialog.showEditor(null, vehicleSpinner.getSelectedItem().toString());
        } else {
            AdicionarVeiculo(getCurrentFocus());
        }
    }

    private void reloadMaintenanceList() {
        filteredItems.clear();
        filteredItems = maintenanceStore.list(filteredItems, vehicleId);

        FuelRecordSorter sorter = new FuelRecordSorter();
        filteredItems = sorter.sortByPreferenceFull(filteredItems, this);

        maintenanceItems.clear();
        for (int i = 0; i < filteredItems.size(); i++) {
            maintenanceItems.add(filteredItems.get(i));
        }

        maintenanceAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the spinner adapter from CarStore names in store order. With no cars, the list
     * shows a single placeholder record named zero with type -1.
     */
    private void loadVehicles() {
        vehicles.clear();
        vehicles = carStore.list(vehicles);

        List<String> vehicleNames = new ArrayList<>();
        vehicleNames.clear();

        if (vehicles != null) {
            for (int i = 0; i < vehicles.size(); i++) {
                vehicleNames.add(vehicles.get(i).getm());
            }
        }

        vehicleAdapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spinner_layout, vehicleNames);
        vehicleAdapter.setDropDownViewResource(R.layout.spinner_layout);
        vehicleSpinner.setAdapter(vehicleAdapter);

        if (vehicles.size() == 0) {
            maintenanceItems.clear();
            maintenanceItems.add(new FuelRecord("zero", "0", 0, 0, 0, -1, "0"));
            maintenanceAdapter.notifyDataSetChanged();
        }
    }

    private void startCarSync() {
        carSync = new CarSync(this);
        carSync.loadCar();
    }

    /**
     * A null name, as when no selecionado extra arrived, leaves the spinner selection unchanged.
     */
    private void selectVehicle(String vehicleName) {
        if (vehicleName != null) {
            int pos = vehicleAdapter.getPosition(vehicleName);
            vehicleSpinner.setSelection(pos);
        }
    }

    public void AdicionarVeiculo(View view) {
        CarroEditorDialog carDialog = new CarroEditorDialog(Manutencao.this);
        carDialog.showEditor(null);
    }

    public void RelatorioManutencao(View view) {
        Intent it = new Intent(this, Relatorios.class);
        it.putExtra("activity", "Manutenção");
        startActivity(it);
    }

    /**
     * Selects the named car, then reloads records under the current vehicleId.
     */
    public void refreshAndSelect(String carName) {
        runOnUiThread(new Runnable() {
            public void run() {
                selectVehicle(carName);
                reloadMaintenanceList();
            }
        });
    }

    /**
     * Reloads the car list before selecting, so a newly added name is already in the adapter when
     * the spinner looks for it.
     */
    public void reloadAndSelect(String carName) {
        runOnUiThread(new Runnable() {
            public void run() {
                loadVehicles();
                selectVehicle(carName);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maintenance_activity);
        getSupportActionBar().setTitle(getResources().getString(R.string.service_title));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        maintenanceStore = new MaintenanceStore(this);
        carStore = new CarStore(this);

        preferences = new AppPreferences(this);
        consentStatus = preferences.getRegistration();
        userUid = preferences.getUserUid();

        try {
            // Without extras, getExtras() returns null and the exception is swallowed, leaving
            // initialSelection null.
            initialSelection = getIntent().getExtras().getString("selecionado");
        } catch (Exception e) {
        }

        vehicleSpinner = (Spinner) findViewById(R.id.spinner_services);
        addButton = (FloatingActionButton) findViewById(R.id.addServiceButton);
        maintenanceList = (ListView) findViewById(R.id.maintenanceList);

        maintenanceAdapter = new FuelRecordAdapter(this,
                R.layout.maintenance_item_layout, maintenanceItems);
        maintenanceList.setAdapter(maintenanceAdapter);

        loadVehicles();
        selectVehicle(initialSelection);

        // Car sync starts only when the stored consent is exactly sim.
        if (consentStatus.equals("sim")) {
            startCarSync();
        }

        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                maintenanceItems.clear();
                maintenanceAdapter.notifyDataSetChanged();

                ModeloCarro currentCar = new ModeloCarro();

                // There is no break, so with two cars of the same name the last one in the list
                // wins. If no name matches, currentCar stays a new ModeloCarro.
                for (int x = 0; x < vehicles.size(); x++) {
                    ModeloCarro car = vehicles.get(x);

                    if (car.getm().equals(vehicleSpinner.getSelectedItem().toString())) {
                        currentCar = car;
                        selectedVehicleId = currentCar.geti();
                        preferences.setInfo(Integer.toString(selectedVehicleId));
                    }
                }

                vehicleId = String.valueOf(currentCar.getp());

                // Maintenance sync, like car sync, needs consent to be exactly "sim".
                if (consentStatus.equals("sim") && userUid != null) {
                    MaintenanceSync syncHelper = new MaintenanceSync(Manutencao.this);
                    syncHelper.loadMaintenance(currentCar);
                }

                reloadMaintenanceList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        maintenanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With cars present, a tap opens the editor for that record. With no cars, the tap
                // lands on the placeholder row and leads to the car editor.
                if (vehicles.size() > 0) {
                    if (filteredItems.size() > 0) {
                        FuelRecord item = maintenanceAdapter.getItem(position);

                        MaintenanceRecordDialog dialog = new MaintenanceRecordDialog(Manutencao.this);
                        dialog.showEditor(item, vehicleSpinner.getSelectedItem().toString());
                    }
                } else {
                    addRecordOrCar();
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               addRecordOrCar();
            }
        });

        addRecordOrCar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Consent was read in onCreate, so a change made on another screen shows here only after
        // this Activity is recreated.
        if (consentStatus.equals("sim")) {
            new ToastHelper(this, getResources().getString(R.string.data_synced), Toast.LENGTH_LONG);
        } else {
            new ToastHelper(this, getResources().getString(R.string.data_not_synced), Toast.LENGTH_LONG);
        }
    }
}
