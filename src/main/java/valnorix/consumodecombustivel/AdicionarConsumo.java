/*
 * Screen that lists refuelings for the car chosen in a spinner and opens dialogs to add or edit
 * them. onCreate sets up preferences and stores, shows a banner ad for non-VIP users, fills the
 * spinner through loadCars and starts car sync when the registration setting is "sim". It then
 * registers listeners and calls addConsumo at once. Choosing a car stores its geti value in
 * preferences, sets selectedCarId, may start a remote load, and refills items from
 * consumoRepository. The items list is shared with itemsAdapter, and carros is kept in spinner
 * order; reloadSelection and reloadCarsAndSelect refresh the screen by car name.
 */
package valnorix.consumodecombustivel;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.RefuelingDao;
import app.fuel.CarroEditorDialog;
import app.fuel.ConsumptionDialog;
import app.fuel.FuelLogBuilder;
import app.fuel.FuelRecord;
import app.fuel.FuelRecordAdapter;
import app.fuel.ToastHelper;
import app.sync.CarSync;
import app.sync.ConsumptionSync;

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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import valnorix.classesobjetos.ModeloCarro;

import java.util.ArrayList;
import java.util.List;

public class AdicionarConsumo extends AppCompatActivity {
	/**
	 * Read once in onCreate from getRegistration; the value "sim" turns on car sync, remote
	 * refueling loads and the saved toast.
	 */
	private String syncSetting;
	private ListView listView;
	private FloatingActionButton addButton;
	private List items = new ArrayList<>();
	private FuelRecordAdapter itemsAdapter;
	private RefuelingDao combustivelDao;
	private FuelLogBuilder consumoRepository;
	/**
	 * "00" means no car has been selected yet; onItemSelected replaces it with the chosen car's
	 * getp value.
	 */
	private String selectedCarId = "00", userId;
	private List carros = new ArrayList<>();
	private AppPreferences prefs;
	private CarSync syncTask;
	private Spinner carSpinner;
	private ArrayAdapter carAdapter;
	private CarStore carroDao;
	private AdView adView;

	private static void onAdsInitialized(InitializationStatus initializationStatus) {

	}

	@Override
	public void onBackPressed() {
		finish();
		System.gc();
	}

