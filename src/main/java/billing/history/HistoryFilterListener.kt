package billing.history

import app.payment.model.HistoryDateRange

/**
 * Screen that takes the date range picked in the history date-range sheet.
 */
interface HistoryFilterListener {
    fun applyFilter(historyFilter: HistoryDateRange)
}
