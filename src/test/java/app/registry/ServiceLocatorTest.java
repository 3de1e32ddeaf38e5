/*
 * Robolectric test of which session helper ServiceLocator picks for the API level. sessionHelperAt
 * builds a fresh ServiceLocator under a forced SDK_INT and returns the class of its private
 * sessionHelper field. The test expects b1_2 at the test's default level, a1_2 at 29 and K0_2 at
 * 23.
 */
package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.google.android.gms.ads.internal.util.K0_2;
import com.google.android.gms.ads.internal.util.a1_2;
import com.google.android.gms.ads.internal.util.b1_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    private static Class<?> sessionHelperAt(int sdk) {
        // SDK_INT is process-wide static state, so it is saved here and restored in the finally
        // block; otherwise later tests would run at the forced level.
        int saved = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            Object helper = ReflectionHelpers.getField(new ServiceLocator(), "sessionHelper");
            return helper.getClass();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", saved);
        }
    }

    @Test
    public void sessionHelperChosenByApiLevel() {
        assertTrue(ServiceLocator.getSessionHelper() instanceof b1_2);
        assertEquals(a1_2.class, sessionHelperAt(29));
        assertEquals(K0_2.class, sessionHelperAt(23));
    }
}