	// Opens the refueling dialog, or the vehicle dialog when no car exists yet
	private void addConsumo() {
		if (carros.size() > 0) {

			// The spinner shows getm names, so the dialog receives the selected car's name.
			new ConsumptionDialog(this).showEntryDialog(null, carSpinner.getSelectedItem().toString());

		} else {

			// getCurrentFocus may return null, which does not matter because AdicionarVeiculo does
			// not use its View argument.
			AdicionarVeiculo(getCurrentFocus());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adicionar_consumo);
		getSupportActionBar().setTitle(getString(R.string.refueling));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		combustivelDao = new RefuelingDao(this);
		carroDao = new CarStore(this);
		prefs = new AppPreferences(this);
		syncSetting = prefs.getRegistration();
		userId = prefs.getUserUid();

		try {

			Intent intent = getIntent();
			Bundle extras = getIntent().getExtras();

		} catch (Exception ignored) {
		}

		if (prefs.getVip() == false) {
			MobileAds.initialize(this, AdicionarConsumo::onAdsInitialized);
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		}

		carSpinner = (Spinner) findViewById(R.id.carrosSpinner);
		addButton = (FloatingActionButton) findViewById(R.id.addButton);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter must exist before loadCars, which may add a placeholder row and call
		// itemsAdapter.notifyDataSetChanged.
		itemsAdapter = new FuelRecordAdapter(this, R.layout.linha_layout2, items);
		listView.setAdapter(itemsAdapter);
		loadCars();
		// loadItems depends on this repository; it is first called from the spinner listener
		// registered below.
		consumoRepository = new FuelLogBuilder(this);

		if (syncSetting.equals("sim")) {
			startSync();
		}

		carSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

				System.gc();
				// Position maps straight into carros because loadCars builds the spinner names
				// from carros in the same order.
				ModeloCarro carro = (ModeloCarro) carros.get(position);
				prefs.setInfo(Integer.toString(carro.geti()));
				selectedCarId = String.valueOf(carro.getp());
				// Remote refuelings are fetched only when the setting is "sim" and a user id is
				// stored.
				if (syncSetting.equals("sim") && userId != null) {
					new ConsumptionSync(AdicionarConsumo.this).loadConsumption(carro);

				}

				// Local entries load right away; the remote fetch started above is not awaited
				// here.
				loadItems();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no cars the only row is the loadCars placeholder, so a click goes to
				// addConsumo and from there to the vehicle editor.
				if (carros.size() > 0) {
					if (items.size() > 0) {
						FuelRecord consumoFC = itemsAdapter.getItem(position);
						new ConsumptionDialog(AdicionarConsumo.this).showEntryDialog(consumoFC,
								carSpinner.getSelectedItem().toString());
					}
				} else {
					addConsumo();
				}

			}

		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addConsumo();
			}

		});
		// Runs once at startup: it opens the entry dialog when cars exist and the vehicle editor
		// otherwise.
		addConsumo();
	}

	public void AdicionarVeiculo(View v) {
		// The View argument is unused; the editor is opened with null rather than an existing car.
		new CarroEditorDialog(this).showEditor(null);

	}

	public void Relatorio(View v) {
		Intent it = new Intent(this, Relatorios.class);
		it.putExtra("userId", this.userId);
		startActivity(it);
	}

	/**
	 * Selects by name, then refills items for selectedCarId, which the selection listener updates
	 * when the selected car changes.
	 */
	public void reloadSelection(String car) {
		selectCar(car);
		loadItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		itemsAdapter.clear();
		items.clear();
	}

	public void reloadCarsAndSelect(String selectedCarName) {
		// The spinner adapter is rebuilt first so selectCar can find a newly added name.
		loadCars();
		selectCar(selectedCarName);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (syncSetting.equals("sim")) {
			// The toast text follows syncSetting: the saved message when it is "sim", the
			// local-use message otherwise.
			new ToastHelper(AdicionarConsumo.this, getResources().getString(R.string.saved), Toast.LENGTH_LONG);
		} else
			new ToastHelper(AdicionarConsumo.this, getResources().getString(R.string.localUse), Toast.LENGTH_LONG);

		if (!selectedCarId.equals("00")) {

		}

	}

	private void loadCars() {
		carros.clear();
		carros = carroDao.list(carros);
		List nomeCarros = new ArrayList<>();
		nomeCarros.clear();
		if (carros != null) {
			for (int i = 0; i < carros.size(); i++) {
				nomeCarros.add(((ModeloCarro) carros.get(i)).getm());
			}
		}
		carAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner, nomeCarros);
		carAdapter.setDropDownViewResource(R.layout.spinner);
		carSpinner.setAdapter(carAdapter);
		// Placeholder row shown while no car is registered
		if (carros.size() == 0) {
			// Rows from a previously selected car are dropped before the placeholder is added.
			items.clear();
			items.add(new FuelRecord("zero", "0", 0.0, 0.0, 0.0, -1, "0"));
			itemsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refills items in place; the adapter was built on this list instance, so items must not be
	 * reassigned.
	 */
	private void loadItems() {
		System.gc();
		items.clear();
		items.addAll(consumoRepository.loadEntries(selectedCarId));
		itemsAdapter.notifyDataSetChanged();
	}

	private void startSync() {
		syncTask = new CarSync(this);
		syncTask.loadCar();
	}

	private void selectCar(String car) {
		if (car != null) {
			// getPosition matches the name with equals on the adapter's list, so if two cars share
			// a name the first one is selected.
			int spinnerPosition = carAdapter.getPosition(car);
			carSpinner.setSelection(spinnerPosition);
		}
	}

}
