/*
 * Robolectric tests of how ThreeStringParcel is written to and read back from a Parcel. Every test
 * fills a fresh Parcel, either through writeToParcel or field by field with ParcelWriter, and then
 * reads it through read. The two valid cases check that each string lands in its own field,
 * including a null one, and that fields arrive correctly in any order with an unknown field id
 * skipped. The two corrupted cases must throw BadParcelableException.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.BadParcelableException;
import android.os.Parcel;

import app.parcelable.ParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreeStringParcelTest {

    /**
     * Writing leaves the data position at the end of the parcel, so read rewinds to 0 before
     * handing the parcel to CREATOR; without the rewind the reader would start past every field.
     */
    private static ThreeStringParcel read(Parcel parcel) {
        parcel.setDataPosition(0);
        return (ThreeStringParcel) ThreeStringParcel.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void roundTripKeepsEachStringInItsField() {
        Parcel parcel = Parcel.obtain();
        new ThreeStringParcel("a", null, "c").writeToParcel(parcel, 0);
        ThreeStringParcel back = read(parcel);
        assertEquals("a", back.first);
        assertNull(back.second);
        assertEquals("c", back.third);
    }

    @Test
    public void fieldsInAnyOrderAndUnknownOnesSkipped() {
        Parcel parcel = Parcel.obtain();
        int header = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeString(parcel, 3, "z", false);
        ParcelWriter.writeString(parcel, 9, "unknown", false);
        // The null field is written with the last argument true, unlike the other fields.
        ParcelWriter.writeString(parcel, 2, null, true);
        ParcelWriter.writeString(parcel, 1, "y", false);
        ParcelWriter.finishObject(parcel, header);
        ThreeStringParcel back = read(parcel);
        assertEquals("y", back.first);
        assertNull(back.second);
        assertEquals("z", back.third);
    }

    @Test
    public void badObjectHeaderIsRejected() {
        Parcel parcel = Parcel.obtain();
        // These two raw ints are not an object header that the reader accepts, so createFromParcel
        // must throw rather than read any fields.
        parcel.writeInt(0x00041234);
        parcel.writeInt(0);
        assertThrows(BadParcelableException.class, () -> read(parcel));
    }

    @Test
    public void fieldOverrunningTheObjectIsRejected() {
        Parcel parcel = Parcel.obtain();
        int header = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeString(parcel, 1, "longer than the object", false);
        ParcelWriter.finishObject(parcel, header);
        // The position four bytes before the one beginObject returned holds the object's length;
        // overwriting it with 8 makes the declared object end inside the string that follows.
        parcel.setDataPosition(header - 4);
        parcel.writeInt(8); // the object claims only part of its field
        assertThrows(BadParcelableException.class, () -> read(parcel));
    }
}
