package app.common

import android.view.View
import android.widget.CalendarView
import app.util.SessionManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Helpers of the history date-range sheet: the label of a picked date, showing the active calendar
 * and hiding the inactive one, and the values its analytics events carry.
 */

/** A picked date as the range labels show it, e.g. "Mar 05, 2024". */
fun historyDateRange(date: Date): String = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date)

/** Hides the calendar that is not being edited. */
fun dimCalendar(calendar: CalendarView) {
    calendar.visibility = View.GONE
}

/** Shows the calendar being edited. */
fun highlightCalendar(calendar: CalendarView) {
    calendar.visibility = View.VISIBLE
}

/** A utility type ("ELECTRIC", "water" ...) as shown in titles: "Electric", "Water"; null gives "". */
fun formatUtilityType(type: String?): String =
    type.orEmpty().lowercase(Locale.US).replaceFirstChar { it.titlecase(Locale.US) }

/** The session id an analytics event of the sheet is logged under. */
fun analyticsEventValue(): String = SessionManager.generateSessionId()
