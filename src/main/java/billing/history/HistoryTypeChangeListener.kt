package billing.history

import app.payment.model.BillingHistoryType

/**
 * Screen that shows the history type picked in the history type sheet.
 */
interface HistoryTypeChangeListener {
    fun onHistoryTypeChanged(historyType: BillingHistoryType)
}
