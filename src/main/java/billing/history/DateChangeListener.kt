package billing.history

import android.widget.CalendarView
import billing.payment.PaymentDateDialogFragment
import java.util.Calendar

/**
 * Date taps of a calendar, by [kind]: 2 is the payment date sheet (the tapped day becomes the
 * pending "other date"); any other kind is the history date-range sheet (the tapped day becomes
 * the end of the range being edited: selectedCalendar 1 the from date, else the to date).
 */
internal class DateChangeListener(private val target: Any, private val kind: Int) :
    CalendarView.OnDateChangeListener {
    override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // Only the date is set; the time of day stays at the moment of the tap, so stored
        // dates carry that time.
        calendar.set(year, month, dayOfMonth)
        if (kind == 2) {
            (target as PaymentDateDialogFragment).pendingDate = calendar.time
            return
        }
        val fragment = target as HistoryDateRangeDialogFragment
        fragment.selectedDate = calendar.time
        if (fragment.selectedCalendar == 1) {
            fragment.fromDate = calendar.time
        } else {
            fragment.toDate = calendar.time
        }
        fragment.updateDateRangeLabels()
    }
}
