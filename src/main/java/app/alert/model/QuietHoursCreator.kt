/*
 * Builds QuietHours from JSON, either an object handed to parseQuietHours or one parsed from the
 * parcel string QuietHours.writeToParcel writes.
 */
package app.alert.model

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import org.json.JSONObject

class QuietHoursCreator : Parcelable.Creator<QuietHours> {
    fun parseQuietHours(json: JSONObject): QuietHours {
        return QuietHours().apply {
            // A missing value, or one failing AppUtils.hasText, keeps the default from the
            // QuietHours initializer, e.g. no "from" key leaves startTime at 10:00 PM.
            startTime = json.optString("from").takeIf { AppUtils.hasText(it) } ?: startTime
            endTime = json.optString("to").takeIf { AppUtils.hasText(it) } ?: endTime
            timeZone = AppUtils.sanitize(json.optString("timezone")).takeIf { AppUtils.hasText(it) } ?: timeZone
            // optBoolean yields false when quietHour is missing.
            quietHourEnabled = json.optBoolean("quietHour")
            // The this qualifier is needed because the json parameter shadows the property inside
            // apply.
            this.json = json
        }
    }

    override fun createFromParcel(parcel: Parcel): QuietHours {
        val json = JSONObject(parcel.readString() ?: "{}")
        return parseQuietHours(json)
    }

    override fun newArray(size: Int): Array<QuietHours?> {
        return arrayOfNulls(size)
    }
}
