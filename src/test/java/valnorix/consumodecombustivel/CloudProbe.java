/*
 * Collects the values stored under a cloud database path in the same way the app reads them, by
 * attaching a child listener and gathering each child it announces.
 */
package valnorix.consumodecombustivel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

/** Reads the children the cloud database stand-in holds under a path, as the app's listeners do. */
final class CloudProbe {
    private CloudProbe() {
    }

    /**
     * Only onChildAdded records anything, so the result holds one converted value per existing
     * child. Idling the main looper delivers the queued callbacks before the listener is detached,
     * and detaching it keeps later writes out of the returned list.
     */
    static <T> List<T> children(String path, Class<T> type) {
        final List<T> out = new ArrayList<>();
        ChildEventListener listener = new ChildEventListener() {
            public void onChildAdded(DataSnapshot s, String p) { out.add(s.getValue(type)); }
            public void onChildChanged(DataSnapshot s, String p) { }
            public void onChildRemoved(DataSnapshot s) { }
            public void onChildMoved(DataSnapshot s, String p) { }
            public void onCancelled(DatabaseError e) { }
        };
        FirebaseDatabase.getInstance().getReference(path).addChildEventListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseDatabase.getInstance().getReference(path).removeEventListener(listener);
        return out;
    }
}
