package monthpicker

import android.view.View
import com.pelnelio.scm.application.widget.monthdatepicker.views.MonthPicker
import java.util.Calendar

/**
 * The year arrows of a MonthPicker: kinds 0 and 2 go back a year, 1 and 3 forward, within the
 * picker's year range; the months offered follow the year shown (up to the current month in the
 * last year, from the month gap on in the first).
 */
class MonthPickerClickListener(private val picker: MonthPicker, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val step = if (kind == 0 || kind == 2) -1 else 1
        val year = picker.yearFromTitle + step
        if (year < MonthPicker.minYear || (MonthPicker.maxYear >= MonthPicker.minYear && year > MonthPicker.maxYear)) return
        picker.setTitle(year.toString())
        picker._monthViewAdapter.year = year
        when (year) {
            MonthPicker.maxYear -> picker.setMonthRange(Calendar.JANUARY, MonthPicker.currentMonth)
            MonthPicker.minYear -> picker.setMonthRange(MonthPicker.monthGap, Calendar.DECEMBER)
            else -> picker.setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
        }
        picker._monthViewAdapter.notifyDataSetChanged()
    }
}
