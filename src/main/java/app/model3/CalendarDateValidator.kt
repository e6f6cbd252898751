/*
 * A Material date picker validator that lets the user pick only two kinds of day: the day of the
 * form field's maximum date, or a day matching one of its date options. Both come from the
 * select-date callback of the DateModuleData that owns the given view holder.
 */
package app.model3

import adapter.delegates.DateModuleData
import android.os.Parcel
import android.os.Parcelable
import app.forms.ChipViewHolder
import app.util.DateUtils
import com.google.android.material.datepicker.CalendarConstraints
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import parcel.IndexedParcelableCreator

class CalendarDateValidator(
    @JvmField val constraints: ChipViewHolder?,
    formData: DynamicFormData?
) : CalendarConstraints.DateValidator {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalendarDateValidator> = IndexedParcelableCreator(6)
    }

    init {
        Calendar.getInstance()
    }

    override fun describeContents(): Int = 0

    /**
     * Without a view holder or a callback, every day is rejected.
     */
    override fun isValid(timestamp: Long): Boolean {
        // The picker passes UTC millis; shift them to the local time zone.
        val timeInMillis = timestamp - TimeZone.getDefault().getOffset(timestamp)
        // For example, in a zone at UTC-5 the offset is -18,000,000 ms, so midnight UTC moves five
        // hours later, to local midnight of the same calendar day.
        val maxDate = Calendar.getInstance().apply { this.timeInMillis = timeInMillis }

        val constraints = constraints ?: return false
        val date: Date = maxDate.time
        // The owner must be a DateModuleData; any other owner makes this cast throw.
        val data = constraints.owner as DateModuleData
        val callback = data.selectDateCallback ?: return false

        return DateUtils.isSameDay(
            date,
            callback.getMaxDate(data.dynamicFormData)
        ) || callback.getDateOptions(data.dynamicFormData).any {
            DateUtils.isSameDay(date, it as Date)
        }
    }
    override fun hashCode(): Int = Arrays.hashCode(arrayOf<Any>())
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
