/*
 * Rebuilds a VersionRecord from a Parcel written in a field-tagged layout. The object header gives
 * the end position, then each field header's id decides which constructor argument to fill, until
 * that end is reached.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelable.ParcelReader;

public final class RecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String name = null;
        int firstVersion = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // Fields absent from the parcel keep these defaults: a null name, zero versions and false
        // flags.
        int secondVersion = 0;
        // Fields 2-6 map to the constructor arguments; anything else is skipped
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    firstVersion = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    secondVersion = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    firstFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    secondFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The argument order differs from the field order: secondVersion from field 4 is passed
        // third, before the flags from fields 5 and 6, so fields 3=1 and 4=2 give
        // VersionRecord(name, 1, 2, ...).
        return new VersionRecord(name, firstVersion, secondVersion, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        // The array type matches the VersionRecord objects built by createFromParcel.
        return new VersionRecord[i];
    }
}
