package app.payment.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats the dates of the billing and payment history requests (MM-dd-yyyy, the form the billing
 * service uses for its dates).
 */
object HistoryDateFormatter {
    const val PATTERN = "MM-dd-yyyy"

    fun format(date: Date): String = SimpleDateFormat(PATTERN, Locale.US).format(date)
}
