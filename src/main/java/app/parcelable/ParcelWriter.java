package app.parcelable;

import android.os.Parcel;

/**
 * Writes an object as a run of tagged fields. Every field starts with a header int: the field id
 * in the low 16 bits and the payload size in the high 16 bits, or 0xFFFF there with the size
 * following as a separate int. The object itself is a field with id {@link #OBJECT_HEADER} whose
 * payload is all of its fields.
 */
public final class ParcelWriter {

    /** Field id marking the start of an object. */
    static final int OBJECT_HEADER = 0x4F45;

    /** Writes the object header and returns the position handed later to {@link #finishObject}. */
    public static int beginObject(Parcel parcel) {
        return beginField(parcel, OBJECT_HEADER);
    }

    /** Writes a String field; a null value is left out unless writeNull is set. */
    public static void writeString(Parcel parcel, int fieldId, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int start = beginField(parcel, fieldId);
        parcel.writeString(value);
        finishField(parcel, start);
    }

    /** Fills in the object's size once all its fields are written. */
    public static void finishObject(Parcel parcel, int headerPos) {
        finishField(parcel, headerPos);
    }

    private static int beginField(Parcel parcel, int fieldId) {
        parcel.writeInt(0xFFFF0000 | fieldId);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
