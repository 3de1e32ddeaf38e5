/*
 * Carries three strings through a Parcel: writeToParcel writes them as fields 1, 2 and 3 inside
 * one object, and ThreeStringParcelCreator reads them back by those ids.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelable.ParcelWriter;

/**
 * Parcelable que carrega tres {@link String}.
 */
public final class ThreeStringParcel extends app.parcelable.ParcelableBase {

    public static final Parcelable.Creator<ThreeStringParcel> CREATOR = new ThreeStringParcelCreator();

    public final String first;
    public final String second;
    public final String third;

    public ThreeStringParcel(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int additionalFlags) {
        // The position returned here must be passed to finishObject after the last field, so all
        // three fields end up inside the one object.
        int headerPos = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeString(parcel, 1, first, false);
        ParcelWriter.writeString(parcel, 2, second, false);
        ParcelWriter.writeString(parcel, 3, third, false);
        ParcelWriter.finishObject(parcel, headerPos);
    }

}
