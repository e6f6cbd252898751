package app.chart.style

import android.graphics.Color
import app.chart2.ChartEntry
import app.chart2.ScmChartDataProvider
import app.usage.ChartBarEntry
import app.usage.UsageChartEntry

/**
 * Reads the chart builders' values off the app's bar entries; [kind] names the chart (1 usage
 * compare chart, 2 demand response, 3 bill comparison). A compare-chart bar (UsageChartEntry) is
 * grouped by its series (meterItem.unit: Current, Previous, Zip, Utility) and coloured with the
 * colour its month carries (meterItem.rate); a ChartBarEntry by its label, with the colour the
 * screen stored in sortIndex.
 */
class ChartStyle(val kind: Int) : ScmChartDataProvider() {
    override fun getValue(entry: ChartEntry): Float = entry.value

    override fun getColor(entry: ChartEntry): Int = when (entry) {
        is UsageChartEntry -> runCatching { Color.parseColor(entry.meterItem.rate) }.getOrDefault(Color.GRAY)
        is ChartBarEntry -> entry.sortIndex
        else -> Color.GRAY
    }

    override fun groupKey(entry: ChartEntry): String = when (entry) {
        is UsageChartEntry -> entry.meterItem.unit
        is ChartBarEntry -> entry.label.orEmpty()
        else -> ""
    }
}
