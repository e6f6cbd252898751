package request

import android.os.Parcel
import android.os.Parcelable

/** The request of a remote call, sent as a parcel (its name and its arguments). */
class RemoteRequest(val name: String, val arguments: android.os.Bundle) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeBundle(arguments)
    }

    override fun describeContents(): Int = 0
}
