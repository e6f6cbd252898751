package app.usage

import app.chart2.ChartEntry

/**
 * The usage chart of the selected period: its items (one per period, gaps filled) and the bars
 * built from them.
 */
class UsageChartData {
    var items: ArrayList<UsageChartItem> = ArrayList()
    var entries: ArrayList<ChartEntry> = ArrayList()
}
