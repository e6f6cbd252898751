/*
 * Holds one billing period's amount, unit, rate and dates, and turns those dates into short
 * English month labels for charts.
 */
package app.usage

import app.util.DateUtils as DateTimeUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BillingPeriodLabel {

    var unit: String = ""
    var endDate: String = ""
    var startDate: String = ""
    var amount: Double = 0.0
    var rate: String = ""
    var isEstimated: Boolean = false

    fun getMonthLabel(): String {
        return try {
            // If the parse yields null, the label is the current month's name. A ParseException
            // returns the start and end strings joined by a space.
            val inFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            val date = DateTimeUtils.parseWithAnyFormat("$startDate $endDate", inFormat)
            val formattedLabel = SimpleDateFormat("MMM", DateTimeUtils.getEnglishLocale())
            formattedLabel.format(date ?: Date())
        } catch (e: ParseException) {
            "$startDate $endDate"
        }
    }

    fun getMonthYearLabel(year: String): String {
        return DateTimeUtils.reformatDate("$startDate $year", "MM yyyy", "MMM yyyy", false)
    }
}
