/*
 * Collects chart settings in mutable properties and applies them to a CombinedChart in one pass
 * through applyConfig. Callers set data and any options first, then call applyConfig. It installs
 * the data, styles the x axis and both y axes, and derives each y-axis range from the data sets
 * tied to that axis. It then sets the marker and, if configured, starts phase animations and an
 * initial scale. isNoData clears both this holder's data and the chart. animateViewPort fills a
 * job obtained from y2.a_2.y and either posts it or queues it on the chart.
 */
package app.chart2

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.charts.CombinedChart

class CombinedChartConfigurator(val chart: CombinedChart) {

    var data: t2.i? = null
    var marker: s2.g_2?= null

    var xAxisEnabled: Boolean = true
    var leftAxisEnabled: Boolean = true
    var rightAxisEnabled: Boolean = false

    var xAxisDrawGridLines: Boolean = true
    var leftAxisDrawGridLines: Boolean = true
    var rightAxisDrawGridLines: Boolean = false

    var xAxisDrawLabels: Boolean = true
    var leftAxisDrawLabels: Boolean = true
    var rightAxisDrawLabels: Boolean = true

    var xAxisTypeface: Typeface? = null
    var leftAxisTypeface: Typeface? = null
    var rightAxisTypeface: Typeface? = null

    var xAxisLabelTypeface: Typeface? = null

    var xAxisValueFormatter: u2.c_2? = null
    var leftAxisValueFormatter: u2.c_2? = null
    var rightAxisValueFormatter: u2.c_2? = null


    /**
     * NaN means unset; the initial scale step in applyConfig runs only when both scaleX and scaleY
     * hold numbers.
     */
    var scaleY: Float = Float.NaN
    var scaleX: Float = Float.NaN

    /**
     * Int.MIN_VALUE marks no animation; any other value becomes the duration in milliseconds of
     * both phase animators.
     */
    var animateDuration: Int = Int.MIN_VALUE
    var animationEasing: o2.b_2 = o2.c_2.c

    val noDataTextColor: Int = Color.rgb(247, 189, 51)

    var xAxisTextColor = Color.BLACK
    var leftAxisTextColor = Color.BLACK
    var rightAxisTextColor = Color.BLACK

    var xAxisGridColor = Color.GRAY
    var leftAxisGridColor = Color.GRAY
    var rightAxisGridColor = Color.GRAY

    var xAxisLineColor = Color.GRAY
    var leftAxisLineColor = Color.GRAY
    var rightAxisLineColor = Color.GRAY

    var gridLineWidth=1f
    var axisLineWidth=1f

    /**
     * This and xAxisGranularity are clamped to the range 6 to 24 in applyConfig, so the default
     * granularity 10 stays 10 while 2 would become 6 and 30 would become 24.
     */
    var xAxisLabelCount = 12f
    /**
     * The right axis multiplies both its bounds by this factor; the left axis compares the product
     * with a fixed offset and keeps the smaller result.
     */
    var axisRangeFactor = 1.2f

    var xAxisLabelColor = Color.BLACK
    var xAxisGranularity = 10f

    var yAxisLabelCount = 6
    /**
     * labelCount, scaleYValue, scaleXValue and animationDuration read and write the same backing
     * fields, so setting either name has the same effect.
     */
    var labelCount: Int
        get() = yAxisLabelCount
        set(value) { yAxisLabelCount = value }
    var scaleYValue: Float
        get() = scaleY
        set(value) { scaleY = value }
    var scaleXValue: Float
        get() = scaleX
        set(value) { scaleX = value }
    var animationDuration: Int
        get() = animateDuration
        set(value) { animateDuration = value }

    /** With no data the chart is cleared and shows its no-data text. */
    fun isNoData(noData: Boolean) {
        // With false nothing changes, so the chart keeps whatever data it had.
        if (noData) {
            data = null
            chart.data = null
            chart.invalidate()
        }
    }



    fun applyConfig() {
        // Without data the method returns before touching the chart, so a state cleared by
        // isNoData stays cleared.
        val data = this.data ?: return

        // no data text
        chart.setNoDataText("No chart data available.")
        chart.setNoDataTextColor(noDataTextColor)

        // other draws
        chart.setDrawBarShadow(false)
        chart.setBackgroundColor(Color.TRANSPARENT)

        // chart description
        chart.description.a = false

        chart.setBackgroundColor(Color.TRANSPARENT)

        // disable touch gestures
        chart.setDoubleTapToZoomEnabled(false)
        chart.setPinchZoom(false)
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)

