/*
 * Turns a day picked in a CalendarView into a long-pattern date string stored on the field. It
 * then hands the same Date to the optional date callback, which is skipped when it is null.
 */
package adapter.delegates

import android.widget.CalendarView
import logging.Logger as AppLogger
import app.util.FormDataUtils
import java.util.Calendar
import java.util.Date
import app.model3.DynamicFormData

class CalendarDateChangeListener(private val data: DynamicFormData, private val callback: CalendarModuleData): CalendarView.OnDateChangeListener {
    override fun onSelectedDayChange(calendarView: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        AppLogger.d("Date String = " + Date(calendarView.date))
        // getInstance starts from now, so only year, month and day are replaced. The hours,
        // minutes and seconds stay at the current time.
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        // The month comes straight from CalendarView, so it is zero-based like Calendar.MONTH:
        // March arrives as 2.
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        data.setValue("", FormDataUtils.formatDate(calendar.getTime(), FormDataUtils.getLongDatePattern()))
        callback.let {
            it.calendarCallback?.run {
                setDate(data, calendar.getTime())
            }
        }
    }
}
