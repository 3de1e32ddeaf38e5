/*
 * Loads Typefaces from a font provider through FontsContractCompat and caches them under a key
 * built from the request identifier and the weight. requestFontAsync runs loadFont on an executor
 * and merges concurrent requests for one key: the first caller registers a callback list under
 * lock and starts the load, later callers append to that list, and when the load ends the list is
 * removed and each callback gets the same FontResult. requestFontSync either loads on the calling
 * thread or waits on the shared executor.
 */
package app.fonts;

import app.callback.ResultCallback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

abstract class FontLoader {
    /**
     * Holds at most 16 typefaces and evicts the least recently used. Every request path reads it,
     * and only loadFont writes to it.
     */
    static final androidx.collection.LruCache typefaceCache = new androidx.collection.LruCache(16);
    /**
     * Used when requestFontAsync gets no executor, and always by the waiting branch of
     * requestFontSync.
     */
    private static final ExecutorService fontExecutor = ExecutorUtils.createExecutor("fonts-androidx", 10, 10000);
    /**
     * Guards pendingRequests; the callbacks themselves run outside it.
     */
    static final Object lock = new Object();
    /**
     * Maps a cache key to the callbacks waiting on its asynchronous load. An entry exists only
     * while that load is running.
     */
    static final androidx.collection.SimpleArrayMap pendingRequests = new androidx.collection.SimpleArrayMap();

    /**
     * Holds either a typeface with status 0 or a non-zero status with a null typeface.
     */
    static final class FontResult {
        final int statusCode;
        final Typeface typeface;

        FontResult(int statusCode) {
            this.typeface = null;
            this.statusCode = statusCode;
        }

        FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.statusCode = 0;
        }

