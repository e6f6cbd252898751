/*
 * Outage counts for one county or zip, holding nested areas and sorting by county name. Read-only
 * getters give the list and detail screens other names for the same fields, and the banner and
 * account-count fields ride alongside. Only the first nine fields go through writeToParcel, and
 * CountyOutageCreator reads them back in that order.
 */
package app.outage2

import android.os.Parcel
import android.os.Parcelable

class OutageCountData : Comparable<OutageCountData>, Parcelable {
    var county: String = ""
    var state: String = ""
    var accountsServed: Int = 0
    var accountsAffected: Int = 0
    var numberOfOutages: Int = 0
    var areas: ArrayList<OutageCountData> = ArrayList()
    var statusCode: Int = 0
    var timezone: String = ""
    var accountsRestored: Int = 0

    // The list and detail screens' names for the fields above.
    val name: String get() = county
    val title: String get() = county
    val code: String get() = state
    val lastUpdated: String get() = timezone
    val customersAffected: Int get() = accountsAffected
    val customersRestored: Int get() = accountsRestored
    val statusCount: Int get() = numberOfOutages

    // The outage screen's count banner: outages per tab and whether the searched place is served.
    var currentCount: Int = 0
    var pastCount: Int = 0
    var plannedCount: Int = 0
    var unsupportedZipCount: Int = 0
    // The user's account count (GET_ACCOUNT_COUNT) and when it was read.
    var count: Int = 0
    var timestamp: String = ""
    var totalAccounts: Int
        get() = count
        set(value) { count = value }
    var countLabel: String
        get() = timestamp
        set(value) { timestamp = value }

    fun setCurrentOutageCount(count: Int) { currentCount = count }
    fun setPastOutageCount(count: Int) { pastCount = count }
    fun setPlannedOutageCount(count: Int) { plannedCount = count }
    fun setUnSupportZipCount(count: Int) { unsupportedZipCount = count }

    /**
     * Plain String ordering, so case matters and equal names tie at 0.
     */
    override fun compareTo(other: OutageCountData): Int {
        return county.compareTo(other.county)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match CountyOutageCreator.createFromParcel exactly, because Parcel
     * data carries no names.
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
        parcel.writeInt(accountsRestored)
    }

    companion object {
        @JvmField
        val CREATOR = CountyOutageCreator()
    }
}
