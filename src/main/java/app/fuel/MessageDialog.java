/*
 * Shows an information dialog with a fixed window title, a caller-given heading and a bold
 * message, closed by its OK button. Each showMessage call builds a new dialog and stores it in the
 * field the OK listener dismisses.
 */
package app.fuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valnorix.consumodecombustivel.R;

public class MessageDialog {

    private Dialog dialog;
    private Activity activity;


    public MessageDialog(Activity activity) {
        this.activity = activity;
    }


    public void showMessage(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.dialog_info, null);

        builder.setView(layout);

        // The window title is always the information string; the title argument goes into the
        // dialog_title text view instead.
        builder.setTitle(activity.getString(R.string.information_title));

        dialog = builder.create();

        TextView textTitle = layout.findViewById(R.id.dialog_title);
        TextView messageText = layout.findViewById(R.id.dialog_text1);
        final Button ok = layout.findViewById(R.id.button_OK);

        textTitle.setText(title);
        messageText.setText(message);
        messageText.setTypeface(null, Typeface.BOLD);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
