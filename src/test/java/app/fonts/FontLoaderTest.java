/*
 * Checks FontLoader's asynchronous and synchronous font requests under Robolectric. Two async
 * requests for the same font and weight queue only one load task through the supplied executor
 * callback, and both result callbacks receive the same result once the main looper runs. A request
 * whose provider cannot be found reports status -1 and leaves no entry in the shared static
 * typeface cache. A typeface already in that cache, keyed by request identifier plus weight, is
 * returned at once with status 0.
 */
package app.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.provider.FontRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FontLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each test passes its own query, so the cache keys built from getIdentifier() differ between
     * tests and seeded entries do not leak across them.
     */
    private static FontRequest request(String query) {
        return new FontRequest("com.example.fonts", "com.example", query, Collections.emptyList());
    }

    @Test
    public void concurrentRequestsShareOneLoadAndMissingProviderGivesMinusOne() {
        List<Runnable> tasks = new ArrayList<>();
        List<FontLoader.FontResult> results = new ArrayList<>();
        FontRequest request = request("Missing");

        // Both calls return null because nothing is cached yet; tasks::add acts as the executor,
        // so the load runs only when the test calls run() itself.
        assertNull(FontLoader.requestFontAsync(context, request, 400, tasks::add, results::add));
        assertNull(FontLoader.requestFontAsync(context, request, 400, tasks::add, results::add));
        assertEquals(1, tasks.size());

        tasks.get(0).run();
        // Results reach the callbacks through the main looper, so it must be idled before the
        // result list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, results.size());
        assertEquals(-1, results.get(0).statusCode);
        assertSame(results.get(0), results.get(1));
        // The key is the identifier, a hyphen and the weight, for example ending in "-400"; the
        // test expects a failed load to leave that key empty.
        assertNull(FontLoader.typefaceCache.get(request.getIdentifier() + "-400"));
    }

    @Test
    public void cachedTypefaceIsReturnedWithoutLoading() {
        FontRequest request = request("Cached");
        // Seeding the key ending "-700" means requestFontSync at weight 700 must find it without
        // running any load.
        FontLoader.typefaceCache.put(request.getIdentifier() + "-700", Typeface.DEFAULT_BOLD);
        List<FontLoader.FontResult> results = new ArrayList<>();

        assertSame(Typeface.DEFAULT_BOLD, FontLoader.requestFontSync(context, request, results::add, 700, -1));
        assertEquals(0, results.get(0).statusCode);
        assertSame(Typeface.DEFAULT_BOLD, results.get(0).typeface);
    }
}
