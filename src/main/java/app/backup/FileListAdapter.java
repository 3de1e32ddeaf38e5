/*
 * Builds one ListView row per backup File, showing the file name. Each row's button opens
 * DatabaseBackup's restore confirmation and its image opens the delete confirmation. The list is
 * held by the ArrayAdapter superclass and in a field, and getView reads items from the field.
 */
package app.backup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class FileListAdapter extends ArrayAdapter {
    private Activity activity;
    private int layoutResId;
    private List files;

    public FileListAdapter(Activity activity, int layoutResId, List files) {
        super(activity, layoutResId, files);
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.files = files;
    }

    private static void onRestoreClicked(DatabaseBackup databaseBackup, File file, View view) {
        databaseBackup.showRestoreConfirm(file);
    }

    private static void onDeleteClicked(DatabaseBackup databaseBackup, File file, View view) {
        databaseBackup.showDeleteConfirm(file);
    }

    /**
     * Ignores the view argument and inflates a new row on each call. Each row also gets its own
     * DatabaseBackup, so no state is shared between rows.
     */
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = LayoutInflater.from(this.activity).inflate(this.layoutResId, null);
        
        // The cast requires the list to hold File objects; the ListView passes only positions
        // below getCount.
        final File file = (File) this.files.get(position);
        TextView textView = (TextView) row.findViewById(2131231450);
        Button button = (Button) row.findViewById(2131230878);
        ImageView imageView = (ImageView) row.findViewById(2131231118);
        textView.setText(file.getName());
        final DatabaseBackup databaseBackup = new DatabaseBackup(this.activity);
        
        // Even from a row, a restore still goes through the confirm dialog; the clicked View is
        // unused.
        button.setOnClickListener(v -> {
            onRestoreClicked(databaseBackup, file, v);
        });
        
        imageView.setOnClickListener(v -> {
            onDeleteClicked(databaseBackup, file, v);
        });
        return row;
    }
}
