package app.outage2

import android.os.Parcel
import android.os.Parcelable

class OutageCountData : Comparable<OutageCountData>, Parcelable {
    var county: String = ""
    var state: String = ""
    var accountsServed: Int = 0
    var accountsAffected: Int = 0
    var numberOfOutages: Int = 0
    /**
     * Nested entries of the same type, parcelled recursively.
     */
    var areas: ArrayList<OutageCountData> = ArrayList()
    var statusCode: Int = 0
    var timezone: String = ""

    /**
     * Orders by county name only, case-sensitively. state is ignored.
     */
    override fun compareTo(other: OutageCountData): Int {
        return county.compareTo(other.county)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order must match CountyOutageCreator: areas sits between the counts and statusCode.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(county)
        parcel.writeString(state)
        parcel.writeInt(accountsServed)
        parcel.writeInt(accountsAffected)
        parcel.writeInt(numberOfOutages)
        parcel.writeTypedList(areas)
        parcel.writeInt(statusCode)
        parcel.writeString(timezone)
    }

    companion object {
        @JvmField
        val CREATOR = CountyOutageCreator()
    }
}
