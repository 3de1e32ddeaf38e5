package app.parcelable;

import android.os.Parcelable;

/**
 * Base of the parcelables written in the field-tagged format of {@link ParcelWriter}; they carry no
 * file descriptors.
 */
public abstract class ParcelableBase implements Parcelable {

    @Override
    public final int describeContents() {
        return 0;
    }
}
