package app.chart

import app.chart2.ChartEntry

/**
 * The host of the full-screen usage chart (UsageChartFragment): the screen whose bars it draws.
 */
interface UsageChartItemsCallback {
    fun buildBarData(): List<ChartEntry>
}
