/*
 * Binds a list of FuelRecord objects to list rows. A row's layout is inflated only when no
 * recycled view is offered, and its text view and two icon views are then cached in a ViewHolder
 * kept as the row's tag. Each bind builds the record's report text on first use through
 * buildSummary, caches it on the record, and shows it. It then sets the status and alert icons
 * from the record's reportType.
 */
package app.fuel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import valnorix.consumodecombustivel.R;

import java.util.List;

public class FuelRecordAdapter extends ArrayAdapter<FuelRecord> {
    /**
     * Holds the same list handed to ArrayAdapter, so getView reads rows from the caller's list by
     * position.
     */
    private final List items;
    private Activity activity;
    /**
     * Caches the three child views found once at inflation, so later binds of a recycled row skip
     * findViewById.
     */
    static class ViewHolder {
        protected TextView labelView;
        protected ImageView statusIcon;
        protected ImageView alertIcon;
    }
    public FuelRecordAdapter(Activity context, int layoutResId, List objects) {
        super(context, layoutResId, objects);
        this.activity = context;
        this.items = objects;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        FuelRecord record = (FuelRecord) items.get(position);
        // A recycled row already carries its ViewHolder as its tag, so only a brand-new row is
        // inflated and wired up here.
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            view = inflator.inflate(R.layout.x_fuel_record, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.labelView = view.findViewById(R.id.value);
            viewHolder.statusIcon = view.findViewById(R.id.iv_state);
            viewHolder.alertIcon = view.findViewById(R.id.iv_alert);
            view.setTag(viewHolder);
            viewHolder.labelView.setTag(items.get(position));
        } else {
            view = convertView;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // The report is built once and stored on the record, so scrolling back to a row reuses the
        // cached text instead of rebuilding it.
        if (record.report == null) {
            record.buildSummary(activity);
        }

        // Update status icon + alert icon based on reportType.
        updateStatusIcons(holder.statusIcon, holder.alertIcon, record.reportType);
        holder.labelView.setText(record.report);
        return view;
    }

    private void updateStatusIcons(ImageView statusIconView, ImageView alertIconView,
                                   int reportType) {
        // Any other report type leaves both icons untouched.
        switch (reportType) {
            // Types 1 and 2 show the alert icon, 3 and 4 hide it with INVISIBLE so the row keeps
            // its space; only type 1 loads through Glide.
            case 1:
                // Glide loads the drawable asynchronously into the view and is bound to the
                // adapter's context. The other cases set their drawables synchronously.
                Glide.with(getContext())
                    .load(R.drawable.status_unreadv2)
                    .into(statusIconView);
                alertIconView.setVisibility(View.VISIBLE);
                break;

            case 2:
                statusIconView.setImageResource(R.drawable.status_opened);
                alertIconView.setVisibility(View.VISIBLE);
                break;

            case 3:
                statusIconView.setImageResource(R.drawable.status_closedred);
                alertIconView.setVisibility(View.INVISIBLE);
                break;

            case 4:
                statusIconView.setImageResource(R.drawable.status_closed);
                alertIconView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
