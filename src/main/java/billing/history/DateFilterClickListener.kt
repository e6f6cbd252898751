package billing.history

import android.view.View
import app.payment.model.HistoryDateRange

/**
 * Buttons of the history date-range sheet: 0 applies the picked range, 1 resets it to the
 * default range of the history type, 2 edits the from date, 3 edits the to date.
 */
internal class DateFilterClickListener(private val fragment: HistoryDateRangeDialogFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val range = HistoryDateRange(fragment.filter.historyType)
                range.startDate = fragment.fromDate
                range.endDate = fragment.toDate
                fragment.filterListener?.applyFilter(range)
                fragment.dismiss()
            }
            1 -> {
                val defaults = HistoryDateRange(fragment.filter.historyType)
                fragment.fromDate = defaults.startDate
                fragment.toDate = defaults.endDate
                fragment.selectedDate = defaults.startDate
                fragment.selectedCalendar = 1
                fragment.updateDateRangeLabels()
                fragment.updateCalendarSelection()
            }
            2, 3 -> {
                fragment.selectedCalendar = if (action == 2) 1 else 2
                fragment.updateCalendarSelection()
            }
        }
    }
}
