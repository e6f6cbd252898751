/*
 * Builds ServiceItemListCreator map items from a Parcel, in the order its writeToParcel uses, or
 * from a JSON array of service locations through parseList.
 */
package app.outage2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

class ServiceItemCreator : Parcelable.Creator<ServiceItemListCreator> {

    override fun newArray(size: Int): Array<ServiceItemListCreator?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): ServiceItemListCreator {
        val item = ServiceItemListCreator()
        // Reads follow writeToParcel exactly: id, first address line, both coordinates, then
        // description, second address line, city, state and postal code.
        item.locationId = parcel.readLong()
        item.address1 = parcel.readString() ?: ""
        item.latitude = parcel.readDouble()
        item.longitude = parcel.readDouble()
        item.description = parcel.readString() ?: ""
        item.address2 = parcel.readString() ?: ""
        item.city = parcel.readString() ?: ""
        item.state = parcel.readString() ?: ""
        item.postalCode = parcel.readString() ?: ""
        return item
    }

    companion object {
        fun parseList(list: JSONArray): ArrayList<ServiceItemListCreator> {
            val arrayList = ArrayList<ServiceItemListCreator>(list.length()).apply {
                (0 until list.length()).forEach {
                    // Non-object entries are skipped, so the list may be shorter than the array.
                    if (list.opt(it) is JSONObject) {
                        val json = list.optJSONObject(it)
                        ServiceItemListCreator().apply {
                            // A missing locationId becomes 0 and missing strings become empty.
                            locationId = json.optLong("locationId")
                            address1 = json.optString("address1")
                            description = json.optString("description")
                            address2 = json.optString("address2")
                            city = json.optString("city")
                            state = json.optString("state")
                            postalCode = json.optString("postalCode")
                            // optDouble returns NaN for a missing or non-numeric coordinate, which
                            // replaces the class defaults, so such items carry a NaN position.
                            latitude = json.optDouble("latitude")
                            longitude = json.optDouble("longitude")
                        }.also { plantItem ->
                            add(plantItem)
                        }
                    }
                }
            }

            return arrayList
        }
    }
}
