package billing.history

import app.payment.model.Payment
import app.payment.model.PaymentDetails
import app.payment.model.ScheduledPaymentItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Order of the history lists: bills (mode 0) and payments (mode 1) newest first, scheduled
 * payments (mode 2) soonest first; usage chart items oldest first (22 monthly, 23 the others). Rows
 * whose date does not read sort last.
 */
class HistoryComparator(private val mode: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val first = dateOf(a)
        val second = dateOf(b)
        if (first == null || second == null) return (if (first == null) 1 else 0) - (if (second == null) 1 else 0)
        return if (mode == 2 || mode == 22 || mode == 23) first.compareTo(second) else second.compareTo(first)
    }

    private fun dateOf(item: Any?): Date? {
        val (text, pattern) = when (item) {
            // A bill row keeps its bill date in address (see StringResolver.parseBills).
            is PaymentDetails -> item.address to "MM-dd-yyyy"
            is Payment -> item.paymentDate to "MM-dd-yyyy"
            is ScheduledPaymentItem -> item.scheduleDate to "yyyy-MM-dd'T'HH:mm:ss"
            is app.usage.UsageChartItem -> item.date to (if (mode == 22) "yyyy-MM-dd" else "yyyy-MM-dd'T'HH:mm:ss")
            else -> return null
        }
        return try {
            SimpleDateFormat(pattern, Locale.US).parse(text)
        } catch (e: Exception) {
            null
        }
    }
}