        chart.legend.a = false  // hide legend

        // hide highlighted column
        chart.setHighlightFullBarEnabled(false)

        // set data
        chart.data = data

        // axe x

        with (chart.xAxis) {

            I=0f

            v = xAxisDrawGridLines
            w = xAxisDrawLabels

            f = xAxisTextColor
            e = B2.h_2.c(xAxisLabelCount.coerceAtLeast(6f).coerceAtMost(24f))
            m = xAxisLineColor

            k = xAxisGridColor
            l = B2.h_2.c(gridLineWidth)
            n = B2.h_2.c(axisLineWidth)

            xAxisTypeface?.let { d = it }

            i = xAxisLabelColor
            h = B2.h_2.c(xAxisGranularity.coerceAtLeast(6f).coerceAtMost(24f))
            xAxisLabelTypeface?.let { g = it }

            a = xAxisEnabled
            // label position
            J = 2

            c = B2.h_2.c(10f)

            s = 1.0f
            t = true

            // set custom axis minimum and maximum
            if (!Float.NaN.isNaN()) {
                e(Float.NaN)
            }
            else {
                // The lower bound passed is data.d minus 0.5 and the upper bound data.c plus 0.5,
                // so values 0 and 11 give -0.5 and 11.5.
                e(data.d - 0.5f)
            }

            if (!Float.NaN.isNaN()) {
                d(Float.NaN)
            } else {
                d(data.c + 0.5f)
            }

            xAxisValueFormatter?.let {
                j = it
            }
        }

        // The cast holds because chart.data was just assigned from this.data, a t2.i, so this call
        // must stay after that assignment.
        chart.xAxis.f((chart.data as t2.i).e())

        // axe y-right
        with(chart.axisRight) {
            v = rightAxisDrawGridLines

            a = rightAxisEnabled
            f = rightAxisTextColor
            // label count
            f(yAxisLabelCount)
            m = rightAxisLineColor
            k = rightAxisGridColor
            l = B2.h_2.c(gridLineWidth)
            n = B2.h_2.c(axisLineWidth)

            w = rightAxisDrawLabels

            rightAxisTypeface?.let { d = it }

            // highest maximum among the data holding data sets with dependency 2
            var min = if (Float.NaN.isNaN()) minOf(data.b, 0f) else Float.NaN
            // When no data set qualifies, maxByOrNull yields null and max becomes 0.
            var max = data.i().filter { it.i.any { it.d == 2 } }.maxByOrNull { it.a }?.a ?: 0f

            // no non-zero data: use a default maximum
            if (max == 0f && data.i().filter {it.i.any { it.d == 2 } }.firstOrNull { it.a != 0f } == null) {
                // The fallback also applies when no set qualifies at all, so with the default
                // factor 1.2 the top bound still becomes 6.
                max = 5f
            }
            // Both bounds are scaled by axisRangeFactor: a min of -10 becomes -12 and a max of 50
            // becomes 60.
            e(min * axisRangeFactor)
            d(max * axisRangeFactor)

            rightAxisValueFormatter?.let {
                j = it
            }
        }

