/*
 * Pushes local data through the sync classes: the cars carStore.list returns, each car's
 * refuelings, maintenance entries and receipts, then gas stations and user-added fuels. initialize
 * gates the push with a backup flag in AppPreferences. A flag of 0 always triggers a run. On a day
 * whose third date field is "30", a run happens while the flag is not 1. The flag moves to 1 after
 * each run and to 2 on any other day, so a day-30 run happens at most once per such day while the
 * flag stays 1. Each store is built once in the constructor and opens its own database handle on
 * every call.
 */
package app.database;

import android.app.Activity;

import app.fuel.DateHelper;
import app.fuel.FuelRecord;
import app.sync.CarSync;
import app.sync.ConsumptionSync;
import app.sync.FuelSync;
import app.sync.GasStationSync;
import app.sync.MaintenanceSync;
import app.sync.ReceiptSync;

import valnorix.classesobjetos.Combustivel;
import valnorix.classesobjetos.ModeloCarro;
import valnorix.classesobjetos.Posto;
import valnorix.classesobjetos.Receita;

import java.util.ArrayList;
import java.util.List;

public class DatabaseInitializer {
    private Activity activity;
    private AppPreferences preferences;
    private CarStore carStore;
    private RefuelingDao refuelingDao;
    private MaintenanceStore maintenanceStore;
    private ReceiptStore receiptDao;
    private GasStationStore stationStore;
    private FuelDao fuelDao;

    public DatabaseInitializer(Activity activity) {
        this.activity = activity;
        preferences = new AppPreferences(activity);
        carStore = new CarStore(activity);
        refuelingDao = new RefuelingDao(activity);
        maintenanceStore = new MaintenanceStore(activity);
        receiptDao = new ReceiptStore(activity);
        stationStore = new GasStationStore(activity);
        fuelDao = new FuelDao(activity);
    }

    public void initialize() {
        String[] campos;
        String dataAtual;

        // campos[2] needs at least three "-"-separated fields in the date string; a shorter string
        // throws ArrayIndexOutOfBoundsException before any flag is read.
        dataAtual = new DateHelper(activity).getToday();
        campos = dataAtual.split("-");
        final String day = campos[2];

        // Both checks run in the same call. For example, a first launch on day "12" runs
        // popularBackups, sets the flag to 1, and the else branch below moves it to 2 before
        // initialize returns.
        if (preferences.getBackup()==0) {
            popularBackups();
            preferences.setBackup(1);
        }

        // Runs again when the third date field is "30" and resets the flag otherwise
        if (day.equals("30") && preferences.getBackup()!=1) {
            popularBackups();
            preferences.setBackup(1);
        }
        else{
            // Moving 1 to 2 on a non-30 day is what re-arms the next day-30 run. Without it the
            // flag would stay 1 and the second check would never pass again.
            if (!day.equals("30") && preferences.getBackup()==1){
                preferences.setBackup(2);
            }
        }

    }


    private void popularBackups() {
        List<ModeloCarro> carros;
        List<FuelRecord> consumos;
        List<Receita> receitas;
        List<Combustivel> combustivels;
        List<Posto> postos;
        ArrayList<ModeloCarro> arrayCarros;
        ArrayList<FuelRecord> arrayConsumos;
        ArrayList<Combustivel> arrayCombustiveis;
        ArrayList<Posto> arrayPostos;

        arrayCarros = new ArrayList<>();
        arrayConsumos = new ArrayList<>();
        consumos = new ArrayList<>();
        receitas = new ArrayList<>();

        // carStore.list fills arrayCarros, and its result is the list used by both car loops
        // below.
        carros = carStore.list(arrayCarros);

        CarSync carSync = new CarSync(activity);
        for(int N = 0;N<carros.size();N++){
            carSync.updateCar(carros.get(N));
        }

        ConsumptionSync consumptionSync = new ConsumptionSync(activity);
        MaintenanceSync maintenanceSync = new MaintenanceSync(activity);
        ReceiptSync receiptSync = new ReceiptSync(activity);

        for(int n = 0;n<carros.size();n++){
            // The car's getp value, as a string, is the ID every per-car store and sync call
            // receives. RefuelingDao builds its table name as "c" plus this string.
            String idCarro = String.valueOf(carros.get(n).getp());

            // listRecords appends to the list it is given. Without this clear, the previous car's
            // refuelings would be synced again under this car's ID.
            arrayConsumos.clear();
            consumos = refuelingDao.listRecords(arrayConsumos, idCarro);
            for(int m = 0;m<consumos.size();m++){
                consumptionSync.updateConsumption(consumos.get(m), idCarro);
            }

            // consumos is the list just returned, so clearing it empties it before maintenanceStore
            // appends maintenance rows.
            consumos.clear();
            consumos = maintenanceStore.list(consumos, idCarro);
            for(int m = 0;m<consumos.size();m++){
                maintenanceSync.updateMaintenance(consumos.get(m), idCarro);
            }

            // Same reason as for arrayConsumos: receiptDao.list appends, so rows from the previous
            // car are dropped first.
            receitas.clear();
            receitas = receiptDao.list(receitas, idCarro);
            for(int m = 0;m<receitas.size();m++){
                receiptSync.saveReceipt(receitas.get(m), idCarro);
            }
        }

        // Gas stations are not per car, so they are listed and synced once after the car loop.
        arrayPostos = new ArrayList<>();
        postos = stationStore.list(arrayPostos);
        GasStationSync gasStationSync = new GasStationSync(activity);
        for(int n = 0;n<postos.size();n++){
            gasStationSync.saveStation(postos.get(n));
        }

        arrayCombustiveis = new ArrayList<>();
        // listFuels returns the list it was given, so the removeIf below edits arrayCombustiveis
        // in place.
        combustivels = fuelDao.listFuels(arrayCombustiveis);
        // Skips the five default fuels, which createDefaultFuels seeds as IDs 1 to 5. Going by ID
        // keeps a user fuel when a default was deleted or the list is short or empty.
        combustivels.removeIf(c -> c.getP() <= 5);
        FuelSync fuelSync = new FuelSync(activity);
        for(int n = 0;n<combustivels.size();n++){
            fuelSync.updateFuel(combustivels.get(n));
        }

    }
}
