/*
 * Gathers the four contrast theme attribute ids from the app's R class under short names, so
 * readers refer to one place.
 */
package app.styles;

import valnorix.consumodecombustivel.R;

/**
 * The theme attributes {@link app.contrast.ContrastAdjuster} reads.
 */
public final class ContrastAttrs {
    public static final int enabled = R.attr.contrastEnabled;
    public static final int primaryColor = R.attr.contrastPrimaryColor;
    public static final int overlayColor = R.attr.contrastOverlayColor;
    public static final int baseColor = R.attr.contrastBaseColor;
}
