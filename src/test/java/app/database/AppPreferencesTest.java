/*
 * Checks the preference defaults and that written values persist across AppPreferences instances.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void defaultsLeaveSyncOffAndValuesSurviveANewInstance() {
        // A fresh application gives the defaults: an empty registration, info "0", no VIP and
        // backup 0.
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        assertEquals("", prefs.getRegistration());
        assertEquals("0", prefs.getInfo());
        assertFalse(prefs.getVip());
        assertEquals(0, prefs.getBackup());

        prefs.setRegistration("sim");
        prefs.setInfo("3");
        prefs.setOrdering(2);
        prefs.setDarkMode(3);
        // A second instance reads back what the first wrote, so the values must be stored outside
        // the instance and not only in its fields.
        AppPreferences again = new AppPreferences(RuntimeEnvironment.getApplication());
        assertEquals("sim", again.getRegistration());
        assertEquals("3", again.getInfo());
        assertEquals(2, again.getOrdering());
        assertEquals(3, again.getDarkMode());
    }
}
