/*
 * Renders Receita objects as list rows. Each call inflates a new row and fills a date, name and
 * formatted value from the receipt. Text colour depends on getR(). Rows whose getD() value is "1",
 * "2" or "" drop the date text and use larger, bold text.
 */
package app.fuel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import valnorix.classesobjetos.Receita;
import valnorix.consumodecombustivel.R;

import java.util.List;

public class ReceiptAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResId;
    private List receipts;

    public ReceiptAdapter(Context context, int layoutResId, List objects) {
        super(context, layoutResId, objects);
        this.context = context;
        this.layoutResId = layoutResId;
        this.receipts = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so no sizes, colours or
        // typefaces carry over from a previously shown row.
        View view = LayoutInflater.from(context).inflate(this.layoutResId,null);
        Receita receipt = (Receita) receipts.get(position);
        TextView nameView = (TextView) view.findViewById(R.id.firstUsername);
        TextView valueView = (TextView) view.findViewById(R.id.info_amount); // value
        TextView dateView = (TextView) view.findViewById(R.id.firstUser); // date
        // The getD() value goes through DateHelper.toDisplayDate and gets a " -" suffix. The
        // special rows below then blank the text.
        dateView.setText(new DateHelper(context).toDisplayDate(receipt.getD()) + " -");
        nameView.setText(receipt.getN());
        // The value is prefixed with the cus resource string and formatted to two decimals in the
        // default locale.
        String value = context.getResources().getString(R.string.cus) + " " +
                String.format("%.2f", receipt.getV());
        valueView.setText(value);
        // When getR() is true, all three texts use textColourMedium; otherwise all three are red.
        if (receipt.getR()) {
            dateView.setTextColor(context.getResources().getColor(R.color.textColourMedium));
            nameView.setTextColor(context.getResources().getColor(R.color.textColourMedium));
            valueView.setTextColor(context.getResources().getColor(R.color.textColourMedium));
        }
        else {
            dateView.setTextColor(Color.RED);
            nameView.setTextColor(Color.RED);
            valueView.setTextColor(Color.RED);
        }

        // "1" and "2" get identical styling: the date is cleared, all three sizes are set to 20,
        // and name and value are bold.
        if (receipt.getD().equals("1")) {
            dateView.setText("");
            dateView.setTextSize(20f);
            nameView.setTextSize(20f);
            valueView.setTextSize(20f);
            nameView.setTypeface(null, Typeface.BOLD);
            valueView.setTypeface(null, Typeface.BOLD);
        }
        else if (receipt.getD().equals("2")) {
            dateView.setText("");
            dateView.setTextSize(20f);
            nameView.setTextSize(20f);
            valueView.setTextSize(20f);
            nameView.setTypeface(null, Typeface.BOLD);
            valueView.setTypeface(null, Typeface.BOLD);
        }
        // This check stands apart from the chain above, but "" cannot equal "1" or "2", so at most
        // one styling block applies. For "" the name turns white, overriding the colour chosen
        // earlier, and all three texts are bold.
        if (receipt.getD().equals("")) {
            dateView.setText("");
            dateView.setTextSize(20f);
            nameView.setTextSize(20f);
            valueView.setTextSize(20f);
            nameView.setTextColor(context.getResources().getColor(R.color.white));
            dateView.setTypeface(null, Typeface.BOLD);
            nameView.setTypeface(null, Typeface.BOLD);
            valueView.setTypeface(null, Typeface.BOLD);
        }
        return view;
    }
}
