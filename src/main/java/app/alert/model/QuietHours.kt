/*
 * Holds a quiet-hours setting (on or off, a start time, an end time and a time-zone label) whose
 * initial values act as defaults when parsed data lacks them. It parcels as one JSON string that
 * QuietHoursCreator parses back.
 */
package app.alert.model

import android.os.Parcel
import android.os.Parcelable
import app.util.FormDataUtils
import org.json.JSONObject

class QuietHours() : Parcelable {
    var quietHourEnabled: Boolean = false
    var json: JSONObject? = null
    var startTime: String = "10:00 PM"
    var endTime: String = "8:00 AM"
    /**
     * With no current account the comparison is false, so the GMT-8 label is used.
     */
    var timeZone: String = if (FormDataUtils.getCurrentAccount()?.getState() == "AZ")
        "(GMT-7:00) MST"
    else
        "(GMT-8:00) PST"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The json field is not parcelled; QuietHoursCreator sets it to the object it parses from this
     * string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The typed fields are written under the keys QuietHoursCreator reads.
        dest.writeString(JSONObject().put("quietHour", quietHourEnabled).put("from", startTime).put("to", endTime)
            .put("timezone", timeZone).toString())
    }

    companion object {
        @JvmField
        val CREATOR = QuietHoursCreator()
    }
}
