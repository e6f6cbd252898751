package binder

import android.os.Parcel
import android.os.Parcelable

/** Writes a nullable Parcelable the way binder interfaces read it: a presence flag, then the object. */
object ParcelCodec {
    @JvmStatic
    fun writeTypedObject(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }

    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) = writeTypedObject(parcel, value)
}
