/*
 * Checks that RecordCreator decodes a tagged parcel into a VersionRecord, and that DynamiteLoader
 * failures arrive as LoaderException.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import app.parcelable.ParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsModuleTest {

    /**
     * Writes a short-form header, with size 4 in the high 16 bits and the id in the low 16 bits,
     * followed by the int payload, so a size check of 4 passes.
     */
    private static void writeInt(Parcel parcel, int fieldId, int value) {
        parcel.writeInt((4 << 16) | fieldId);
        parcel.writeInt(value);
    }

    @Test
    public void recordCreatorReadsFieldsTwoToSix() {
        Parcel parcel = Parcel.obtain();
        int header = ParcelWriter.beginObject(parcel);
        // The fields go in out of id order, and field 7 is an extra, so decoding cannot depend on
        // order and must get past an id the assertions never check.
        writeInt(parcel, 6, 1);
        ParcelWriter.writeString(parcel, 2, "module", false);
        writeInt(parcel, 3, 21);
        writeInt(parcel, 7, 99);
        writeInt(parcel, 4, 34);
        writeInt(parcel, 5, 0);
        ParcelWriter.finishObject(parcel, header);
        // Rewinds to the object header, where reading has to begin.
        parcel.setDataPosition(0);

        VersionRecord record = (VersionRecord) new RecordCreator().createFromParcel(parcel);
        assertEquals("module", record.name);
        assertEquals(21, record.firstVersion);
        assertEquals(34, record.secondVersion);
        // Field 5 held 0 and field 6 held 1, so the flags come out false and true.
        assertFalse(record.firstFlag);
        assertTrue(record.secondFlag);
    }

    @Test
    public void dynamiteFailuresSurfaceAsLoaderException() {
        Context context = RuntimeEnvironment.getApplication();
        boolean[] created = {false};
        // The callback must not run when loading fails; created stays false to prove it.
        assertThrows(LoaderException.class, () -> DynamiteLoader.instantiate(context,
                "com.google.android.gms.ads.ChimeraAdManagerCreatorImpl", binder -> created[0] = true));
        assertFalse(created[0]);
        assertThrows(LoaderException.class, () -> DynamiteLoader.getModuleContext(context));
    }
}
