package safeparcel;

import android.os.Parcelable;

/**
 * Base of the sign-in parcelables written in the field-tagged (safe-parcel) form: they write their
 * own fields; none of them holds file descriptors.
 */
public abstract class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
