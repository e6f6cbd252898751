/*
 * Recreates OutageBannerData from a Parcel in its write order and parses alert JSON into it
 * through parseAlert.
 */
package app.outage2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ServiceDataMapper : Parcelable.Creator<OutageBannerData> {

    override fun newArray(size: Int): Array<OutageBannerData?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): OutageBannerData {
        val item = OutageBannerData()
        // A null string read from the parcel becomes empty.
        item.message = parcel.readString() ?: ""
        item.lastUpdated = parcel.readString() ?: ""
        item.title = parcel.readString() ?: ""
        item.colorCode = parcel.readString() ?: ""
        return item
    }

    companion object {
        fun parseAlert(json: JSONObject): OutageBannerData {

            return OutageBannerData().apply {
                message = json.optString("message")
                title = json.optString("title")
                lastUpdated = json.optString("lastUpdated")
                // Missing keys give empty strings; colorCode is stored unchecked here and is
                // validated only when the banner is parceled.
                colorCode = json.optString("colorCode")
            }
        }
    }
}
