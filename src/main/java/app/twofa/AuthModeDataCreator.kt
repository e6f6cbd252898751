/*
 * Rebuilds AuthModeData by reading the int and then the string in the order they were written; a
 * null string comes back as empty.
 */
package app.twofa

import android.os.Parcel
import android.os.Parcelable

class AuthModeDataCreator : Parcelable.Creator<AuthModeData> {
    override fun createFromParcel(parcel: Parcel): AuthModeData {
        val mode = parcel.readInt()
        val data = parcel.readString() ?: ""
        return AuthModeData(mode, data)
    }

    override fun newArray(size: Int): Array<AuthModeData?> {
        return arrayOfNulls(size)
    }
}
