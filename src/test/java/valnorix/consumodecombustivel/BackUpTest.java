/*
 * Robolectric tests of the BackUp screen, which copies the app database to a named file in the
 * files directory and lists, restores and deletes those copies. setUp creates the carro table in
 * the database named banco with one row, so a backup and a later restore can be checked by
 * counting rows. The helpers drive the real UI: they click the backup button, type into the name
 * dialog, confirm, and then idle the main looper so that work the activity posts, such as the
 * toast and the list refresh, has run before the asserts.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.backup.DatabaseBackup;
import app.fuel.DateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackUpTest {
    private BackUp activity;
    private ListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BackUp.class).setup().get();
        list = activity.findViewById(R.id.listBackups);
        // The table is created after the activity is set up, so each test starts with exactly one
        // row ('Gol') in the live database.
        SQLiteDatabase db = db();
        db.execSQL("CREATE TABLE carro (nome TEXT)");
        db.execSQL("INSERT INTO carro VALUES ('Gol')");
        db.close();
    }

    /**
     * Each call opens a new handle on the same file the activity uses, and every caller closes it
     * again so that the handle does not hold the file while the activity copies or replaces it.
     */
    private SQLiteDatabase db() {
        return SQLiteDatabase.openOrCreateDatabase(activity.getDatabasePath("banco"), null);
    }

    /**
     * Depth-first search that returns the first EditText under v, or null when the subtree has
     * none; the name dialog builds its own view tree, so the field is found by type rather than by
     * id.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void clickBackUpButton() {
        // The backup button is taken as the second child of the list's parent, so this depends on
        // the layout's child order.
        ViewGroup root = (ViewGroup) list.getParent();
        root.getChildAt(1).performClick();
    }

    private void backUpAs(String name) {
        clickBackUpButton();
        findEdit(latest().getWindow().getDecorView()).setText(name);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work, without which the list count and toast asserts would see
        // the state from before the backup.
        ShadowLooper.idleMainLooper();
    }

    private View row(int position) {
        // Passing no recycled view makes the adapter inflate a fresh row whose buttons can be
        // clicked directly.
        return list.getAdapter().getView(position, null, list);
    }

    private int rowCount() {
        SQLiteDatabase db = db();
        int n = (int) android.database.DatabaseUtils.queryNumEntries(db, "carro");
        db.close();
        return n;
    }

    @Test
    public void backupNamedTestAppearsInList() {
        backUpAs("test");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("test.db", ((File) list.getAdapter().getItem(0)).getName());
        assertEquals(activity.getString(R.string.backup_created), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreBringsOldRowsBack() {
        backUpAs("test");
        SQLiteDatabase db = db();
        db.execSQL("INSERT INTO carro VALUES ('Uno')");
        db.close();
        // Two rows now exist, while the backup holds one, so a count of 1 after the restore proves
        // the file was copied back.
        assertEquals(2, rowCount());

        row(0).findViewById(R.id.backup_restore_button).performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, rowCount());
        assertEquals(activity.getString(R.string.backup_restored), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesBackupFromList() {
        backUpAs("test");
        row(0).findViewById(R.id.backup_delete_icon).performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, list.getAdapter().getCount());
        // The deleted backup must also be gone from disk, not only from the adapter.
        assertFalse(new File(activity.getFilesDir(), "test.db").exists());
    }

    @Test
    public void existingNameIsRefusedAndDialogReopens() throws Exception {
        File existing = new File(activity.getFilesDir(), "test.db");
        // A three-byte file already named test.db makes the typed name collide; its length is
        // checked at the end to prove it was not overwritten.
        Files.write(existing.toPath(), new byte[] {1, 2, 3});
        backUpAs("test");

        assertEquals(activity.getString(R.string.backup_name_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(latest().isShowing());
        // The dialog reopens with the refused name still typed in.
        assertEquals("test", findEdit(latest().getWindow().getDecorView()).getText().toString());
        assertEquals(3, existing.length());
    }

    @Test
    public void defaultNameIsTodayAndFolderName() {
        clickBackUpButton();
        // The expected default name is today's date from DateHelper, a dash, and the
        // backup_folder_name string.
        String expected = new DateHelper(activity).getToday() + "-" + activity.getString(R.string.backup_folder_name);
        assertEquals(expected, findEdit(latest().getWindow().getDecorView()).getText().toString());
    }

    @Test
    public void backupFromAnotherScreenReportsSuccess() {
        Activity other = Robolectric.buildActivity(Ajuda.class).setup().get();
        // DatabaseBackup can be driven from an activity other than BackUp, here Ajuda, and still
        // writes the file into that activity's files directory.
        new DatabaseBackup(other).showNameDialog("fromSettings");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(new File(other.getFilesDir(), "fromSettings.db").exists());
        assertEquals(other.getString(R.string.backup_created), ShadowToast.getTextOfLatestToast());
    }
}
