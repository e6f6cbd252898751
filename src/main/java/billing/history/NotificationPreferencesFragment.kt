package billing.history

import app.payment.model.HistoryDateRange

/**
 * A screen that takes the date range picked in the history date range dialog.
 */
interface NotificationPreferencesFragment {
    fun applyHistoryFilter(historyFilter: HistoryDateRange)
}
