package app.outage2

import android.os.Parcel
import android.os.Parcelable

/** Whether the signed-in user's service account lies inside a current outage, with the server's text. */
class InsideOutageData : Parcelable {
    var enabled: Boolean = false
    var label: String = ""

    val isInside: Boolean get() = enabled

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // The Boolean is stored as a byte because FlagItemCreator reads it back with readByte.
        parcel.writeByte(if (enabled) 1.toByte() else 0.toByte())
        parcel.writeString(label)
    }

    companion object {
        @JvmField
        val CREATOR = FlagItemCreator()
    }
}
