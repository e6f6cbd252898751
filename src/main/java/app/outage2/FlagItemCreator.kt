package app.outage2

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils

class FlagItemCreator : Parcelable.Creator<InsideOutageData> {
    override fun createFromParcel(source: Parcel): InsideOutageData {
        return InsideOutageData().apply {
            // Any non-zero byte reads as enabled, matching the 1/0 byte written by
            // InsideOutageData.
            enabled = source.readByte() != 0.toByte()
            label = AppUtils.emptyIfNull(source.readString())
        }
    }

    override fun newArray(size: Int): Array<InsideOutageData?> {
        return arrayOfNulls<InsideOutageData?>(size)
    }
}
