package app.chartview

import app.chart.FillData

/** A line chart as its fill position is worked out from: the axis range and the range of all its lines. */
interface ChartRenderer {
    fun getYChartMax(): Float
    fun getYChartMin(): Float
    val lineData: FillData
}
