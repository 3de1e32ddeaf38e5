package valnorix.consumodecombustivel;

import com.bumptech.glide.Glide;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Glide outlives a test and finishes its loads on its own threads. A load that an earlier test
 * left running could post its image to the main looper after the next test has cleared it, and
 * lay out the earlier screen before the new app exists. Before each test sets up its app, Glide is
 * shut down, which waits for its loads; the next screen that loads an image starts a new one.
 */
public class GlideLoadsEnd implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Glide.tearDown();
    }
}
