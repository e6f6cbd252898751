/*
 * Parcelable outage banner holding message, timestamp, title and color text, rebuilt from a Parcel
 * by ServiceDataMapper in the same field order.
 */
package app.outage2

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

class OutageBannerData : Parcelable {
    var message: String = ""
    var lastUpdated: String = ""
    var title: String = ""
    var colorCode: String = ""

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {

        parcel.writeString(message)
        parcel.writeString(lastUpdated)
        parcel.writeString(title)
        // The color is checked with Color.parseColor at write time, and text it rejects is sent as
        // "#000000".
        parcel.writeString(try {
            Color.parseColor(colorCode)
            colorCode
        } catch (e: Exception) {
            "#000000"
        })
    }

    companion object {
        @JvmField
        val CREATOR = ServiceDataMapper()
    }
}
