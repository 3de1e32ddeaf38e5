/*
 * Robolectric tests of the ThemeColors helpers and of ContrastAdjuster. The tests cover pure ARGB
 * arithmetic, lookups of theme attributes against AppTheme with their fallback or exception when
 * an attribute is unset, and the overlay that ContrastAdjuster blends over a color.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;

import app.contrast.ContrastAdjuster;
import app.styles.ContrastAttrs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnorix.consumodecombustivel.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    /**
     * Wrapping the application in AppTheme lets theme attribute lookups resolve as they would in
     * the app's screens.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void colorArithmetic() {
        // withAlpha scales the existing alpha rather than replacing it: 200 × 128 / 255 ≈ 100.4,
        // which the test expects as 100.
        int color = ThemeColors.withAlpha(Color.argb(200, 10, 20, 30), 128);
        assertEquals(100, Color.alpha(color));
        // OR-ing in a full alpha byte makes the comparison check only the RGB channels, which
        // withAlpha must leave unchanged.
        assertEquals(Color.rgb(10, 20, 30), color | 0xFF000000);

        // Halfway between 0 and 255 is 127.5, so the tolerance of 1 accepts either rounding.
        int gray = ThemeColors.blendColors(Color.BLACK, Color.WHITE, 0.5f);
        assertEquals(255, Color.alpha(gray));
        assertEquals(128, Color.red(gray), 1);

        assertTrue(ThemeColors.isLightColor(Color.WHITE));
        assertFalse(ThemeColors.isLightColor(Color.BLACK));
    }

    @Test
    public void themeLookupsFallBackOrThrowWhenUnset() {
        assertEquals(context.getColor(R.color.colorPrimary), ThemeColors.getColorOrDefault(context, R.attr.colorPrimary, 0));
        // baseColor is not set by AppTheme, so the supplied default 7 comes back, while
        // getViewColor below throws instead of falling back.
        assertEquals(7, ThemeColors.getColorOrDefault(context, ContrastAttrs.baseColor, 7));
        assertThrows(IllegalArgumentException.class, () -> ThemeColors.getViewColor(new View(context), ContrastAttrs.baseColor));
        assertFalse(new ContrastAdjuster(context).isEnabled());
    }

    @Test
    public void contrastOverlayOnlyOnBaseColor() {
        ContrastAdjuster adjuster = new ContrastAdjuster(true, Color.RED, Color.BLACK, Color.WHITE, 2f);
        assertEquals(0.0512f, adjuster.computeOverlayAlpha(2f), 1e-4f);
        assertEquals(0f, adjuster.computeOverlayAlpha(0f), 0f);
        assertEquals(Color.BLUE, adjuster.adjustColor(Color.BLUE, 2f));

        int translucentWhite = Color.argb(0x80, 255, 255, 255);
        int adjusted = adjuster.adjustColor(translucentWhite, 2f);
        assertEquals(0x80, Color.alpha(adjusted));
        // red at alpha round(0.0512 * 255) = 13 over white, then black at alpha 5
        assertEquals(250, Color.red(adjusted), 1);
        // Green traced: white's 255 under red at alpha 13 gives 255 − 13 = 242, and under black at
        // alpha 5 gives 242 × 250/255 ≈ 237. Red stays 255 under the red layer and then becomes
        // 255 × 250/255 = 250.
        assertEquals(237, Color.green(adjusted), 1);
    }
}
