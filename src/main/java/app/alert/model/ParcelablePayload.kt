/*
 * Carries a title, a subtitle and an optional JSON object through a parcel as three strings, in
 * the order ParcelablePayloadCreator reads them.
 */
package app.alert.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ParcelablePayload() : Parcelable {
    var title: String = ""
    var subtitle: String = ""
    var json: JSONObject? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        // Writing an empty object for a null json keeps the third string present for the reader.
        dest.writeString(json?.toString() ?: "{}")
    }

    companion object {
        @JvmField
        val CREATOR = ParcelablePayloadCreator()
    }
}
