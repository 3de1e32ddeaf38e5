/*
 * Car list screen backed by CarStore: reloadCarsData refills the list on creation and on every
 * resume, and CarSync starts when the registration setting is "sim". reloadCarsOnUiThread lets
 * code on other threads request the same refresh, and new cars are added through
 * CarroEditorDialog.
 */
package valnorix.consumodecombustivel;

import app.database.AppPreferences;
import app.database.CarStore;
import app.fuel.CarListAdapter;
import app.fuel.CarroEditorDialog;
import app.fuel.ToastHelper;
import app.sync.CarSync;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class Carros extends AppCompatActivity {
	private ListView listView;
	private List carros = new ArrayList<>();
	private CarListAdapter carAdapter;
	private CarStore carroDao;
	private String syncSetting;
	private AppPreferences prefs;
	private CarSync syncTask;

	private void startSync() {
		syncTask = new CarSync(this);
		syncTask.loadCar();
	}

	public void reloadCarsData() {
		carros.clear();
		// carAdapter keeps the list it was built with, so the refresh reaches it only if
		// carroDao.list fills and returns that same instance.
		carros = carroDao.list(carros);
		carAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carros);
		getSupportActionBar().setTitle(getResources().getString(R.string.car));
		prefs = new AppPreferences(this);
		carroDao = new CarStore(this);
		listView = (ListView) findViewById(R.id.ListViewCarros);
		carAdapter = new CarListAdapter(this, R.layout.linha_layout7, carros);
		listView.setAdapter(carAdapter);
		reloadCarsData();

		// Read after the first reload; onResume also depends on it being set here.
		syncSetting = prefs.getRegistration();


		if (syncSetting.equals("sim")) {

			startSync();

		}

	}



	public void adicionarVeiculo(View v) {
		// The View argument is unused; the editor opens with null.
		new CarroEditorDialog(this).showEditor(null);
	}

	public void reloadCarsOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// runOnUiThread posts this to the main thread, where adapter changes must happen.
				reloadCarsData();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (syncSetting.equals("sim")) {
			new ToastHelper(Carros.this,getResources().getString(R.string.saved),Toast.LENGTH_LONG);
		} else
			new ToastHelper(Carros.this, getResources().getString(R.string.localUse), Toast.LENGTH_LONG);
		reloadCarsData();
	}


}
