package app.chart

import android.graphics.Color
import app.chart2.ChartEntry
import app.chart2.ScmChartDataProvider
import app.usage.UsageBarData
import app.usage.UsageFilterHolder

/**
 * The data provider of the usage charts: a bar's value, its colour (the period's colour, the
 * secondary colour for the year-earlier bar) and its group. With the comparison on the bars group
 * by series (consumed, previous) into side-by-side sets, else by period into stacked bars. [kind]
 * names the owner: 1 the full-screen chart (UsageChartFragment), else the overview.
 */
class EntryKeyFormatter(private val owner: Any, private val kind: Int) : ScmChartDataProvider() {

    private fun settings(): UsageFilterHolder? = when (kind) {
        1 -> (owner as UsageChartFragment).usageSettings
        else -> (owner as UsageOverviewFragment).getUsageFilter()
    }

    override fun getValue(entry: ChartEntry): Float = entry.value

    override fun getColor(entry: ChartEntry): Int {
        val bar = entry as? UsageBarData ?: return Color.GRAY
        val color = if (bar.barType == "Previous") bar.usageData.secondaryColor else bar.usageData.color
        return runCatching { Color.parseColor(color) }.getOrDefault(Color.GRAY)
    }

    override fun groupKey(entry: ChartEntry): String {
        val bar = entry as? UsageBarData ?: return ""
        return if (settings()?.filterSelection?.durationValue == true) bar.barType else bar.primaryLabel
    }

    fun format(entry: ChartEntry): String = groupKey(entry)
}
