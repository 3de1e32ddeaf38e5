/*
 * Lets the user back up, restore, delete and export the app's database from an Activity by copying
 * raw bytes in 1024-byte chunks between the file from getDatabasePath and files in the activity's
 * files directory. A name dialog leads to createBackup. A list pick or a row button leads through
 * a confirm dialog to restoreDatabase. A pick in the delete list removes the file at once. Dialog
 * buttons are lambdas that forward to small private methods, and each outcome is reported by a
 * Toast.
 */
package app.backup;

import app.fuel.DateHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import valnorix.consumodecombustivel.BackUp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Copies the "banco" database to and from files in the app's files directory, with dialogs to
 * name, restore and delete backups. The list is refreshed only when the activity is the BackUp
 * screen.
 */
public class DatabaseBackup {
    /**
     * Serves as the Context for dialogs, toasts, string lookups and both file locations.
     */
    private Activity activity;
    /**
     * Set once in the constructor from getFilesDir; every backup name is resolved against it, and
     * the two list dialogs show every entry it contains, not only .db files.
     */
    private File backupDir;
    /**
     * Passed to getDatabasePath, so every copy reads or writes that database's main file.
     */
    private String databaseName = "banco";

    public DatabaseBackup(Activity activity) {
        this.activity = activity;
        this.backupDir = activity.getFilesDir();
    }

    /**
     * Click handler for the delete list. It removes the picked file with no confirm step,
     * resolving the name again against backupDir, and it does not call loadFiles. Any exception,
     * including an out-of-range index, is swallowed.
     */
    private void deleteBackupAt(File[] files, DialogInterface dialog, int index) {
        try {
            new File(this.backupDir, files[index].getName()).delete();
        } catch (Exception unused) {
        }
    }