        boolean isSuccess() {
            return this.statusCode == 0;
        }
    }

    /**
     * The key combines the identifier with the weight, e.g. identifier "a" and
     * 400 give "a-400".
     */
    private static String createCacheKey(FontRequest fontRequest, int weight) {
        return fontRequest.getIdentifier() + "-" + weight;
    }

    /**
     * A fetch status of 1 becomes -2, and any other non-zero status becomes -3. A null or empty
     * font list gives 1. Otherwise the first font with a non-zero result code decides: positive
     * codes are kept and negative ones become -3, so codes [0, 2] give 2 and [0, -1] give -3.
     */
    private static int getStatusCode(FontsContractCompat.FontFamilyResult result) {
        int statusCode = result.getStatusCode();
        int i = -3;
        if (statusCode != 0) {
            return result.getStatusCode() == 1 ? -2 : -3;
        }
        FontsContractCompat.FontInfo[] entries = result.getFonts();
        if (entries == null || entries.length == 0) {
            return 1;
        }
        for (FontsContractCompat.FontInfo fontFileEntry : entries) {
            int resultCode = fontFileEntry.getResultCode();
            if (resultCode != 0) {
                if (resultCode >= 0) {
                    i = resultCode;
                }
                return i;
            }
        }
        return 0;
    }

    /**
     * str is the cache key made by the caller, and weight is used only to build the Typeface, so
     * the key must match it.
     */
    static FontResult loadFont(String str, Context context, FontRequest fontRequest, int weight) {
        androidx.collection.LruCache cache = typefaceCache;
        // The cache is checked again because another load may have stored the typeface after the
        // caller's own check.
        Typeface typeface = (Typeface) cache.get(str);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        try {
            // A blocking provider query; null is passed as the cancellation signal.
            FontsContractCompat.FontFamilyResult query = FontsContractCompat.fetchFonts(context, null, fontRequest);
            int statusCode = getStatusCode(query);
            if (statusCode != 0) {
                return new FontResult(statusCode);
            }
            Typeface loaded = androidx.core.graphics.TypefaceCompat.createFromFontInfo(context, null, query.getFonts(), weight);
            if (loaded != null) {
                cache.put(str, loaded);
                return new FontResult(loaded);
            }
            // A null typeface after a successful fetch is reported as -3 and not cached, so the
            // next request tries again.
            return new FontResult(-3);
        } catch (PackageManager.NameNotFoundException unused) {
            // The provider package named in the request could not be found.
            return new FontResult(-1);
        }
    }

    /**
     * Returns a typeface only on a cache hit, and also hands it to the callback. Otherwise it
     * returns null and the result arrives later through fontCallback.
     */
    static Typeface requestFontAsync(Context context, FontRequest fontRequest, int weight, Executor executor, FontCallback fontCallback) {
        String cacheKey = createCacheKey(fontRequest, weight);
        Typeface typeface = (Typeface) typefaceCache.get(cacheKey);
        if (typeface != null) {
            fontCallback.onResult(new FontResult(typeface));
            return typeface;
        }
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((FontResult) result);
            }

            public void handleResult(FontResult fontResult) {
                // A null result becomes -3, so fontCallback always receives a FontResult.
                if (fontResult == null) {
                    fontResult = new FontResult(-3);
                }
                fontCallback.onResult(fontResult);
            }
        };
        synchronized (lock) {
            androidx.collection.SimpleArrayMap pending = pendingRequests;
            ArrayList waiting = (ArrayList) pending.get(cacheKey);
            // A load for this key is already running, so this caller joins it instead of starting
            // a second one.
            if (waiting != null) {
                waiting.add(resultCallback);
                return null;
            }
            ArrayList callbacks = new ArrayList();
            callbacks.add(resultCallback);
            pending.put(cacheKey, callbacks);
        }
        Callable<FontResult> callable = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                try {
                    // Any Throwable becomes -3, so the waiting callbacks are still released.
                    return FontLoader.loadFont(cacheKey, context, fontRequest, weight);
                } catch (Throwable unused) {
                    return new FontResult(-3);
                }
            }
        };
        if (executor == null) {
            executor = fontExecutor;
        }
        ExecutorUtils.execute(executor, callable, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((FontResult) result);
            }

            public void handleResult(FontResult fontResult) {
                ArrayList callbacks;
                synchronized (lock) {
                    androidx.collection.SimpleArrayMap pending = pendingRequests;
                    callbacks = (ArrayList) pending.get(cacheKey);
                    if (callbacks == null) {
                        return;
                    }
                    // The entry is removed under the lock, so later requests start a fresh load;
                    // the callbacks then run outside the lock and do not hold up other threads.
                    pending.remove(cacheKey);
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    ((ResultCallback) callbacks.get(i)).onResult(fontResult);
                }
            }
        });
        return null;
    }

    /**
     * i2 is a wait limit: -1 loads on the calling thread, and any other value waits for
     * fontExecutor through ExecutorUtils.executeSync with that value. This path never uses
     * pendingRequests.
     */
    static Typeface requestFontSync(final Context context, final FontRequest fontRequest, FontCallback fontCallback, final int weight, int i2) {
        final String cacheKey = createCacheKey(fontRequest, weight);
        Typeface typeface = (Typeface) typefaceCache.get(cacheKey);
        if (typeface != null) {
            fontCallback.onResult(new FontResult(typeface));
            return typeface;
        } else if (i2 == -1) {
            FontResult loadFont = loadFont(cacheKey, context, fontRequest, weight);
            fontCallback.onResult(loadFont);
            return loadFont.typeface;
        } else {
            Callable<FontResult> callable = new Callable<FontResult>() {
                @Override
                public FontResult call() {
                    return FontLoader.loadFont(cacheKey, context, fontRequest, weight);
                }
            };
            try {
                FontResult fontResult = ExecutorUtils.executeSync(fontExecutor, callable, i2);
                fontCallback.onResult(fontResult);
                return fontResult.typeface;
            } catch (InterruptedException unused) {
                // An interrupted wait is reported as -3 and returns null.
                fontCallback.onResult(new FontResult(-3));
                return null;
            }
        }
    }
}
