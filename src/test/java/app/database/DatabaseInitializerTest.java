package app.database;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.fuel.DateHelper;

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

import valnorix.classesobjetos.ModeloCarro;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DatabaseInitializerTest.ShadowToday.class)
public class DatabaseInitializerTest {

    /** Fixes the day of month DateHelper reports as today. */
    @Implements(DateHelper.class)
    public static class ShadowToday {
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
        pref.setUserUid("u1");
        new FuelDao(activity).createDefaultFuels();
        new CarStore(activity).insert(new ModeloCarro("Gol", 0, false, 0));
    }

    /** Runs initialize on the given day with the given flag; asserts whether the car was pushed and the new flag. */
    private void check(String day, int flag, boolean copies, int newFlag) {
        FirebaseDatabase.reset();
        ShadowToday.day = day;
        pref.setBackup(flag);
        new DatabaseInitializer(activity).initialize();

        int[] pushed = {0};
        ChildEventListener counter = new ChildEventListener() {
            public void onChildAdded(DataSnapshot s, String p) { pushed[0]++; }
            public void onChildChanged(DataSnapshot s, String p) {}
            public void onChildRemoved(DataSnapshot s) {}
            public void onChildMoved(DataSnapshot s, String p) {}
            public void onCancelled(DatabaseError e) {}
        };
        Query cars = FirebaseDatabase.getInstance().getReference("u1/LC");
        cars.addChildEventListener(counter);
        ShadowLooper.idleMainLooper();
        cars.removeEventListener(counter);

        String at = "day " + day + ", flag " + flag;
        assertEquals(at, copies ? 1 : 0, pushed[0]);
        assertEquals(at, newFlag, pref.getBackup());
    }

    @Test
    public void onDay30AnyFlagButOneCopiesAndSetsOne() {
        check("30", 0, true, 1);
        check("30", 2, true, 1);
        check("30", 1, false, 1);
    }

    @Test
    public void onOtherDaysOnlyTheFirstRunCopiesAndOneMovesToTwo() {
        check("01", 0, true, 2);
        check("01", 1, false, 2);
        check("01", 2, false, 2);
    }
}
