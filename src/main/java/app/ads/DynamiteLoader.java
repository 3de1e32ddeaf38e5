/*
 * Loads the ads dynamite module, preferring a remote copy, and returns either the module's context
 * or an object built from a class loaded inside it. Each load or creation failure is rethrown as
 * LoaderException.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public abstract class DynamiteLoader {
    public static Context getModuleContext(Context context) throws LoaderException {
        return loadModule(context).getModuleContext();
    }

    /**
     * The creator receives the object the module instantiates, and its result is returned;
     * exceptions thrown by the creator are wrapped too.
     */
    public static Object instantiate(Context context, String creatorClassName, ModuleCreator creator) throws LoaderException {
        try {
            return creator.create(loadModule(context).instantiate(creatorClassName));
        } catch (Exception e) {
            throw new LoaderException(e);
        }
    }

    /**
     * The module is loaded again on every call; nothing is cached here.
     */
    private static DynamiteModule loadModule(Context context) throws LoaderException {
        try {
            return DynamiteModule.load(context, DynamiteModule.PREFER_REMOTE, "com.google.android.gms.ads.dynamite");
        } catch (Exception e) {
            throw new LoaderException(e);
        }
    }
}
