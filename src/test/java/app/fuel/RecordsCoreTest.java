/*
 * Covers the SQLite stores for cars, refuelings, maintenance and receipts, their mirroring to the
 * cloud database, the download of cloud data back into SQLite, and the summary text of a record.
 * The stores share the SQLite database "banco". It holds a car list plus per-car tables named by a
 * prefix and the car ID, and with sync on, writes are pushed under the user uid in the LC, C and M
 * nodes. Downloads are started by the sync classes or by the screens, and results are checked only
 * after the main looper is idled, because listener callbacks are delivered there. Cloud data is
 * reset after every test.
 */
package app.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.FuelDao;
import app.database.ReceiptStore;
import app.database.MaintenanceStore;
import app.database.RefuelingDao;
import app.sync.ConsumptionSync;
import app.sync.MaintenanceSync;
import app.sync.ReceiptSync;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import valnorix.classesobjetos.ConsumoFirebase;
import valnorix.classesobjetos.ModeloCarro;
import valnorix.classesobjetos.Receita;
import valnorix.consumodecombustivel.AdicionarConsumo;
import valnorix.consumodecombustivel.Carros;
import valnorix.consumodecombustivel.Manutencao;
import valnorix.consumodecombustivel.R;

/** Issue 7: the stores, their cloud mirror and downloads, and the record text. */
@RunWith(RobolectricTestRunner.class)
public class RecordsCoreTest {

    /**
     * A fresh Activity is built for each test instance and serves as the Context for every store
     * and preference object.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void clearCloud() {
        // Clears cloud data so that paths written by one test are not read by listeners in the
        // next.
        FirebaseDatabase.reset();
    }

    /**
     * Registration "sim" plus a uid are the preferences under which the tests expect writes to be
     * mirrored; "u1" becomes the first segment of every cloud path checked here.
     */
    private void syncOn() {
        AppPreferences prefs = new AppPreferences(activity);
        prefs.setRegistration("sim");
        prefs.setUserUid("u1");
    }

