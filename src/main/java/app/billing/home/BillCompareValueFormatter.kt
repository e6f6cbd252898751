/*
 * Formats the chart text for the bill comparison as currency, reading entries by index from the
 * ChartData it was built with. A negative amount is printed as its magnitude followed by CR. When
 * notAvailable is set, every bar value reads N/A.
 */
package app.billing.home

import app.chart2.ChartData
import app.chart2.ValueFormatter
import com.pelnelio.scm.application.GlobalAccess
import app.util.AppUtils
import app.usage.ChartBarEntry
import app.util.SupportLinks
import kotlin.math.abs

class BillCompareValueFormatter(dataSet: ChartData, val notAvailable: Boolean) :
    ValueFormatter() {
    val dataSet: ChartData = dataSet
    override fun getXLabel(entry: t2.c_2): String {
        val amount = entry.value
        // The sign is carried only by the suffix. For example, -12.5 becomes the currency symbol,
        // the formatted 12.5, then CR.
        val data = AppUtils.formatAmount(abs(amount).toDouble())
        val amtString = "${SupportLinks.currencySymbol}${data}"
        return if (amount < 0) "${amtString} CR" else amtString
    }

    override fun getBarValue(index: Int, info: s2.h_2): String {
        return if (notAvailable) "N/A"
        else {
            // Only a ChartBarEntry has a secondary amount. Any other entry gives 0.0, which the
            // check below leaves at 0.0.
            var amount: Double = when (dataSet.entries[index]) {
                is ChartBarEntry -> (dataSet.entries[index] as ChartBarEntry).secondaryValue
                else -> {
                    0.0
                }
            }
            // Without a secondary amount the bar value is shown instead
            if (amount == 0.0 && dataSet.entries[index] is ChartBarEntry) amount =
                (dataSet.entries[index] as ChartBarEntry).value.toFloat().toDouble()
            val data = AppUtils.formatAmount(abs(amount))
            val amtString = "${SupportLinks.currencySymbol}${data}"
            val formatted = if (amount < 0) "${amtString} CR" else amtString
            // Debug trace; only needs the application instance
            val logMessage = "Index:$index, Value: $formatted"
            GlobalAccess.instance!!
            formatted
        }
    }

    override fun getBarName(index: Int): String {
        // The index must be inside entries. A non-bar entry or a null label gives an empty name.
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
