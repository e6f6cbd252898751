package app.outage2

import android.os.Parcel
import android.os.Parcelable

class InsideOutageData : Parcelable {
    var enabled: Boolean = false
    var label: String = ""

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
