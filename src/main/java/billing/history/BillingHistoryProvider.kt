/*
 * Supplies a fresh date range set to the bill history type each time it is invoked.
 */
package billing.history

import app.payment.model.BillingHistoryType
import app.payment.model.HistoryDateRange

class BillingHistoryProvider : kotlin.jvm.functions.Function0<HistoryDateRange?> {
    override fun invoke(): HistoryDateRange {
        return HistoryDateRange(BillingHistoryType.BILLING_HISTORY)
    }
}
