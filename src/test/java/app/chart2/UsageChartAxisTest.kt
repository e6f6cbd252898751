package app.chart2

import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import app.usage.ChartBarEntry
import com.github.mikephil.charting.charts.CombinedChart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The usage chart's bars and axes: the bars built from the usage entries, the x axis
 * padded by half a bar on each side, and the usage axis starting at zero (or below it for negative
 * net usage) with headroom above the highest bar.
 */
@RunWith(RobolectricTestRunner::class)
class UsageChartAxisTest {

    private val provider = object : ScmChartDataProvider() {
        override fun getValue(entry: ChartEntry) = entry.value
        override fun getColor(entry: ChartEntry) = Color.BLUE
        override fun groupKey(entry: ChartEntry) = ""
    }

    private fun chartOf(vararg usage: Double): CombinedChart {
        val bars = t2.a_2()
        ChartRenderer(ChartData(ArrayList<ChartEntry>(usage.map { ChartBarEntry(it) })), provider).buildChart(bars)
        val chart = CombinedChart(RuntimeEnvironment.getApplication())
        CombinedChartConfigurator(chart).apply {
            data = t2.i().apply { j(bars) }
            applyConfig()
        }
        return chart
    }

    @Test
    fun barsOfTheUsageWithPaddedXAxisAndHeadroomAboveTheHighest() {
        val chart = chartOf(10.0, 50.0, 30.0)

        assertEquals(3, chart.data!!.e())
        assertEquals(-0.5f, chart.xAxis.axisMinimum, 0.001f)
        assertEquals(2.5f, chart.xAxis.axisMaximum, 0.001f)
        assertEquals(0f, chart.axisLeft.axisMinimum, 0.001f)
        assertEquals(60f, chart.axisLeft.axisMaximum, 0.001f)
    }

    @Test
    fun negativeNetUsageExtendsTheAxisBelowZero() {
        val chart = chartOf(-10.0, 20.0)

        assertEquals(-12f, chart.axisLeft.axisMinimum, 0.001f)
        assertEquals(24f, chart.axisLeft.axisMaximum, 0.001f)
    }

    @Test
    fun veryLargeUsageGetsTheFixedStepWhenItIsSmaller() {
        val chart = chartOf(400_000.0)

        assertEquals(450_000f, chart.axisLeft.axisMaximum, 1f)
    }

    @Test
    fun noUsageKeepsTwoLabelsFromZero() {
        val chart = chartOf(0.0, 0.0)

        assertEquals(2, chart.axisLeft.labelCount)
        assertEquals(0f, chart.axisLeft.axisMinimum, 0.001f)
    }
}
