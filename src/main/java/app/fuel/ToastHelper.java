/*
 * Shows a toast as soon as it is constructed. On Android 7.1 (N_MR1) it goes through ToastCompat,
 * whose bad-token listener logs the message. Every other version uses a plain Toast.
 */
package app.fuel;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

public class ToastHelper {
    public ToastHelper(Context context, String message, int duration) {
        // The check is an exact match on one API level, so every other version, earlier or later,
        // takes the plain Toast branch.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat.makeText(context, message, duration)
                .setBadTokenListener(toast -> logToastError(message, toast))
                .show();
        } else {
            Toast.makeText(context, message, duration).show();
        }
    }

    private static void logToastError(final String message, final Toast toast) {
            Log.e("failed toast", message);
    }
}
