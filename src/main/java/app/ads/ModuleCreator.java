package app.ads;

import android.os.IBinder;

/**
 * Turns the binder a loaded module hands out into the object the caller wants.
 */
public interface ModuleCreator {
    Object create(IBinder binder) throws Exception;
}
