package app.contrast;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.attributes.ThemeAttributes;
import app.styles.ContrastAttrs;
import app.theme.ThemeColors;

/**
 * Aplica um overlay de cor sobre a cor base do tema, com intensidade crescente
 * conforme o nivel informado, preservando o canal alfa original da cor.
 */
public class ContrastAdjuster {

    /** Alfa do overlay: 2% de 255. */
    private static final int MIN_OVERLAY_ALPHA = (int) Math.round(0.02d * 255.0d);

    private final boolean enabled;
    private final int primaryColor;
    private final int overlayColor;
    private final int baseColor;
    private final float density;

    /** Le os atributos do tema. */
    public ContrastAdjuster(Context context) {
        // Missing theme attributes fall back to false and 0. With enabled false, adjustColor
        // always returns its input unchanged.
        this(ThemeAttributes.getBoolean(context, ContrastAttrs.enabled, false),
                ThemeColors.getColorOrDefault(context, ContrastAttrs.primaryColor, 0),
                ThemeColors.getColorOrDefault(context, ContrastAttrs.overlayColor, 0),
                ThemeColors.getColorOrDefault(context, ContrastAttrs.baseColor, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ContrastAdjuster(boolean enabled, int primaryColor, int overlayColor,
                            int baseColor, float density) {
        this.enabled = enabled;
        this.primaryColor = primaryColor;
        this.overlayColor = overlayColor;
        this.baseColor = baseColor;
        this.density = density;
    }

    /**
     * Alpha is forced to 0xFF before comparing, so a translucent color matches when its RGB equals
     * baseColor. baseColor itself must be opaque, or no color ever matches.
     */
    private boolean isBaseColor(int color) {
        return ColorUtils.setAlphaComponent(color, 0xFF) == baseColor;
    }

    /** Fracao do overlay (0 a 1) para o nivel informado. */
    public float computeOverlayAlpha(float contrastLevel) {
        // A level or density of zero or below gives no overlay. This also keeps the division below
        // away from zero.
        if (density <= 0.0f || contrastLevel <= 0.0f) {
            return 0.0f;
        }
        // Example: density 2 and level 2 give log1p(1)·4.5 + 2 = 5.12, so 0.0512. A level just
        // above 0 gives about 0.02.
        return Math.min(((float) Math.log1p(contrastLevel / density) * 4.5f + 2.0f) / 100.0f, 1.0f);
    }

    /** Mistura a cor com o overlay, mantendo o alfa original. */
    public int blendColor(int originalColor, float contrastLevel) {
        float overlayAlpha = computeOverlayAlpha(contrastLevel);
        int originalAlpha = Color.alpha(originalColor);
        // The blend runs on an opaque copy of the color, and the original alpha is put back on
        // return.
        int finalColor = ThemeColors.blendColors(ColorUtils.setAlphaComponent(originalColor, 0xFF), primaryColor, overlayAlpha);
        // An overlayColor of 0 (the theme default) skips this step. The overlay always uses alpha
        // MIN_OVERLAY_ALPHA (round(5.1) = 5), whatever the level.
        if (overlayAlpha > 0.0f && overlayColor != 0) {
            finalColor = ThemeColors.overlayColor(finalColor, ColorUtils.setAlphaComponent(overlayColor, MIN_OVERLAY_ALPHA));
        }
        return ColorUtils.setAlphaComponent(finalColor, originalAlpha);
    }

    /** Aplica o overlay apenas se ativo e se a cor for a cor base. */
    public int adjustColor(int color, float contrastLevel) {
        // Colors other than the base color pass through untouched.
        return enabled && isBaseColor(color) ? blendColor(color, contrastLevel) : color;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