    /**
     * Looks the name up in sqlite_master of the same "banco" file the stores use, so the test can
     * show that deleting a car drops its per-car tables.
     */
    private boolean tableExists(String name) {
        SQLiteDatabase db = activity.openOrCreateDatabase("banco", 0, null);
        boolean found = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{name}).moveToFirst();
        db.close();
        return found;
    }

    /** What the cloud stand-in holds under a path, read the way the app's listeners read it. */
    private static List<ConsumoFirebase> cloud(DatabaseReference ref) {
        // Only onChildAdded collects, and a child listener calls it once for each child already
        // present, so after idling, out holds every record under ref. Removing the listener keeps
        // later writes out of the returned list.
        final List<ConsumoFirebase> out = new ArrayList<>();
        ChildEventListener reader = new ChildEventListener() {
            public void onChildAdded(DataSnapshot s, String k) { out.add(s.getValue(ConsumoFirebase.class)); }
            public void onChildChanged(DataSnapshot s, String k) {}
            public void onChildRemoved(DataSnapshot s) {}
            public void onChildMoved(DataSnapshot s, String k) {}
            public void onCancelled(DatabaseError e) {}
        };
        ref.addChildEventListener(reader);
        ShadowLooper.idleMainLooper();
        ref.removeEventListener(reader);
        return out;
    }

    /**
     * Paths are slash-separated from the root, for example "u1/C/1" for car 1's refuelings of user
     * u1.
     */
    private static DatabaseReference node(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    @Test
    public void carStoreRoundTripAndDeleteDropsTheCarTables() {
        CarStore store = new CarStore(activity);
        assertTrue(store.insert(new ModeloCarro("Uno", 0, false, 2)));
        assertTrue(store.insert(new ModeloCarro("Gol", 0, true, 1)));
        // list sorts by name, so "Gol", which was inserted second and got row ID 2, comes first
        // even though its model was built with ID 0.
        List<ModeloCarro> cars = store.list(new ArrayList());
        assertEquals("Gol", cars.get(0).getm());   // sorted by name
        assertEquals(2, cars.get(0).getp());       // row ID
        assertTrue(cars.get(0).geto());
        assertEquals(1, cars.get(0).geti());

        // The update finds the row by the ID carried in the model (2) and overwrites the name, the
        // flag and the last integer.
        store.update(new ModeloCarro("Gol G5", 2, false, 4));
        ModeloCarro updated = store.findById("2");
        assertEquals("Gol G5", updated.getm());
        assertEquals(false, updated.geto());
        assertEquals(4, updated.geti());

        // Each store writes to its own table named by a prefix plus the car ID, so car 2 gets c2,
        // M2 and R2.
        new RefuelingDao(activity).insertRecord("2", new FuelRecord("2024-01-10", "1", 1000, 40, 5, 0, ""));
        new MaintenanceStore(activity).insert("2", new FuelRecord("2024-01-11", "t/", 1000, 0, 80, 0, " "));
        new ReceiptStore(activity).insert("2", new Receita(0, "2024-01-12", "Frete", 100, true));
        assertTrue(tableExists("c2") && tableExists("M2") && tableExists("R2"));

        // Deleting the car removes its row and all three of its tables, leaving only "Uno" in the
        // list.
        assertTrue(store.delete(updated));
        assertNull(store.findById("2"));
        assertEquals(1, store.list(new ArrayList()).size());
        assertTrue(!tableExists("c2") && !tableExists("M2") && !tableExists("R2"));
    }

    @Test
    public void refuelingDaoRoundTripOnATableWithoutPosto() {
        SQLiteDatabase db = activity.openOrCreateDatabase("banco", 0, null);
        // The table is created without a POSTO column, so addPostoColumn must add it before
        // station "3" can be saved and read back.
        db.execSQL("CREATE TABLE c5 (ID INTEGER PRIMARY KEY AUTOINCREMENT, DATA VARCHAR(15), COMBUSTIVEL VARCHAR(10), QUILOMETROS DOUBLE, LITROS DOUBLE,PRECO DOUBLE)");
        db.close();
        RefuelingDao dao = new RefuelingDao(activity);
        dao.addPostoColumn("5");
        assertTrue(dao.insertRecord("5", new FuelRecord("2024-01-10", "1", 1000, 40, 5.5, 0, "3")));
        // listRecords fills and returns a raw list, hence the cast.
        FuelRecord saved = (FuelRecord) dao.listRecords(new ArrayList(), "5").get(0);
        assertEquals(1, saved.getType());
        assertEquals("3", saved.getStation());
        assertEquals(40, saved.getVolume(), 0);

        // The sixth constructor argument, 1, is the row ID that getType() returned after the
        // insert, so this update targets the same row.
        dao.updateRecord("5", new FuelRecord("2024-01-11", "2", 1100, 30, 6, 1, "3"));
        FuelRecord changed = (FuelRecord) dao.listRecords(new ArrayList(), "5").get(0);
        assertEquals("2024-01-11", changed.getDate());
        assertEquals(30, changed.getVolume(), 0);
        // The edited date 2024-01-11 falls inside the January range and outside the February one.
        assertEquals(1, dao.listRecordsBetween(new ArrayList(), "5", "2024-01-01", "2024-01-31").size());
        assertEquals(0, dao.listRecordsBetween(new ArrayList(), "5", "2024-02-01", "2024-02-28").size());

        assertTrue(dao.deleteRecord("5", changed));
        assertEquals(0, dao.listRecords(new ArrayList(), "5").size());
    }

    @Test
    public void refuelStoreRoundTripKeepsServicesPartial() {
        MaintenanceStore store = new MaintenanceStore(activity);
        // The fifth argument carries the service cost, which is read back through getUnitPrice(),
        // and the distance field carries the odometer; the test expects the saved record to come
        // back flagged partial.
        assertTrue(store.insert("3", new FuelRecord("2024-03-01", "t///", 15000, 0, 250, 0, " ")));
        FuelRecord saved = (FuelRecord) store.list(new ArrayList(), "3").get(0);
        assertTrue(saved.isPartial());
        assertEquals(250, saved.getUnitPrice(), 0);
        assertEquals(15000, saved.getDistance(), 0);

        // Passing saved.getType() reuses the row ID assigned on insert, so the update hits that
        // row.
        store.update("3", new FuelRecord("2024-03-02", "/t//", 15100, 0, 300, saved.getType(), " "));
        // A range of a single day still finds the edited record, so listBetween includes both
        // bounds.
        FuelRecord changed = (FuelRecord) store.listBetween(new ArrayList(), "3", "2024-03-02", "2024-03-02").get(0);
        assertEquals("/t//", changed.getFuel());
        assertEquals(300, changed.getUnitPrice(), 0);

        assertTrue(store.delete("3", changed));
        assertEquals(0, store.list(new ArrayList(), "3").size());
    }

    @Test
    public void withSyncOnEachWriteIsMirroredToTheCloud() {
        syncOn();
        // The car gets row ID 1, so its refuelings and maintenance are expected under C/1 and M/1.
        new CarStore(activity).insert(new ModeloCarro("Gol", 0, true, 1));
        RefuelingDao dao = new RefuelingDao(activity);
        dao.insertRecord("1", new FuelRecord("2024-01-10", "1", 1000, 40, 5.5, 0, "2"));
        new MaintenanceStore(activity).insert("1", new FuelRecord("2024-01-11", "t/", 1000, 0, 80, 0, " "));

        // Only the count matters here; cloud() maps every child to ConsumoFirebase, even the car
        // entry.
        assertEquals(1, cloud(node("u1/LC")).size());
        List<ConsumoFirebase> refuelings = cloud(node("u1").child("C").child("1"));
        assertEquals(1, refuelings.size());
        // The pushed record carries row ID 1 and each value that was given to insertRecord,
        // including the station "2".
        ConsumoFirebase pushed = refuelings.get(0);
        assertEquals(1, pushed.getp());
        assertEquals("2024-01-10", pushed.getd());
        assertEquals("1", pushed.getc());
        assertEquals(1000, pushed.getq(), 0);
        assertEquals(40, pushed.getl(), 0);
        assertEquals(5.5, pushed.gets(), 0);
        assertEquals("2", pushed.geto());
        assertEquals(80, cloud(node("u1/M/1")).get(0).gets(), 0);

        // Updates and deletes are mirrored too: the record under C/1 changes to 42 then
        // disappears.
        dao.updateRecord("1", new FuelRecord("2024-01-10", "1", 1000, 42, 5.5, 1, "2"));
        assertEquals(42, cloud(node("u1/C/1")).get(0).getl(), 0);
        dao.deleteRecord("1", new FuelRecord("2024-01-10", "1", 1000, 42, 5.5, 1, "2"));
        assertEquals(0, cloud(node("u1/C/1")).size());
    }

    @Test
    public void downloadBringsTheCloudCarAndItsRecordsIntoSqlite() {
        syncOn();
        // Cloud data is written before the screen starts, so its download finds car 4 with two
        // refuelings and one maintenance record.
        node("u1/LC/4").setValue(new ModeloCarro("Civic", 4, false, 2));
        node("u1/C/4/1").setValue(new ConsumoFirebase("2024-01-10", "1", 500, 40, 5, 1, " "));
        node("u1/C/4/2").setValue(new ConsumoFirebase("2024-01-20", "1", 480, 38, 5, 2, " "));
        node("u1/M/4/1").setValue(new ConsumoFirebase("2024-01-15", "t/", 900, 0, 120, 1, " "));

        // Carros starts CarSync.loadCar with sync on and shows the car once it arrives
        Carros screen = Robolectric.buildActivity(Carros.class).setup().get();
        // Idling delivers the callbacks that copy car 4 into SQLite and refresh the car list to
        // one entry.
        ShadowLooper.idleMainLooper();
        ModeloCarro car = new CarStore(screen).findById("4");
        assertEquals("Civic", car.getm());
        assertEquals(1, ((ListView) screen.findViewById(R.id.ListViewCarros)).getAdapter().getCount());

        // Records are downloaded per car and only when loadConsumption and loadMaintenance are
        // called with that car.
        new ConsumptionSync(screen).loadConsumption(car);
        new MaintenanceSync(screen).loadMaintenance(car);
        ShadowLooper.idleMainLooper();
        List<FuelRecord> refuelings = new RefuelingDao(screen).listRecords(new ArrayList(), "4");
        assertEquals(2, refuelings.size());
        // Index 1 holds the record from cloud key 2, the 38-litre fill-up.
        assertEquals(38, refuelings.get(1).getVolume(), 0);
        assertEquals(120, ((FuelRecord) new MaintenanceStore(screen).list(new ArrayList(), "4").get(0)).getUnitPrice(), 0);
    }

    @Test
    public void downloadRunsOnlyWhenTheLastRowsDiffer() {
        syncOn();
        RefuelingDao dao = new RefuelingDao(activity);
        // Locally, only the row matching cloud key 2 exists, so the local and cloud last rows are
        // equal and the first load must copy nothing, leaving one row.
        dao.insertRecordWithId("1", new FuelRecord("2024-01-20", "1", 480, 38, 5, 2, " "));
        node("u1/C/1/1").setValue(new ConsumoFirebase("2024-01-10", "1", 500, 40, 5, 1, " "));
        node("u1/C/1/2").setValue(new ConsumoFirebase("2024-01-20", "1", 480, 38, 5, 2, " "));
        ModeloCarro car = new ModeloCarro("Gol", 1, false, 1);

        new ConsumptionSync(activity).loadConsumption(car);
        ShadowLooper.idleMainLooper();
        assertEquals(1, dao.listRecords(new ArrayList(), "1").size());

        // Once key 3 is added the last rows differ, and the count of 3 shows that keys 1 to 3
        // arrive without duplicating the existing row 2.
        node("u1/C/1/3").setValue(new ConsumoFirebase("2024-01-30", "1", 510, 41, 5, 3, " "));
        new ConsumptionSync(activity).loadConsumption(car);
        ShadowLooper.idleMainLooper();
        assertEquals(3, dao.listRecords(new ArrayList(), "1").size());
    }

    /**
     * The record has row ID 2, a previous fuel "1" and a previous price of 5.0, so buildSummary
     * has a prior fill-up to compute from; setInfo selects the unit plan.
     */
    private String summary(String plan) {
        new AppPreferences(activity).setInfo(plan);
        FuelRecord record = new FuelRecord("2024-01-20", "1", 500, 40, 5, 2, "");
        record.setSecondFuel("1");
        record.setCost(5.0);
        String text = record.buildSummary(activity);
        // The test expects buildSummary to set reportType to 1 for a refueling.
        assertEquals(1, record.reportType);
        return text;
    }

    @Test
    public void buildSummaryWritesAPlainRefuelingInThePlanUnits() {
        // Seeding the default fuels lets fuel "1" resolve to its name in the text.
        new FuelDao(activity).createDefaultFuels();
        // 500 / 40 = 12.50 km/l, 40 × 5.00 = 200.00 total and 40 × 5.00 / 500 = 0.40 per km; plan
        // "2" gives 40 / 500 × 100 = 8.00, and plan "4" only changes the unit labels.
        assertEquals("01/20/2024\nkm: 500.00 | Litros: 40.00 - Gasolina\nPreço por litro: 5.00\n"
                + "Valor total: 200.00\nConsumo: 12.50 km/l(Gasolina)\nCusto por km: 0.40\n", summary("1"));
        assertTrue(summary("2").contains("Consumo: 8.00 l/100 km(Gasolina)"));
        assertTrue(summary("4").contains("milhas: 500.00 | Galões: 40.00"));
    }

    @Test
    public void findPreviousRecordFollowsTheOrdering() {
        RefuelingDao dao = new RefuelingDao(activity);
        // Rows get IDs 1, 2 and 3 with odometers 1250, 1000 and 1100; the probe has ID 4, date 15
        // January and odometer 1300.
        dao.insertRecord("1", new FuelRecord("2024-01-10", "1", 1250, 40, 5, 0, " "));
        dao.insertRecord("1", new FuelRecord("2024-01-12", "1", 1000, 40, 5, 0, " "));
        dao.insertRecord("1", new FuelRecord("2024-01-20", "1", 1100, 40, 5, 0, " "));
        FuelRecord probe = new FuelRecord("2024-01-15", "1", 1300, 40, 5, 4, " ");
        AppPreferences prefs = new AppPreferences(activity);

        // By ID, the row before ID 4 is 3. By date, the latest before 15 January is 12 January, ID
        // 2. By odometer, the highest reading below 1300 is 1250, ID 1.
        assertEquals(3, dao.findPreviousRecord("1", probe, true).getType());   // 0: by ID
        prefs.setOrdering(1);
        assertEquals(2, dao.findPreviousRecord("1", probe, false).getType());  // 1: by date
        prefs.setOrdering(2);
        assertEquals(1, dao.findPreviousRecord("1", probe, true).getType());   // 2: by odometer when editing
        assertEquals(3, dao.findPreviousRecord("1", probe, false).getType());  // otherwise by ID
        // With ordering 2 and editing, a probe carrying ID 0 is expected to find no previous
        // record.
        assertNull(dao.findPreviousRecord("1", new FuelRecord("2024-01-15", "1", 1300, 40, 5, 0, " "), true));
    }

    /** How many times the screen's list is refreshed while one more child is written at path. */
    private static int refreshes(Activity screen, int list, String path, Object child) {
        // A one-element array lets the anonymous observer increment a count the method can return.
        final int[] count = {0};
        ((ListView) screen.findViewById(list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { count[0]++; }
        });
        // The write happens after the observer is registered, so every onChanged raised while the
        // looper idles is counted.
        node(path).setValue(child);
        ShadowLooper.idleMainLooper();
        return count[0];
    }

    @Test
    public void afterADownloadANewCloudRowRefreshesOnceWithoutFetchingTheListAgain() {
        new FuelDao(activity).createDefaultFuels();
        syncOn();
        node("u1/LC/4").setValue(new ModeloCarro("Civic", 4, false, 2));
        node("u1/C/4/1").setValue(new ConsumoFirebase("2024-01-10", "1", 500, 40, 5, 1, " "));
        node("u1/M/4/1").setValue(new ConsumoFirebase("2024-01-15", "t/", 900, 0, 120, 1, " "));
        Carros cars = Robolectric.buildActivity(Carros.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A new car under LC/5 must raise exactly one onChanged on the car list.
        assertEquals(1, refreshes(cars, R.id.ListViewCarros, "u1/LC/5", new ModeloCarro("Uno", 5, false, 2)));

        // both screens download car 4's records when it is selected
        AdicionarConsumo refuels = Robolectric.buildActivity(AdicionarConsumo.class).setup().get();
        // Creating the screens and idling lets them select car 4 and download its records before
        // counting starts.
        Manutencao services = Robolectric.buildActivity(Manutencao.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The new refueling and the new maintenance record each refresh their screen's list
        // exactly once.
        assertEquals(1, refreshes(refuels, R.id.listView, "u1/C/4/2",
                new ConsumoFirebase("2024-01-20", "1", 480, 38, 5, 2, " ")));
        assertEquals(1, refreshes(services, R.id.maintenanceList, "u1/M/4/2",
                new ConsumoFirebase("2024-01-25", "t/", 950, 0, 90, 2, " ")));
    }

    @Test
    public void loadingASecondCarStopsStoringTheFirstCarsRecords() {
        syncOn();
        node("u1/C/1/1").setValue(new ConsumoFirebase("2024-01-10", "1", 500, 40, 5, 1, " "));
        node("u1/M/1/1").setValue(new ConsumoFirebase("2024-01-15", "t/", 900, 0, 120, 1, " "));
        node("u1/R/1/1").setValue(new Receita(1, "2024-01-12", "Frete", 100, true));
        ConsumptionSync refuels = new ConsumptionSync(activity);
        MaintenanceSync services = new MaintenanceSync(activity);
        ReceiptSync receipts = new ReceiptSync(activity);
        // The loop idles after each car, so car 1's first records are stored before car 2 is
        // loaded on the same sync objects.
        for (ModeloCarro car : new ModeloCarro[]{new ModeloCarro("Gol", 1, false, 1), new ModeloCarro("Uno", 2, false, 1)}) {
            refuels.loadConsumption(car);
            services.loadMaintenance(car);
            receipts.loadReceipt(car);
            ShadowLooper.idleMainLooper();
        }
        // late records of the first car
        node("u1/C/1/2").setValue(new ConsumoFirebase("2024-01-20", "1", 480, 38, 5, 2, " "));
        node("u1/M/1/2").setValue(new ConsumoFirebase("2024-01-25", "t/", 950, 0, 90, 2, " "));
        node("u1/R/1/2").setValue(new Receita(2, "2024-01-22", "Frete", 50, true));
        // Idling delivers any callbacks still attached to car 1's paths.
        ShadowLooper.idleMainLooper();
        // Car 1 keeps only its first refueling, so the late rows were not stored; car 2's tables
        // stay empty, so they were not filed under the new car either.
        assertEquals(1, new RefuelingDao(activity).listRecords(new ArrayList(), "1").size());
        assertEquals(0, new RefuelingDao(activity).listRecords(new ArrayList(), "2").size());
        assertEquals(0, new MaintenanceStore(activity).list(new ArrayList(), "2").size());
        assertEquals(0, new ReceiptStore(activity).list(new ArrayList(), "2").size());
    }
}
