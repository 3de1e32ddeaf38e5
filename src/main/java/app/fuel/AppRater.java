/*
 * Counts app launches in a private preferences file. Once five days have passed since the first
 * recorded launch, it shows a rating dialog on every 12th launch and opens the VIP screen on every
 * 15th launch for users who are not VIP. checkRatePrompt updates the counters through one editor
 * and hands that same editor to showRateDialog. The dialog's rate and never buttons set a flag
 * through it that stops later rating prompts but not the VIP prompt.
 */
package app.fuel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import app.database.AppPreferences;
import valnorix.consumodecombustivel.MainActivity;
import valnorix.consumodecombustivel.R;

public abstract class AppRater {
    private static String APP_NAME = "";

    public static void checkRatePrompt(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
        final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        APP_NAME = context.getResources().getString(R.string.app_name);
        context.getResources().getString(R.string.app_name);
        // The count is incremented before any check, so the first launch counts as 1. Launches 12,
        // 24 and 36 reach the rating test, and launches 15, 30 and 45 reach the VIP test.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);
        Long date_firstLaunch = Long.valueOf(prefs.getLong("date_firstlaunch", 0));
        // A stored 0 means no first launch has been recorded yet, so the current time becomes the
        // start of the five-day window.
        if (date_firstLaunch.longValue() == 0) {
            date_firstLaunch = Long.valueOf(System.currentTimeMillis());
            editor.putLong("date_firstlaunch", date_firstLaunch.longValue());
        }
        // 432000000 ms = five days since the first launch
        if (launch_count % 12 == 0 && System.currentTimeMillis() >= date_firstLaunch.longValue() + 432000000 && !prefs.getBoolean("dontshowagain", false)) {
            showRateDialog(context, editor);
        }
        AppPreferences appPreferences = new AppPreferences(context);
        // Uses the same five-day gate as the rating prompt, but on every 15th launch and whatever
        // dontshowagain holds; launch 60 passes both tests. The cast requires the context passed
        // in to be a MainActivity.
        if (System.currentTimeMillis() >= date_firstLaunch.longValue() + 432000000 && launch_count % 15 == 0 && !appPreferences.getVip()) {
            ((MainActivity) context).openVipFromMenu();
        }
        // Commits the new count and first-launch time. The editor is shared with the dialog
        // listeners, whose own commit runs later, when a button is pressed.
        editor.commit();
    }

    /**
     * Builds an AlertDialog with custom title and message views and three buttons. Remind-later
     * only dismisses, rate opens the store page and sets dontshowagain, and never only sets
     * dontshowagain. A null editor skips the flag, so the prompt can come back.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            TextView mytitle = new TextView(context);
            mytitle.setText(context.getResources().getString(R.string.gostaseuapp));
            mytitle.setPadding(10, 10, 10, 10);
            mytitle.setGravity(Gravity.CENTER);
            mytitle.setTextColor(context.getResources().getColor(R.color.white));
            mytitle.setTextSize(24.0f);
            dialog.setCustomTitle(mytitle);
            TextView message = new TextView(context);
            message.setText(context.getResources().getString(R.string.avalieocursos_frase));
            message.setGravity(Gravity.LEFT);
            message.setTextColor(context.getResources().getColor(R.color.white));
            message.setTextSize(16.0f);
            dialog.setView(message);
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getResources().getString(R.string.label_lembrar_depois), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.label_avaliar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.consumodecombustivel")));
                    if (editor != null) {
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                    }
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.label_nunca), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (editor != null) {
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                    }
                }
            });
            new Dialog(context);
            // An AlertDialog's buttons exist only after show(), so the getButton calls and styling
            // below must come after this line.
            dialog.show();
            Button remindButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            // The cast expects the button's parent layout to use LinearLayout params; the gravity
            // centres each button horizontally.
            android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) remindButton.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            remindButton.setTextColor(Color.BLUE);
            remindButton.setLayoutParams(layoutParams);
            Button neverButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            android.widget.LinearLayout.LayoutParams layoutParams1 = (android.widget.LinearLayout.LayoutParams) remindButton.getLayoutParams();
            layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
            neverButton.setTextColor(Color.RED);
            neverButton.setLayoutParams(layoutParams1);
            Button rateButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            android.widget.LinearLayout.LayoutParams layoutParams2 = (android.widget.LinearLayout.LayoutParams) remindButton.getLayoutParams();
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
            rateButton.setTextColor(Color.GREEN);
            rateButton.setLayoutParams(layoutParams2);
        } catch (Exception e) {
        }
    }
}
