package billing.history

import android.widget.CalendarView
import java.util.Calendar

/**
 * Date taps of the history date-range sheet's calendars: the tapped day becomes the end of the
 * range being edited (selectedCalendar 1 the from date, else the to date).
 */
internal class DateChangeListener(private val fragment: HistoryDateRangeDialogFragment, private val kind: Int) :
    CalendarView.OnDateChangeListener {
    override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // Only the date is set; the time of day stays at the moment of the tap, so stored
        // dates carry that time.
        calendar.set(year, month, dayOfMonth)
        fragment.selectedDate = calendar.time
        if (fragment.selectedCalendar == 1) {
            fragment.fromDate = calendar.time
        } else {
            fragment.toDate = calendar.time
        }
        fragment.updateDateRangeLabels()
    }
}
