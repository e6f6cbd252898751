package app.chart2

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable

/**
 * The settings shared by the builders that turn app series into chart data sets; each builder
 * adds its sets to the bar data handed to generateData.
 */
abstract class ChartDataBuilder {
    val customColors = ArrayList<Int>()
    var colors = ArrayList<Int>()
    var axisDependency = 1
    var mode: Int
        get() = axisDependency
        set(value) { axisDependency = value }
    var dataSetMode: Int
        get() = axisDependency
        set(value) { axisDependency = value }
    var colorMode: Int
        get() = axisDependency
        set(value) { axisDependency = value }
    var valueTextColor = Color.BLACK
    var valueTextSize = 10f
    var valueTypeface: Typeface? = null
    var valueFormatter: u2.c_2? = null
    var xAxisFormatter: u2.c_2?
        get() = valueFormatter
        set(value) { valueFormatter = value }
    var labelFormatter: u2.c_2?
        get() = valueFormatter
        set(value) { valueFormatter = value }
    var highlightEnabled = true
    var highlightColor = Color.WHITE
    var drawValues = true
    var showValues: Boolean
        get() = drawValues
        set(value) { drawValues = value }
    /** Whether the positions have readings whose icons are drawn. */
    var hasValues = false
    var decimalDigits = 2
    open var barWidth = 0.85f
    /** Corner radius of the bars in pixels. */
    var size = 0
    var barCornerRadius: Int
        get() = size
        set(value) { size = value }
    var roundedBars = false
    var spacing = 0f
    val icons = ArrayList<BitmapDrawable?>()
    val meterReadings = ArrayList<Any?>()
    var drawValueAboveBar = true
    var drawBarShadow = false
    var highlightFullBar = false
    var firstChartOption: Boolean
        get() = drawValueAboveBar
        set(value) { drawValueAboveBar = value }
    var secondChartOption: Boolean
        get() = drawBarShadow
        set(value) { drawBarShadow = value }
    var thirdChartOption: Boolean
        get() = highlightFullBar
        set(value) { highlightFullBar = value }
    /** Fixed bounds of the built data; NaN keeps the bounds computed from the entries. */
    var yMax = Float.NaN
    var yMin = Float.NaN
    var xMax = Float.NaN
    var xMin = Float.NaN

    /** The readings of the positions, in position order. */
    fun setValues(values: List<*>) {
        meterReadings.clear()
        meterReadings.addAll(values)
    }

    /** Applies the shared value and highlight settings to a built set. */
    fun applyDataSetStyle(set: t2.e_2<*>) {
        set.e = highlightEnabled
        set.k = drawValues
        set.l = hasValues
        set.b.clear()
        set.b.add(valueTextColor)
        set.valueTextSize = B2.h_2.c(valueTextSize)
        set.valueTypeface = valueTypeface
    }

    fun applyStyle(set: t2.e_2<*>) = applyDataSetStyle(set)

    /** Adds this builder's sets to barData; returns the set built last, if there is one. */
    abstract fun generateData(barData: t2.a_2): t2.b_2?
}
