/*
 * Robolectric tests for the gas-station screen Postos. Each test builds the activity and drives
 * its editor dialogs through whichever dialog was shown last. It then checks the list rows, the
 * local GasStationStore and, when sync is switched on through AppPreferences, the copy in the
 * cloud. Rows are read by asking the adapter for fresh views. Every dialog confirmation is
 * followed by idling the main looper, so the work it posts has run before the asserts.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.database.AppPreferences;
import app.database.GasStationStore;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import valnorix.classesobjetos.Posto;

@RunWith(RobolectricTestRunner.class)
public class PostosTest {

    /**
     * Resets the shared FirebaseDatabase after each test so that cloud entries written by one test
     * are not seen by the next.
     */
    @After
    public void clearCloud() {
        FirebaseDatabase.reset();
    }

    /**
     * Builds a fresh row view from the adapter, with no recycled view, instead of reading the
     * ListView's children. The text is therefore available without a layout pass.
     */
    private static String rowText(Postos screen, int position) {
        ListView list = screen.findViewById(R.id.post_list);
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.fuelTypeInList)).getText().toString();
    }

    /**
     * Clicks a button inside a newly built row, so the test depends on the adapter attaching its
     * click listeners while it creates the view.
     */
    private static void clickRow(Postos screen, int position, int view) {
        ListView list = screen.findViewById(R.id.post_list);
        list.getAdapter().getView(position, null, list).findViewById(view).performClick();
    }

    /**
     * Always acts on the most recently shown dialog, so the editor must already be open. The
     * looper is idled so that the work posted by the save has finished.
     */
    private static void fill(String name, String address) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtnomeposto)).setText(name);
        ((EditText) dialog.findViewById(R.id.edtlocal)).setText(address);
        dialog.findViewById(R.id.bt_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int count(Postos screen) {
        return ((ListView) screen.findViewById(R.id.post_list)).getCount();
    }

    @Test
    public void addEditAndDeleteAStation() {
        Postos screen = Robolectric.buildActivity(Postos.class).setup().get();
        // the empty list opens the editor; the add button opens another
        screen.AdicionarPosto(null);
        fill("Posto Central", "Av. Brasil 100");
        assertEquals("Posto: Posto Central\nEndereço: Av. Brasil 100", rowText(screen, 0));

        clickRow(screen, 0, R.id.imageEdit);
        fill("Posto Norte", "Rua 2");
        assertEquals(1, count(screen));
        assertEquals("Posto: Posto Norte\nEndereço: Rua 2", rowText(screen, 0));

        // Deleting asks first; the station goes only after the confirm button of that latest
        // dialog is pressed.
        clickRow(screen, 0, R.id.imageDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, count(screen));
        // empty again: the editor reopens
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edtnomeposto) != null);
    }

    @Test
    public void aNameIsRequired() {
        Postos screen = Robolectric.buildActivity(Postos.class).setup().get();
        // No editor is opened explicitly here: with an empty list the screen has already shown
        // one. A blank name must produce the nomeobrigatorio toast and leave the store empty.
        fill("", "Rua 3");
        assertEquals(screen.getString(R.string.nomeobrigatorio), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new GasStationStore(screen).list(new ArrayList()).size());
    }

    @Test
    public void withSyncOnStationsArePushedAndDownloaded() {
        // Sync is switched on by registration "sim" plus a user uid, both set before the activity
        // starts. The station under u2/Posto/4 is seeded in the cloud so that launching has
        // something to download.
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setRegistration("sim");
        prefs.setUserUid("u2");
        FirebaseDatabase.getInstance().getReference("u2").child("Posto/4").setValue(new Posto(4, "Posto Nuvem", "BR 101"));

        Postos screen = Robolectric.buildActivity(Postos.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Posto: Posto Nuvem\nEndereço: BR 101", rowText(screen, 0));

        screen.AdicionarPosto(null);
        fill("Posto Sul", "Rua 9");
        List<Posto> cloud = CloudProbe.children("u2/Posto", Posto.class);
        assertEquals(2, cloud.size());
        // The pushed station is expected second in the cloud, with getP 5, one above the 4 already
        // stored there.
        assertEquals(5, cloud.get(1).getP());
        assertEquals("Posto Sul", cloud.get(1).getN());
        assertEquals("Rua 9", cloud.get(1).getE());
    }
}
