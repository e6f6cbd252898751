package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Calendar
import java.util.Date

/**
 * Date filter of a history list: the chosen range and the limits the pickers allow. Bills and
 * payments look back from today; scheduled payments look forward from today.
 */
class HistoryDateRange(var historyType: BillingHistoryType = BillingHistoryType.BILLING_HISTORY) :
    Parcelable, Serializable {
    var startDate: Date = Date()
    var endDate: Date = Date()
    var startDateLimit: Date = Date()
    var endDateLimit: Date = Date()

    init {
        updateDateRange()
    }

    /** Resets the range and its limits to the defaults of [historyType]. */
    fun updateDateRange() {
        if (historyType == BillingHistoryType.PAYMENT_ACTIVITY) {
            startDate = monthsFromNow(0)
            endDate = monthsFromNow(DEFAULT_MONTHS)
            startDateLimit = monthsFromNow(0)
            endDateLimit = monthsFromNow(LIMIT_MONTHS)
        } else {
            startDate = monthsFromNow(-DEFAULT_MONTHS)
            endDate = monthsFromNow(0)
            startDateLimit = monthsFromNow(-LIMIT_MONTHS)
            endDateLimit = monthsFromNow(0)
        }
    }

    private fun monthsFromNow(months: Int): Date =
        Calendar.getInstance().apply { add(Calendar.MONTH, months) }.time

    override fun describeContents(): Int = 0

    /** Read back by BillingHistoryCreator: the type name, then start, end, start limit, end limit. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(historyType.name)
        parcel.writeLong(startDate.time)
        parcel.writeLong(endDate.time)
        parcel.writeLong(startDateLimit.time)
        parcel.writeLong(endDateLimit.time)
    }

    companion object {
        /** Months the default range spans. */
        const val DEFAULT_MONTHS = 12
        /** Months the pickers may reach. */
        const val LIMIT_MONTHS = 24

        @JvmField
        val CREATOR: Parcelable.Creator<HistoryDateRange?> = BillingHistoryCreator()
    }
}
