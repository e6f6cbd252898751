package app.chart.data

import app.chart2.ChartData

/**
 * The series of one chart, a ChartData each: the groups of a grouped bar chart, the bars of a
 * stacked one.
 */
class ChartDataHolder(val groups: ArrayList<ChartData>) {
    val bars: ArrayList<ChartData> get() = groups
    val dataSets: ArrayList<ChartData> get() = groups
}
