package billing.history

import android.widget.CalendarView
import android.widget.LinearLayout
import com.pelnelio.scm.application.widget.SCMTextView
import payments.ButtonBinding

/**
 * Views of the history date-range sheet (dialog_history_date_range): the from and to calendars,
 * their tabs and labels, and the apply/reset buttons.
 */
class HistoryDateRangeBinding(
    val root: LinearLayout,
    val calendarFromDate: CalendarView,
    val calendarToDate: CalendarView,
    val container: LinearLayout,
    val buttons: ButtonBinding,
    val toDateLayout: LinearLayout,
    val fromDateLayout: LinearLayout,
    val toDateLabel: SCMTextView,
    val fromDateLabel: SCMTextView,
)
