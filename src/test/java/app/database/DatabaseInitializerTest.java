/*
 * Tests DatabaseInitializer.initialize, which pushes local data to the cloud and moves the backup
 * flag depending on the day of the month. It also checks that synced inserts in the stores leave
 * no database open. A shadow fixes DateHelper's today, and check drives one run and counts
 * children under the user's path through a child listener.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDebug;

import app.fuel.DateHelper;
import app.fuel.FuelRecord;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import valnorix.classesobjetos.Combustivel;
import valnorix.classesobjetos.ModeloCarro;
import valnorix.classesobjetos.Posto;
import valnorix.classesobjetos.Receita;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DatabaseInitializerTest.ShadowToday.class)
public class DatabaseInitializerTest {

    /** Fixes the day of month DateHelper reports as today. */
    @Implements(DateHelper.class)
    public static class ShadowToday {
        /**
         * Static so check can set it without holding the shadow instance; the result has the form
         * "2024-05-" followed by the two-digit day.
         */
        static String day;

        @Implementation
        protected String getToday() {
            return "2024-05-" + day;
        }
    }

    private Activity activity;
    private AppPreferences pref;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pref = new AppPreferences(activity);
        // With uid "u1", every pushed path starts at "u1/", such as "u1/LC".
        pref.setUserUid("u1");
        new FuelDao(activity).createDefaultFuels();
        // Seeds the default fuels and one car, so there is a car for initialize to push to u1/LC.
        new CarStore(activity).insert(new ModeloCarro("Gol", 0, false, 0));
    }

    /** Runs initialize on the given day with the given flag; asserts whether the car was pushed and the new flag. */
    private void check(String day, int flag, boolean copies, int newFlag) {
        // Cleared before each run so the count covers only this run's pushes and not those of an
        // earlier check call in the same test.
        FirebaseDatabase.reset();
        ShadowToday.day = day;
        pref.setBackup(flag);
        new DatabaseInitializer(activity).initialize();

        String at = "day " + day + ", flag " + flag;
        assertEquals(at, copies ? 1 : 0, pushed("u1/LC"));
        assertEquals(at, newFlag, pref.getBackup());
    }

    /** Counts the children the stand-in cloud holds at path. */
    private int pushed(String path) {
        int[] pushed = {0};
        ChildEventListener counter = new ChildEventListener() {
            // onChildAdded fires once for each existing child when the listener is attached, so
            // the count is the number of children at the path.
            public void onChildAdded(DataSnapshot s, String p) { pushed[0]++; }
            public void onChildChanged(DataSnapshot s, String p) {}
            public void onChildRemoved(DataSnapshot s) {}
            public void onChildMoved(DataSnapshot s, String p) {}
            public void onCancelled(DatabaseError e) {}
        };
        Query query = FirebaseDatabase.getInstance().getReference(path);
        query.addChildEventListener(counter);
        // Delivers the queued child events before the listener is removed and the count is read.
        ShadowLooper.idleMainLooper();
        query.removeEventListener(counter);
        return pushed[0];
    }

    @Test
    public void onDay30AnyFlagButOneCopiesAndSetsOne() {
        // On day 30, flags 0 and 2 both push the car and end at 1, while flag 1 pushes nothing and
        // stays 1.
        check("30", 0, true, 1);
        check("30", 2, true, 1);
        check("30", 1, false, 1);
    }

    @Test
    public void onOtherDaysOnlyTheFirstRunCopiesAndOneMovesToTwo() {
        // On other days, only flag 0 pushes; 0 and 1 both become 2, and 2 stays 2.
        check("01", 0, true, 2);
        check("01", 1, false, 2);
        check("01", 2, false, 2);
    }

    /** The defaults are IDs 1 to 5 and the user fuel is 6; deleting defaults must not hide it. */
    @Test
    public void copiesEachUserFuelWhateverDefaultsAreLeft() {
        FuelDao fuels = new FuelDao(activity);
        fuels.insertFuel(new Combustivel("Biodiesel", "1"));
        fuels.deleteFuel(new Combustivel(2, "", "1"));
        // Only the user fuel is counted under u1/Combustivel, even though the four remaining
        // defaults are still present.
        check("01", 0, true, 2);
        assertEquals(1, pushed("u1/Combustivel"));

        // Removing every remaining default still leaves exactly the one user fuel pushed.
        for (int id : new int[]{1, 3, 4, 5}) {
            fuels.deleteFuel(new Combustivel(id, "", "1"));
        }
        check("01", 0, true, 2);
        assertEquals(1, pushed("u1/Combustivel"));
    }

    /** A synced insert reads its row back on a second handle; both handles must end closed. */
    @Test
    public void syncedInsertsLeaveNoDatabaseOpen() {
        // Registration "sim" switches the stores onto the synced insert path; by default it is "".
        pref.setRegistration("sim");
        // Baseline count of open databases; each insert below must close every handle it opens, or
        // the final count rises.
        int open = SQLiteDebug.getDatabaseInfo().dbStats.size();
        new CarStore(activity).insert(new ModeloCarro("Uno", 0, false, 0));
        new RefuelingDao(activity).insertRecord("1", new FuelRecord("2024-05-01", "1", 100, 10, 5, 0, "1"));
        new MaintenanceStore(activity).insert("1", new FuelRecord("2024-05-01", "Oil", 100, 0, 50, 0, " "));
        new ReceiptStore(activity).insert("1", new Receita("2024-05-01", "Job", 10, true));
        new ReceiptStore(activity).insertWithId("1", new Receita(1, "2024-05-02", "Job", 20, true));
        new GasStationStore(activity).insert(new Posto("Shell", "Main St"));
        new FuelDao(activity).insertFuel(new Combustivel("Biodiesel", "1"));
        assertEquals(open, SQLiteDebug.getDatabaseInfo().dbStats.size());
    }
}
