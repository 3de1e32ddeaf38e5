/*
 * Shows a two-button consent prompt as soon as it is constructed: an AlertDialog with a red bold
 * title and the inflated alert_dialog layout on a dark background, holding a white message and the
 * buttons. Either button closes the dialog, saves "sim" or "nao" through
 * AppPreferences.setRegistration and passes the same string to MainActivity.setConsentAnswer. The
 * "nao" path also builds a ToastHelper with a long-duration message. The hosting Activity must be
 * a MainActivity, because both handlers cast it.
 */
package app.fuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.database.AppPreferences;

import valnorix.consumodecombustivel.MainActivity;
import valnorix.consumodecombustivel.R;

public class ConfirmDialog {

    private Activity activity;
    private AppPreferences preferences;

    /**
     * Building the object is enough to display the dialog. preferences has to be assigned before
     * showDialog runs, because the click handlers use it.
     */
    public ConfirmDialog(Activity activity) {
        this.activity = activity;
        preferences = new AppPreferences(activity);
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        String title = this.activity.getString(R.string.info);
        dialogBuilder.setTitle(Html.fromHtml("<font color='#FD0000'><b>" + title + "</b></font>"));
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.alert_dialog, null);
        dialogView.setBackgroundColor(activity.getResources().getColor(R.color.dark));

        dialogBuilder.setView(dialogView);

        // The dialog is created before the listeners are wired because each handler captures it in
        // order to dismiss it. No cancel listener is set, so closing the dialog without a button,
        // for example with back, runs neither handler and records no answer.
        final AlertDialog dialog = dialogBuilder.create();
        TextView messageText = ((TextView) dialogView.findViewById(R.id.myTextView));
        messageText.setTextColor(activity.getResources().getColor(R.color.white));

        messageText.setText(activity.getString(R.string.tvfallow));
        Button sim = (Button) dialogView.findViewById(R.id.checkbutton);
        Button nao = (Button) dialogView.findViewById(R.id.okbutton);
        sim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each button dismisses the dialog first. "sim" stores the choice before notifying
                // the activity, while "nao" notifies first. With "nao", setConsentAnswer still
                // sees the previous stored value if it reads preferences.
                dialog.dismiss();
                preferences.setRegistration("sim");
                ((MainActivity) activity).setConsentAnswer("sim");

            }
        });
        nao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                ((MainActivity) activity).setConsentAnswer("nao");
                preferences.setRegistration("nao");
                new ToastHelper(activity, activity.getResources().getString(R.string.itwontregis), Toast.LENGTH_LONG);
            }
        });
        dialog.show();
    }
}
