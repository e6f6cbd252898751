/*
 * Holds the selected month and year, plus minimum and maximum calendars, and keeps two
 * NumberPickers in step with them. Callers set the bounds with setMinDate and setMaxDate, which
 * clamp the selection and refresh the wheels. setYearMonth changes the selection and clamps it the
 * same way, and updatePickers must be called after it to rebuild the wheel ranges and labels. The
 * calendars, both pickers and shortMonths must be assigned before these methods run, since they
 * are dereferenced with !!. createCalendar builds the locale-specific calendars those fields start
 * from.
 */
package app.datepicker

import android.widget.NumberPicker
import java.util.Arrays
import java.util.Calendar
import java.util.Locale

class DatePickerController {
    var listener: OnDateChangedListener? = null
    var locale: Locale? = null
    var monthCount: Int = 0
    var maxDate: Calendar? = null
    var minDate: Calendar? = null
    var selectedDate: Calendar? = null
    /**
     * Scratch calendar reused by setMinDate, setMaxDate and the wheel listener; its contents are
     * overwritten on each use.
     */
    var tempCalendar: Calendar? = null
    var yearPicker: NumberPicker? = null
    var monthPicker: NumberPicker? = null
    /**
     * Month labels indexed by the 0-based Calendar month; updatePickers copies a slice of it into
     * the month wheel.
     */
    var shortMonths: Array<String?>? = null

    fun setYearMonth(
        year: Int,
        monthOfYear: Int
    ) {
        val calendar = selectedDate!!
        // Fields 1 and 2 are Calendar.YEAR and Calendar.MONTH, with the month 0-based; the result
        // is then clamped into minDate..maxDate.
        calendar[1] = year
        calendar[2] = monthOfYear
        if (calendar.before(minDate)) {
            calendar.setTimeInMillis(minDate!!.timeInMillis)
        } else if (calendar.after(maxDate)) {
            calendar.setTimeInMillis(maxDate!!.timeInMillis)
        }
    }

    fun setMaxDate(maxDate: Long) {
        val calendar = tempCalendar!!
        calendar.setTimeInMillis(maxDate)
        // A new date in the same year but on another day is ignored
        if (calendar[1] != this.maxDate!![1] || calendar[6] == this.maxDate!![6]) {
            // The pickers are refreshed only when the new bound is accepted, and a selection past
            // it is first pulled back onto the bound.
            this.maxDate!!.setTimeInMillis(maxDate)
            if (selectedDate!!.after(this.maxDate)) {
                (selectedDate as Calendar).setTimeInMillis(this.maxDate!!.timeInMillis)
            }
            updatePickers()
        }
    }

    fun setMinDate(minDate: Long) {
        val calendar = tempCalendar!!
        calendar.setTimeInMillis(minDate)
        // A new date in the same year but on another day is ignored
        if (calendar[1] != this.minDate!![1] || calendar[6] == this.minDate!![6]) {
            // Mirrors setMaxDate, clamping the selection upward to the new minimum.
            this.minDate!!.setTimeInMillis(minDate)
            if (selectedDate!!.before(this.minDate)) {
                (selectedDate as Calendar).setTimeInMillis(this.minDate!!.timeInMillis)
            }
            updatePickers()
        }
    }

    fun updatePickers() {
        val numberPicker = monthPicker
        // Calendar.equals compares the instant and the calendar settings, so the month range
        // narrows only when the selection sits exactly on a bound, as it does right after
        // clamping.
        if (selectedDate == minDate) {
            // Labels are cleared before the range changes so the old label array is not applied to
            // the new range.
            numberPicker?.displayedValues = null
            numberPicker?.minValue = selectedDate!![2]
            numberPicker?.maxValue = selectedDate!!.getActualMaximum(2)
            numberPicker?.wrapSelectorWheel = false
        } else if (selectedDate == maxDate) {
            numberPicker?.displayedValues = null
            numberPicker?.minValue = selectedDate!!.getActualMinimum(2)
            numberPicker?.maxValue = selectedDate!![2]
            numberPicker?.wrapSelectorWheel = false
        } else {
            numberPicker?.displayedValues = null
            numberPicker?.minValue = 0
            numberPicker?.maxValue = 11
            numberPicker?.wrapSelectorWheel = true
        }
        // Example: a selection equal to minDate in April gives range 3..11, so shortMonths[3]
        // through shortMonths[11] become the nine labels. A null monthPicker or shortMonths fails
        // here.
        numberPicker!!.setDisplayedValues(
            Arrays.copyOfRange(
                shortMonths,
                numberPicker.minValue,
                numberPicker.maxValue + 1
            )
        )
        val numberPicker1 = yearPicker
        numberPicker1?.minValue = minDate!![1]
        numberPicker1?.maxValue = maxDate!![1]
        numberPicker1?.wrapSelectorWheel = false
        // Values are set after the ranges so they are not clamped to the previous range.
        numberPicker1?.value = selectedDate!![1]
        numberPicker.value = selectedDate!![2]
    }

    companion object {
        // Copies the date into a calendar of the given locale, dropping the time of day
        fun createCalendar(
            date: Calendar?,
            locale: Locale
        ): Calendar {
            return if (date == null) {
                Calendar.getInstance(locale)
            } else {
                val timeInMillis = date.getTimeInMillis()
                val instance = Calendar.getInstance(locale)
                instance.setTimeInMillis(timeInMillis)
                // Fields 10, 12, 13 and 14 are Calendar.HOUR, MINUTE, SECOND and MILLISECOND; a
                // null date instead returns the current instant unchanged.
                instance[10] = 0
                instance[12] = 0
                instance[13] = 0
                instance[14] = 0
                instance
            }
        }
    }
}
