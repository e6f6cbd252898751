/*
 * Builds OutageCountData lists both from a Parcel, for passing between components, and from JSON
 * outage-count replies through parseList. Parcel reads mirror OutageCountData.writeToParcel field
 * by field, and nested areas are read through the same CREATOR.
 */
package app.outage2

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import app.util.DateUtils
import org.json.JSONArray
import org.json.JSONObject

class CountyOutageCreator : Parcelable.Creator<OutageCountData> {
    override fun createFromParcel(source: Parcel): OutageCountData {
        return OutageCountData().apply {
            county = source.readString() ?: ""
            state = source.readString() ?: ""
            accountsServed = source.readInt()
            accountsAffected = source.readInt()
            numberOfOutages = source.readInt()
            // Pairs with writeTypedList in writeToParcel; a null list becomes an empty one.
            areas = source.createTypedArrayList(OutageCountData.CREATOR) ?: ArrayList()
            statusCode = source.readInt()
            timezone = source.readString() ?: ""
            accountsRestored = source.readInt()
        }
    }

    /** The county (or zip) counts of an OUTAGE_COUNT_TAG / OUTAGE_COUNT_BY_ZIP_TAG reply. */
    fun parseAll(list: JSONArray): ArrayList<OutageCountData> = parseList(list)

    override fun newArray(size: Int): Array<OutageCountData?> {
        return arrayOfNulls<OutageCountData?>(size)
    }

    companion object {

        fun parseList(list: JSONArray): ArrayList<OutageCountData> {
            val arrayList = ArrayList<OutageCountData>(list.length()).apply {
                List(list.length()) { it }.forEach {
                    // Entries that are not JSON objects are skipped, so the result can be shorter
                    // than the array; for example,
                    // [{"countyName":"","locationName":"X","accountsAffected":3}, 5] yields one
                    // item with county X and 3 accounts affected.
                    if (list.opt(it) is JSONObject) {
                        val json = list.optJSONObject(it)
                        OutageCountData().apply {
                            county = json.optString("countyName")
                            if (AppUtils.isEmptyString(county)) {
                                county = json.optString("locationName")
                            }
                            // Missing numbers become 0 and missing strings become empty through
                            // optInt and optString, while statusCode and areas keep their
                            // defaults.
                            accountsAffected = json.optInt("accountsAffected")
                            accountsServed = json.optInt("accountsServed")
                            numberOfOutages = json.optInt("numberOfOutages")
                            accountsRestored = json.optInt("accountsRestored")
                            state = json.optString("state")
                            // No JSON field is read here: the parse time is stored in timezone and
                            // is exposed later through lastUpdated.
                            timezone = DateUtils.currentUtcTimestamp()
                        }.also { outageItem ->
                            add(outageItem)
                        }
                    }
                }
            }

            return arrayList
        }
    }
}
