package calendar

import android.os.Parcel
import com.google.android.material.datepicker.CalendarConstraints
import java.util.Calendar

/**
 * Accepts dates from the start of the start day to the end of the end day;
 * a bound of 0 leaves that side open.
 */
class DateRange(start: Long, end: Long) : CalendarConstraints.DateValidator {
    var startMillis: Long
    var endMillis: Long

    companion object {
        @JvmField
        val CREATOR = DateRangeCreator()
    }

    /**
     * The constructor widens bounds to whole days in the default time zone: fields 11 to 14 are
     * hour of day, minute, second and millisecond.
     */
    init {
        startMillis = start
        endMillis = end
        val calendar = Calendar.getInstance()
        // Zero means unbounded, so it is kept as is rather than snapped to midnight.
        if (startMillis != 0L) {
            calendar.timeInMillis = startMillis
            calendar.set(11, 0)
            calendar.set(12, 0)
            calendar.set(13, 0)
            calendar.set(14, 0)
            startMillis = calendar.timeInMillis
        }
        if (endMillis != 0L) {
            calendar.timeInMillis = endMillis
            // 23:59:59.999 makes the end day inclusive, e.g. any time on the end day passes.
            calendar.set(11, 23)
            calendar.set(12, 59)
            calendar.set(13, 59)
            calendar.set(14, 999)
            endMillis = calendar.timeInMillis
        }
    }

    override fun isValid(millis: Long): Boolean {
        val start = startMillis
        val end = endMillis
        // With only an end bound the comparison is strict: exactly at end fails, whereas otherwise
        // the range is inclusive.
        return (start == 0L && end == 0L) || 
            (if (start == 0L) millis < end 
             else if (end == 0L) millis >= start 
             else millis <= end && start <= millis)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(startMillis)
        dest.writeLong(endMillis)
    }
}
