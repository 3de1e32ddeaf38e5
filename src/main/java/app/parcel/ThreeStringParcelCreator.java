/*
 * Rebuilds a ThreeStringParcel by reading field headers up to the object's end and sending ids 1,
 * 2 and 3 to first, second and third.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelable.ParcelReader;

/**
 * Creator de {@link ThreeStringParcel}.
 * Le a terna ate {@code dataPosition() >= size}; campos desconhecidos sao
 * pulados via {@link ParcelReader#skipField(Parcel,int)}.
 */
public final class ThreeStringParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int headerPos = ParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel leaves its string null.
        String first = null;
        String second = null;
        String third = null;

        // headerPos, as returned by validateObjectHeader, is used here as the object's end
        // position.
        while (parcel.dataPosition() < headerPos) {
            int fieldHeader = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(fieldHeader);
            if (fieldId == 1) {
                first = ParcelReader.readString(parcel, fieldHeader);
            } else if (fieldId == 2) {
                second = ParcelReader.readString(parcel, fieldHeader);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, fieldHeader);
            } else {
                third = ParcelReader.readString(parcel, fieldHeader);
            }
        }
        // This check runs only after the loop has read every field.
        ParcelReader.ensureAtEnd(parcel, headerPos);
        return new ThreeStringParcel(first, second, third);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ThreeStringParcel[i];
    }

}
