package valnorix.consumodecombustivel;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * AppCompat recreates every activity it still knows of when the night mode changes, including
 * those that earlier tests left open on databases that no longer exist. Tests that switch the mode
 * forget them first.
 */
final class EarlierActivities {
    private EarlierActivities() {
    }

    static void forget() {
        try {
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
