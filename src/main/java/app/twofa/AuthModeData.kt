/*
 * Parcelable pair of an integer mode and a string, written mode first and then data, the same
 * order AuthModeDataCreator reads them back in.
 */
package app.twofa

import android.os.Parcel
import android.os.Parcelable

data class AuthModeData(val mode: Int, val data: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mode)
        parcel.writeString(data)
    }

    companion object {
        @JvmField
        val CREATOR = AuthModeDataCreator()
    }
}
