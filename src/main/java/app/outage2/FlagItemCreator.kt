/*
 * Creates InsideOutageData from a Parcel, where enabled travels as one byte and label as a string,
 * or from JSON through parse.
 */
package app.outage2

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import org.json.JSONObject

class FlagItemCreator : Parcelable.Creator<InsideOutageData> {
    override fun createFromParcel(source: Parcel): InsideOutageData {
        return InsideOutageData().apply {
            enabled = source.readByte() != 0.toByte()
            label = AppUtils.emptyIfNull(source.readString())
        }
    }

    /** Reads {isInsideOutage, message} (INSIDE_OUTAGE_BY_ID_TAG). */
    fun parse(json: JSONObject): InsideOutageData = InsideOutageData().apply {
        // A missing flag reads as false and a missing message as an empty string.
        enabled = json.optBoolean("isInsideOutage")
        label = json.optString("message")
    }

    override fun newArray(size: Int): Array<InsideOutageData?> {
        return arrayOfNulls<InsideOutageData?>(size)
    }
}
