package app.attributes;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Looks up attributes in a context's theme.
 */
public final class ThemeAttributes {

    /** The attribute's value in the theme, or null when the theme does not set it. */
    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    /** A boolean attribute, or the default when it is unset or not a boolean. */
    public static boolean getBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = resolveAttribute(context, attr);
        return value != null && value.type == TypedValue.TYPE_INT_BOOLEAN ? value.data != 0 : defaultValue;
    }

    /** Like resolveAttribute, but a missing attribute throws, naming who needed it. */
    public static TypedValue resolveAttributeByName(Context context, int attr, String name) {
        TypedValue value = resolveAttribute(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(name + " requires a value for the "
                    + context.getResources().getResourceName(attr) + " attribute to be set in your app theme.");
        }
        return value;
    }

    /** The attribute from the view's theme; a missing one throws, naming the view's class. */
    public static TypedValue resolveViewAttribute(View view, int attr) {
        return resolveAttributeByName(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
