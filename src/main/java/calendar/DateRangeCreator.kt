/*
 * Rebuilds a DateRange from a parcel by reading start, then end, the same order that writeToParcel
 * writes them.
 */
package calendar

import android.os.Parcel
import android.os.Parcelable

class DateRangeCreator : Parcelable.Creator<DateRange> {
    override fun createFromParcel(parcel: Parcel): DateRange {
        return DateRange(parcel.readLong(), parcel.readLong())
    }

    override fun newArray(size: Int): Array<DateRange?> {
        return arrayOfNulls(size)
    }
}
