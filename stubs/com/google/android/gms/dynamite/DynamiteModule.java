// Stand-in for Google Play services' DynamiteModule (loading code modules shipped by Play services).
// No module is installed here, so load always fails.
package com.google.android.gms.dynamite;

import android.content.Context;
import android.os.IBinder;

public final class DynamiteModule {

    public interface VersionPolicy {
    }

    /** Prefer the module installed by Play services over one bundled with the app. */
    public static final VersionPolicy PREFER_REMOTE = new VersionPolicy() {
    };

    public static final class LoadingException extends Exception {
        LoadingException(String message) {
            super(message);
        }
    }

    private DynamiteModule() {
    }

    public static DynamiteModule load(Context context, VersionPolicy policy, String moduleId) throws LoadingException {
        throw new LoadingException("No acceptable module " + moduleId + " found. Local version is 0 and remote version is 0.");
    }

    public Context getModuleContext() {
        throw new IllegalStateException("no module loaded");
    }

    public IBinder instantiate(String className) throws LoadingException {
        throw new LoadingException("Failed to instantiate module class: " + className);
    }
}
