/*
 * Decodes objects stored as a run of tagged fields. validateObjectHeader reads the object header
 * and returns where the object's fields end. Between that call and ensureAtEnd, each field is read
 * with readHeader, getFieldId to pick the field, and then a typed read or skipField. Every typed
 * read and skipField goes through readSize, which also consumes the separate size int when the
 * header uses the long form, so each header must be followed by exactly one of them.
 */
package app.parcelable;

import android.os.BadParcelableException;
import android.os.Parcel;

/**
 * Reads the field-tagged format written by {@link ParcelWriter}. A malformed parcel throws
 * {@link BadParcelableException}.
 */
public final class ParcelReader {

    /** Reads the object header and returns the position where the object's fields end. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (getFieldId(header) != ParcelWriter.OBJECT_HEADER) {
            throw new BadParcelableException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        // A size read as negative puts end below start, and an end past dataSize would point
        // beyond the parcel; both cases are rejected.
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    public static String readString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // A size of 0 means there is no payload, as when the writer puts only the bare field id
        // for a null, so nothing more is read.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Jumps to the declared end instead of relying on how far readString advanced, so any
        // bytes counted in size are passed over.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static int readInt(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Fails when the fields read did not end exactly where the object header said. */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end + " position=" + parcel.dataPosition());
        }
    }

    private static int readSize(Parcel parcel, int header) {
        // 0xFFFF in the high bits means the size follows as its own int; a header of 0x00040006
        // instead yields size 4 for field 6, with no extra read.
        if ((header & 0xFFFF0000) == 0xFFFF0000) {
            return parcel.readInt();
        }
        return (header >> 16) & 0xFFFF;
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new BadParcelableException("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(size) + ")");
        }
    }
}
