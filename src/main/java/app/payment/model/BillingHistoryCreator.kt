/*
 * Rebuilds a HistoryDateRange from a Parcel. It reads a type name first, using BILLING_HISTORY
 * when that is null, then four longs as epoch milliseconds for start, end and the two limit dates,
 * in that order.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class BillingHistoryCreator : Parcelable.Creator<HistoryDateRange?> {
    override fun createFromParcel(parcel: Parcel): HistoryDateRange {
        return HistoryDateRange(
            BillingHistoryType.valueOf(
                parcel.readString() ?: "BILLING_HISTORY"
            )
        ).apply {
            startDate = Date(parcel.readLong())
            endDate = Date(parcel.readLong())
            startDateLimit = Date(parcel.readLong())
            endDateLimit = Date(parcel.readLong())
        }
    }

    override fun newArray(size: Int): Array<HistoryDateRange?> = arrayOfNulls<HistoryDateRange?>(size)
}