        // axe y-left
        with(chart.axisLeft) {
            v = leftAxisDrawGridLines
            a = leftAxisEnabled

            f = leftAxisTextColor
            // label count
            f(yAxisLabelCount)
            m = leftAxisLineColor
            k = leftAxisGridColor
            l = B2.h_2.c(gridLineWidth)
            n = B2.h_2.c(axisLineWidth)

            w = leftAxisDrawLabels

            leftAxisTypeface?.let { d = it }

            // highest maximum among the data holding data sets with dependency 1
            var min = if (Float.NaN.isNaN()) minOf(data.b, 0f) else Float.NaN
            var max = data.i().filter { it.i.any { it.d == 1 } }.maxByOrNull { it.a }?.a ?: 0f

            // When both bounds are zero, f is called again with 2 in place of yAxisLabelCount and
            // max becomes 2, giving a 0 to 2 axis.
            if (max == 0f && min == 0f) {
                f(2)
                max = 2f
            }
            else if (max == 0f && data.i().filter { it.i.any { it.d == 1 } }.firstOrNull { it.a != 0f } == null) {
                max = 0f
            }

            // min never exceeds 0, so a nonzero min is negative and takes the lower of min minus 2
            // and min times the factor: -5 gives -7 and -20 gives -24.
            e(when {
                min == 0f -> {
                    0f
                }

                else -> {
                    minOf(min - 2f, min * axisRangeFactor)
                }
            })

            // The headroom is the smaller of a fixed step that grows with each band and the
            // factor: with 1.2, max 5 gives min(7, 6) = 6, max 50 gives min(70, 60) = 60 and max
            // 500 gives min(700, 600) = 600.
            d(when {
                max == 0f -> {
                    2f
                }
                max in 0.01f..9f -> {
                    minOf(max + 2f, max * axisRangeFactor)
                }
                max in 9.1f..100f -> {
                    minOf(max + 20f, max * axisRangeFactor)
                }
                max in 100.1f..1_000f -> {
                    minOf(max + 200f, max * axisRangeFactor)
                }
                max in 1_000.1f..10_000f -> {
                    minOf(max + 2_000f, max * axisRangeFactor)
                }
                max in 10_000.1f..100_000f -> {
                    minOf(max + 20_000f, max * axisRangeFactor)
                }
                else -> {
                    minOf(max + 50_000f, max * axisRangeFactor)
                }
            })

            leftAxisValueFormatter?.let {
                j = it
            }
        }

        // setDrawMarkers(true) runs only when a marker is set; with no marker, marker drawing is
        // switched off.
        marker?.let {
            chart.setMarker(it)
            chart.setDrawMarkers(true)
        } ?: chart.setDrawMarkers(false)

        // set other properties
        if (animateDuration != Int.MIN_VALUE) {
            // ObjectAnimator drives phaseX and then phaseY on chart.J from 0 to 1 through their
            // setters; both animators share the easing, the duration and the update listener
            // chart.J.a, and start together.
            val animatorX = ObjectAnimator.ofFloat(chart.J, "phaseX", 0f, 1f)
            animatorX.setInterpolator(animationEasing)
            animatorX.setDuration(animateDuration.toLong())
            animatorX.addUpdateListener(chart.J.a)
            animatorX.start()

            val animatorY = ObjectAnimator.ofFloat(chart.J, "phaseY", 0f, 1f)
            animatorY.setInterpolator(animationEasing)
            animatorY.setDuration(animateDuration.toLong())
            animatorY.addUpdateListener(chart.J.a)
            animatorY.start()
        }

        // Change range at the beginning
        if (!(scaleY.isNaN() || scaleX.isNaN())) {
            val scaleSmoothX = scaleX
            val scaleSmoothY = scaleY

            // range of the x axis
            val currentScaleX = chart.z.E
            // The ratio is the value read from chart.z.E divided by the requested scale, so 8 and
            // 4 give 2.
            val currentRatio = currentScaleX / scaleSmoothX
            val currentScaleY = chart.z.E
            val currentRatioY = currentScaleY / scaleSmoothY

            // apply the minimum and maximum x scale
            val scaleVal = chart.I
            val ratioY = if (currentRatioY==0f) Float.MAX_VALUE else currentRatioY
            // A ratio below 1 is raised to 1 and a zero Y ratio becomes Float.MAX_VALUE; e is
            // called only after g and h are written.
            scaleVal.g=if (currentRatio<1) 1f else currentRatio
            scaleVal.h=ratioY
            scaleVal.e(scaleVal.a, scaleVal.b)
        }
    }

    fun setAxesEnabled(xAxis: Boolean, leftAxis: Boolean, rightAxis: Boolean) {
        xAxisEnabled = xAxis
        leftAxisEnabled = leftAxis
        rightAxisEnabled = rightAxis
    }

    fun setGridLinesEnabled(visible: Boolean) {
        xAxisDrawGridLines = false
        leftAxisDrawGridLines = false
        rightAxisDrawGridLines = visible
    }

    fun animateViewPort(duration: Float) {
        // Every field of the job is filled before it is posted or queued.
        val trans = chart.h(1)
        val job = y2.a_2.y.b() as y2.a_2
        job.c = chart.I
        job.d = duration
        job.e = 0f
        job.f = trans
        job.x = chart
        // run the job now if the chart already has dimensions, else queue it
        if (chart.I.d > 0f && chart.I.c > 0f) chart.post(job) else chart.T.add(job)
    }
}
