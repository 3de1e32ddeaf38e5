/*
 * Fuel list screen backed by FuelDao. reloadItemsData refills the list and opens FuelEditDialog
 * when the list comes back empty. FuelSync starts when the registration setting is "sim", and its
 * listeners are removed in onDestroy. reloadItemsOnUiThread runs the same refresh on the main
 * thread for other callers.
 */
package valnorix.consumodecombustivel;

import app.database.AppPreferences;
import app.database.FuelDao;
import app.fuel.FuelEditDialog;
import app.fuel.FuelListAdapter;
import app.fuel.ToastHelper;
import app.sync.FuelSync;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class Combustiveis extends AppCompatActivity {
	/**
	 * itemsAdapter is built on this instance; reloadItemsData replaces items with the result of
	 * fuelDao.listFuels, so the adapter stays in step only when that call returns the list it was
	 * given.
	 */
	private List items = new ArrayList<>();
	private ListView listView;
	private FuelListAdapter itemsAdapter;
	private FuelDao fuelDao;
	private String syncSetting;
	private AppPreferences prefs;
	private FuelSync syncTask;

	private void startSync() {
		syncTask = new FuelSync(this);
		syncTask.loadFuel();
	}

	@Override
	public void onBackPressed() {
		finish();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combustiveis);

		prefs = new AppPreferences(this);
		fuelDao = new FuelDao(this);
		listView = (ListView) findViewById(R.id.listCombustiveis);
		itemsAdapter = new FuelListAdapter(this, R.layout.linha_layout4, items);
		listView.setAdapter(itemsAdapter);
		// On a first run with no fuels this opens the editor before sync starts.
		reloadItemsData();
		syncSetting = prefs.getRegistration();

		if (syncSetting.equals("sim")) {

			startSync();

		}

	}

	public void AdicionarCombustiveis(View v) {
		new FuelEditDialog(this).showEditDialog(null);

	}

	// Reloads the fuel list and opens the editor when the list is empty
	private void reloadItemsData() {
		items.clear();
		items = fuelDao.listFuels(items);
		itemsAdapter.notifyDataSetChanged();
		// Each reload that finds no fuels opens another editor dialog.
		if (items.size() == 0) {
			new FuelEditDialog(this).showEditDialog(null);
		}
	}

	public void reloadItemsOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reloadItemsData();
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
			new ToastHelper(this, getResources().getString(R.string.saved), Toast.LENGTH_LONG);
		} else
			new ToastHelper(this, getResources().getString(R.string.localUse), Toast.LENGTH_LONG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cloud listeners refresh this screen, so they end with it.
		if (syncTask != null) {
			// syncTask stays null when sync was not started, hence the check.
			syncTask.removeListeners();
		}
	}

}