    private static void dismissRestoreList(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The index is the adapter position, which matches the array because both were filled in the
     * same order from one listFiles result. It only opens the confirm dialog; the toast covers a
     * failure while opening it.
     */
    private void restoreBackupAt(File[] files, DialogInterface dialog, int index) {
        try {
            showRestoreConfirm(files[index]);
        } catch (Exception unused) {
            Toast.makeText(this.activity, this.activity.getString(2131820764), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reached only from the delete confirm dialog. The result of delete is ignored, and the BackUp
     * screen reloads its list so the row disappears.
     */
    private void deleteBackup(File backup) {
        new File(this.backupDir, backup.getName()).delete();
        if (this.activity instanceof BackUp) ((BackUp) this.activity).loadFiles();
    }

    private void createBackup(String fileName) {
        String databasePath = this.activity.getDatabasePath(this.databaseName).toString();
        File source = new File(databasePath);
        File destination = new File(this.backupDir, fileName);
        // try-with-resources closes both streams even when a read or write throws.
        try (FileInputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[1024];
            while(true) {
                int length = in.read(buffer);
                // read returns -1 at end of file, and writing only length bytes keeps a short
                // final chunk: a 2500-byte database is copied as 1024, 1024 and 452 bytes.
                if(length <= 0) break;
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
            in.close();
            Toast.makeText(this.activity, this.activity.getString(2131820762), Toast.LENGTH_SHORT).show();
            // The list refreshes only after a successful copy, so the new file appears in it.
            if (this.activity instanceof BackUp) ((BackUp) this.activity).loadFiles();
        } catch(Exception e) {
            // Removes any partial copy so that a truncated file is not later offered for restore.
            destination.delete();
            Toast.makeText(this.activity, this.activity.getString(2131820767), Toast.LENGTH_SHORT).show();
        }
    }

    private void restoreDatabase(File backup) {
        String databasePath = this.activity.getDatabasePath(this.databaseName).toString();
        // Opening the FileOutputStream truncates the live database file before any byte of the
        // backup is read.
        try (FileInputStream in = new FileInputStream(backup);
             OutputStream out = new FileOutputStream(databasePath)) {
            byte[] buffer = new byte[1024];
            while(true) {
                int length = in.read(buffer);
                if(length <= 0) break;
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
            in.close();
            Toast.makeText(this.activity, this.activity.getString(2131820766), Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            Toast.makeText(this.activity, this.activity.getString(2131820764), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private static void dismissRestoreConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Positive button of the restore confirm; AlertDialog closes itself after a button click, so
     * no dismiss is needed here.
     */
    private void confirmRestore(File file, DialogInterface dialog, int which) {
        restoreDatabase(file);
    }

    private static void dismissDeleteConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void confirmDelete(File file, DialogInterface dialog, int which) {
        deleteBackup(file);
    }

    /**
     * Appends .db to the typed text, so "backup" becomes "backup.db" and "x.db" becomes "x.db.db".
     * The backup is made only when no file of that name exists yet.
     */
    private void saveBackupName(EditText input, DialogInterface dialog, int which) {
        String fileName = input.getText().toString() + ".db";
        if(!new File(this.backupDir, fileName).exists()) {
            createBackup(fileName);
            return;
        }
        // On a name clash the user is warned and the name dialog reopens with the typed text,
        // without the suffix. Because that name is not null, the date default is skipped.
        Toast.makeText(this.activity, this.activity.getString(2131820760), Toast.LENGTH_LONG).show();
        showNameDialog(input.getText().toString());
    }

    private static void cancelNameDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static void dismissDeleteList(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Public so that FileListAdapter rows can open it directly; nothing is restored until the
     * positive button runs confirmRestore.
     */
    public void showRestoreConfirm(final File backup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(2131820755));
        builder.setMessage(this.activity.getResources().getString(2131820756));
        builder.setNegativeButton(this.activity.getString(2131820776), (dialog, which) -> {
            dismissRestoreConfirm(dialog, which);
        });
        builder.setPositiveButton(this.activity.getString(2131820757), (dialog, which) -> {
            confirmRestore(backup, dialog, which);
        });
        builder.show();
    }

    public void showDeleteConfirm(final File backup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(2131820755));
        // The message is a string resource followed directly by the file name and a question mark.
        builder.setMessage(this.activity.getString(2131820759) + backup.getName() + "?");
        builder.setNegativeButton(this.activity.getString(2131820776), (dialog, which) -> {
            dismissDeleteConfirm(dialog, which);
        });
        builder.setPositiveButton(this.activity.getString(2131820757), (dialog, which) -> {
            confirmDelete(backup, dialog, which);
        });
        builder.show();
    }

    /**
     * A null oldName means a first opening, and the field is filled with today's date from
     * DateHelper, a hyphen and a string resource. A non-null name comes back from saveBackupName
     * after a clash.
     */
    public void showNameDialog(String oldName) {
        DateHelper dateHelper = new DateHelper(this.activity);
        // The directory is created if missing; if mkdirs fails, an error toast is shown and no
        // dialog opens.
        if(!this.backupDir.exists()) {
            if(!this.backupDir.mkdirs()) {
                Toast.makeText(this.activity, this.activity.getString(2131820767), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(2131820761));
        final EditText input = new EditText(this.activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        if(oldName == null) {
            oldName = dateHelper.getToday() + "-" + this.activity.getString(2131820741);
        }
        input.setText(oldName);
        builder.setView(input);
        builder.setPositiveButton(this.activity.getString(2131820784), (dialog, which) -> {
            saveBackupName(input, dialog, which);
        });
        builder.setNegativeButton(this.activity.getString(2131820776), (dialog, which) -> {
            cancelNameDialog(dialog, which);
        });
        builder.show();
    }

    public void showDeleteList() {
        // Deleting needs both the directory and storage access. On older SDKs
        // ensureStoragePermission may start a permission request and still return false, so the
        // list opens only on a later call.
        if(!this.backupDir.exists() || !StoragePermissions.ensureStoragePermission(this.activity)) {
            Toast.makeText(this.activity, this.activity.getResources().getString(2131820765), Toast.LENGTH_SHORT).show();
            return;
        }
        // The array is captured by the click lambda, so the clicked position maps back to the same
        // File shown in that row.
        final File[] backups = this.backupDir.listFiles();
        ArrayAdapter itemsAdapter = new ArrayAdapter(this.activity, android.R.layout.select_dialog_item);
        int len = backups.length;
        for(int i = 0; i < len; i++) {
            itemsAdapter.add(backups[i].getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(2131820763));
        builder.setNegativeButton(this.activity.getResources().getString(2131820776), (dialog, which) -> {
            dismissDeleteList(dialog, which);
        });
        builder.setAdapter(itemsAdapter, (dialog, which) -> {
            deleteBackupAt(backups, dialog, which);
        });
        builder.show();
    }

    public void showRestoreList() {
        // Restoring checks only that the directory exists, not storage permission.
        if(!this.backupDir.exists()) {
            Toast.makeText(this.activity, this.activity.getString(2131820765), Toast.LENGTH_SHORT).show();
            return;
        }
        final File[] backups = this.backupDir.listFiles();
        ArrayAdapter itemsAdapter = new ArrayAdapter(this.activity, android.R.layout.select_dialog_item);
        int len = backups.length;
        for(int i = 0; i < len; i++) {
            itemsAdapter.add(backups[i].getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(2131820763));
        builder.setNegativeButton(this.activity.getResources().getString(2131820776), (dialog, which) -> {
            dismissRestoreList(dialog, which);
        });
        builder.setAdapter(itemsAdapter, (dialog, which) -> {
            restoreBackupAt(backups, dialog, which);
        });
        builder.show();
    }

    /**
     * Copies the database to a fixed path on shared storage with the same chunked loop. Any
     * failure, such as a missing folder or no storage access, ends the method with no toast.
     */
    public void exportDatabase() {
        String databasePath = this.activity.getDatabasePath(this.databaseName).toString();
        File source = new File(databasePath);
        try (FileInputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream("/sdcard/Example-Studio/Consumodecombustivel.db")) {
            byte[] buffer = new byte[1024];
            while(true) {
                int length = in.read(buffer);
                if(length <= 0) break;
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
            in.close();
        } catch(Exception unused) {
        }
    }
}
