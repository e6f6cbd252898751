package app.billing.home

import axis.ValueFormatterInfo
import app.chart2.ChartData
import chart.ValueFormatter
import chartdata.BarEntry
import com.pelnelio.scm.application.GlobalAccess
import numbers.NumberFormatter
import app.usage.ChartBarEntry
import app.util.SupportLinks
import kotlin.math.abs

/**
 * Formats bar and axis values as currency; when notAvailable is set every axis value reads "N/A".
 */
class BillCompareValueFormatter(dataSet: ChartData, val notAvailable: Boolean) :
    ValueFormatter() {
    val dataSet: ChartData = dataSet
    override fun getBarLabel(barEntry: BarEntry): String? {
        val amount = barEntry.value
        val data = "${
            NumberFormatter.createFormat(
                2,
                2
            ).format(abs(amount))
        }"
        val amtString = "${SupportLinks.currencySymbol}${data}"
        // Negative amounts are shown as their absolute value with a " CR" suffix, e.g. -12.5
        // becomes "$12.50 CR" with a dollar symbol.
        return if (amount < 0) "${amtString} CR" else amtString
    }

    override fun getFormattedValueAt(index: Int): String {
        return if (notAvailable) "N/A"
        else {
            // Entries that are not ChartBarEntry format as zero.
            var amount: Double = when (dataSet.entries[index]) {
                is ChartBarEntry -> (dataSet.entries[index] as ChartBarEntry).secondaryValue
                else -> {
                    0.0
                }
            }
            // Without a secondary amount the bar value is shown instead
            if (amount == 0.0 && dataSet.entries[index] is ChartBarEntry) amount =
                (dataSet.entries[index] as ChartBarEntry).value.toFloat().toDouble()
            val data = "${
                NumberFormatter.createFormat(
                    2,
                    2
                ).format(abs(amount))
            }"
            val amtString = "${SupportLinks.currencySymbol}${data}"
            val formatted = if (amount < 0) "${amtString} CR" else amtString
            // Debug trace; only needs the application instance
            val logMessage = "Index:$index, Value: $formatted"
            // Fails fast when the application instance is missing; the log message itself is never
            // written.
            GlobalAccess.instance!!
            formatted
        }
    }

    override fun getLabelForIndex(index: Int, info: ValueFormatterInfo): String {
        // A null label on a bar shows as an empty string.
        val label = when (dataSet.entries[index]) {
            is ChartBarEntry -> (dataSet.entries[index] as ChartBarEntry).label ?: ""
            else -> ""
        }
        // Debug trace; only needs the application instance
        val logMessage = "Index:$index, Value: $label"
        GlobalAccess.instance!!
        return label
    }
}
