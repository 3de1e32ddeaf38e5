/*
 * Static helpers that read colors from theme attributes through ThemeAttributes and combine them
 * with ColorUtils. resolveColorValue turns each resolved TypedValue into a color, preferring a
 * referenced color resource over inline data. The blend helpers fade an overlay and draw it over a
 * base color.
 */
package app.theme;

import app.attributes.ThemeAttributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public abstract class ThemeColors {
    /**
     * Scales the existing alpha instead of replacing it. With a color alpha of 128, an alpha of
     * 255 keeps 128, and an alpha of 128 gives 128*128/255 = 64 by integer division.
     */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    public static int getColorOrDefault(Context context, int attr, int fallback) {
        Integer color = getColorOrNull(context, attr);
        if (color != null) {
            return color.intValue();
        }
        return fallback;
    }

    public static int getColorByName(Context context, int type, String name) {
        return resolveColorValue(context, ThemeAttributes.resolveAttributeByName(context, type, name));
    }

    public static int getViewColor(View view, int attr) {
        return resolveColorValue(view.getContext(), ThemeAttributes.resolveViewAttribute(view, attr));
    }

    /**
     * Reads only the view's context, so unlike getViewColor it does not go through
     * resolveViewAttribute.
     */
    public static int getViewColorOrDefault(View view, int attr, int fallback) {
        return getColorOrDefault(view.getContext(), attr, fallback);
    }

    public static Integer getColorOrNull(Context context, int attr) {
        TypedValue resolveAttribute = ThemeAttributes.resolveAttribute(context, attr);
        if (resolveAttribute != null) {
            return Integer.valueOf(resolveColorValue(context, resolveAttribute));
        }
        return null;
    }

    public static ColorStateList getColorStateList(Context context, int attr) {
        TypedValue resolveAttribute = ThemeAttributes.resolveAttribute(context, attr);
        // A resourceId yields a full ColorStateList, and otherwise non-zero data yields a
        // single-color list. Data of 0 yields null.
        if (resolveAttribute == null) {
            return null;
        }
        int i = resolveAttribute.resourceId;
        if (i != 0) {
            return ContextCompat.getColorStateList(context, i);
        }
        int i2 = resolveAttribute.data;
        if (i2 != 0) {
            return ColorStateList.valueOf(i2);
        }
        return null;
    }

    public static boolean isLightColor(int color) {
        // Zero counts as dark. Any other color is light when its relative luminance is above 0.5:
        // white (1.0) is light and pure red (about 0.21) is dark.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    public static int overlayColor(int base, int overlay) {
        // compositeColors takes the foreground first, so overlay is drawn over base.
        return ColorUtils.compositeColors(overlay, base);
    }

    public static int blendColors(int base, int overlay, float alpha) {
        // The factor scales the overlay's own alpha before compositing, so an opaque overlay with
        // 0.5 gets alpha round(127.5) = 128.
        return overlayColor(base, ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * alpha)));
    }

    public static int blendViewColors(View view, int baseAttr, int overlayAttr, float alpha) {
        return blendColors(getViewColor(view, baseAttr), getViewColor(view, overlayAttr), alpha);
    }

    private static int resolveColorValue(Context context, TypedValue typedValue) {
        // A resourceId of 0 means the value is inline, and data holds the color itself.
        int i = typedValue.resourceId;
        if (i != 0) {
            return ContextCompat.getColor(context, i);
        }
        return typedValue.data;
    }
}
