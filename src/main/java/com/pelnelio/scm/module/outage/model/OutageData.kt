/*
 * A mutable model of one outage. Through MapItem it works as a map item, giving a position, a
 * title (name) and a snippet (description). Outages are ordered by name, passed between components
 * as a Parcelable, and built from service JSON by the companion's fromJson and fromJsonArray.
 * writeToParcel and the Parcel constructor must keep the same field order, and the affected areas
 * in the parcel come through AffectedArea.CREATOR.
 */
package com.pelnelio.scm.module.outage.model

import clustering.MapItem
import app.util.AppUtils
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import org.json.JSONArray
import org.json.JSONObject

class OutageData() : MapItem,Comparable<OutageData>,Parcelable {
    var incidentId: String = ""
    var name: String = ""
    /**
     * These initial coordinates stay in place when fromJson finds no "lat" or "long" key, because
     * it passes the current value as the fallback.
     */
    var lat: Double = 37.422_476_40
    var long: Double = -122.084_249_9
    var description: String = ""
    var startTime: String = ""
    var lastUpdateTime: String = ""
    var notes: String = ""
    var endTime: String = ""
    /**
     * Filled either by fromJson or, in place, by readTypedList in the Parcel constructor.
     */
    var affectedAreas: ArrayList<AffectedArea> = ArrayList()
    var extension: MutableMap<String, String> = mutableMapOf()
    var outageType: Int = 1
    var serviceType: Int = 1
    var crewStatus = ""
    var location=""
    var zipCode=""
    var numberOfCustomerAffected:Long = 0L
    var affectedCount:Int = 0
    var status = 0
    var locationType=0

    /**
     * Fields are read in writeToParcel order, not declaration order. For example,
     * numberOfCustomerAffected comes right after long.
     */
    constructor(parcel: Parcel) : this() {
        incidentId = AppUtils.nonNullString(parcel.readString())
        name = parcel.readString() ?: ""
        lat = parcel.readDouble()
        long = parcel.readDouble()
        numberOfCustomerAffected = parcel.readLong()
        description = parcel.readString() ?: ""
        startTime = parcel.readString() ?: ""
        lastUpdateTime = parcel.readString() ?: ""
        notes = parcel.readString() ?: ""
        endTime = parcel.readString() ?: ""
        // Reads the count and items that writeTypedList wrote, appending them to the existing
        // empty list.
        parcel.readTypedList(affectedAreas, AffectedArea.CREATOR)
        outageType = parcel.readInt()
        serviceType = parcel.readInt()
        affectedCount = parcel.readInt()
        status = parcel.readInt()
        locationType = parcel.readInt()
        crewStatus = AppUtils.nonNullString(parcel.readString())
        location = AppUtils.nonNullString(parcel.readString())
        zipCode = AppUtils.nonNullString(parcel.readString())
        // The extension map comes last, as a count followed by that many key/value string pairs.
        val count = parcel.readInt()
        for (i in 0 until count) {
            extension.put(
                AppUtils.nonNullString(parcel.readString()), AppUtils.nonNullString(
                    parcel.readString()
                )
            )
        }
    }

    override fun getLatLng(): LatLng {
        return LatLng(lat, long)
    }

    override fun getTitle(): String {
        return name
    }

    override fun getSnippet(): String {
        return description
    }

    /**
     * Sorting uses only the name, with case-sensitive code-point order. So "Zeta" sorts before
     * "alpha", and two outages with the same name compare as 0 even when their other fields
     * differ.
     */
    override fun compareTo(other: OutageData): Int {
        return name.compareTo(other.name)
    }

    /**
     * Any change here needs the same change in the Parcel constructor, or every field after the
     * changed point is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(incidentId)
        parcel.writeString(name)
        parcel.writeDouble(lat)
        parcel.writeDouble(long)
        parcel.writeLong(numberOfCustomerAffected)
        parcel.writeString(description)
        parcel.writeString(startTime)
        parcel.writeString(lastUpdateTime)
        parcel.writeString(notes)
        parcel.writeString(endTime)
        parcel.writeTypedList(affectedAreas)
        parcel.writeInt(outageType)
        parcel.writeInt(serviceType)
        parcel.writeInt(affectedCount)
        parcel.writeInt(status)
        parcel.writeInt(locationType)
        parcel.writeString(crewStatus)
        parcel.writeString(location)
        parcel.writeString(zipCode)
        parcel.writeInt(extension.size)
        for (item in extension) {
            parcel.writeString(item.key)
            parcel.writeString(item.value)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OutageData> {
        override fun createFromParcel(parcel: Parcel): OutageData {
            return OutageData(parcel)
        }

        override fun newArray(size: Int): Array<OutageData?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads one outage of the outage service: the fields under their own names, affectedAreas as
         * [{lat, long, zipCode, location, locationType, extension}] and extension as a string map.
         */
        @JvmStatic
        fun fromJson(json: JSONObject): OutageData = OutageData().apply {
            // Missing string keys take optString's own default rather than the field's initial
            // value. Only lat, long, outageType and serviceType pass their current value as the
            // fallback.
            incidentId = json.optString("incidentId")
            name = json.optString("name")
            // When "lat" is absent, lat stays 37.42247640 from the initializer.
            lat = json.optDouble("lat", lat)
            long = json.optDouble("long", long)
            description = json.optString("description")
            startTime = json.optString("startTime")
            lastUpdateTime = json.optString("lastUpdateTime")
            notes = json.optString("notes")
            endTime = json.optString("endTime")
            outageType = json.optInt("outageType", outageType)
            serviceType = json.optInt("serviceType", serviceType)
            crewStatus = json.optString("crewStatus")
            location = json.optString("location")
            zipCode = json.optString("zipCode")
            // A missing or non-numeric value gives optLong's default of 0.
            numberOfCustomerAffected = json.optLong("numberOfCustomerAffected")
            affectedCount = json.optInt("affectedCount")
            status = json.optInt("status")
            locationType = json.optInt("locationType")
            // Values are read with optString, so nested objects or numbers are stored in their
            // string form.
            extension.putAll(stringMap(json.optJSONObject("extension")))
            // A missing "affectedAreas" array is treated as empty, which leaves affectedAreas
            // empty.
            val areas = json.optJSONArray("affectedAreas") ?: JSONArray()
            for (i in 0 until areas.length()) {
                // Entries that are not JSON objects are skipped instead of failing the whole
                // outage.
                val area = areas.optJSONObject(i) ?: continue
                // Area fields have no fallback. A missing lat or long becomes optDouble's NaN, and
                // a missing locationType becomes 0.
                affectedAreas.add(
                    AffectedArea(
                        area.optDouble("lat"), area.optDouble("long"), area.optString("zipCode"),
                        area.optString("location"), area.optInt("locationType"), stringMap(area.optJSONObject("extension"))
                    )
                )
            }
        }

        @JvmStatic
        fun fromJsonArray(list: JSONArray): ArrayList<OutageData> {
            // The capacity is the input length, but non-object entries are skipped. For example,
            // [obj, 5, obj] yields 2 outages.
            val outages = ArrayList<OutageData>(list.length())
            for (i in 0 until list.length()) {
                list.optJSONObject(i)?.let { outages.add(fromJson(it)) }
            }
            return outages
        }

        /**
         * A null object gives an empty map, and each value is read through optString.
         */
        private fun stringMap(json: JSONObject?): MutableMap<String, String> {
            val map = mutableMapOf<String, String>()
            json?.keys()?.forEach { key -> map[key] = json.optString(key) }
            return map
        }
    }

}
