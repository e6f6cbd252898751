/*
 * Reads back the three strings ParcelablePayload.writeToParcel writes, in the same order; a null
 * title or subtitle becomes empty, and json is always set to a parsed object, never null.
 */
package app.alert.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ParcelablePayloadCreator : Parcelable.Creator<ParcelablePayload> {
    override fun createFromParcel(parcel: Parcel): ParcelablePayload {
        return ParcelablePayload().apply {
            title = parcel.readString() ?: ""
            subtitle = parcel.readString() ?: ""
            json = JSONObject(parcel.readString() ?: "{}")
        }
    }

    override fun newArray(size: Int): Array<ParcelablePayload?> {
        return arrayOfNulls(size)
    }

}
