/*
 * Turns JSON from a store search into Store objects. It also serves as the parcel creator for
 * Store, reusing the same parser on the JSON text the store wrote out.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

class StoreCreator : Parcelable.Creator<Store> {
    companion object {
        @JvmStatic
        fun parseStores(response: JSONArray): ArrayList<Store> {
            val stores = ArrayList<Store>(response.length())
            for (i in 0 until response.length()) {
                // Entries that are not JSON objects are skipped, but index still follows the
                // position in the input. For [store, 5, store], the two stores get indexes 1 and
                // 3.
                if (response.opt(i) is JSONObject) {
                    val item = response.optJSONObject(i)
                    val store = parseStore(item)
                    store.index = i + 1
                    stores.add(store)
                }
            }
            return stores
        }

        @JvmStatic
        fun parseStore(o: JSONObject): Store {
            val store = Store()
            store.title = ""
            store.distance = ""
            store.address1 = ""
            store.zipcode = ""
            store.city = ""
            store.state = ""
            store.monday = ""
            store.tuesday = ""
            store.wednesday = ""
            store.thursday = ""
            store.friday = ""
            store.saturday = ""
            store.sunday = ""
            store.email = "NA"
            store.primaryPhoneNumber = "NA"

            store.title = o.optString("vendorName")
            store.distance = o.optString("distance")
            store.address1 = o.optString("address1")
            store.zipcode = o.optString("zipcode")
            store.city = o.optString("city")
            store.state = o.optString("state")
            // Missing or non-numeric coordinates come back as NaN from optDouble, and getLatLng
            // passes them straight into LatLng.
            store.latitude = o.optDouble("latitude")
            store.longitude = o.optDouble("longitude")
            store.monday = o.optString("monday")
            store.tuesday = o.optString("tuesday")
            store.wednesday = o.optString("wednesday")
            store.thursday = o.optString("thursday")
            store.friday = o.optString("friday")
            store.saturday = o.optString("saturday")
            store.sunday = o.optString("sunday")
            store.email = o.optString("email")
            store.primaryPhoneNumber = o.optString("primaryPhoneNumber")
            // Read but not kept on the store.
            o.optString("secondaryPhoneNumber")
            // Keeping the source object lets writeToParcel send it and createFromParcel rebuild
            // the store.
            store.rawJson = o
            return store

        }

    }

    override fun createFromParcel(parcel: Parcel): Store {
        // A null string in the parcel is parsed as an empty object. That gives a store with empty
        // texts and NaN coordinates.
        return parseStore(JSONObject(parcel.readString() ?: "{}"))
    }

    override fun newArray(size: Int): Array<Store?> {
        return arrayOfNulls(size)
    }
}
