package app.chart2

/**
 * Reads the plotted value, the colour and the group key off the app's chart entries for the chart
 * builders.
 */
abstract class ScmChartDataProvider {
    abstract fun getValue(entry: ChartEntry): Float

    /** The value of a stack segment or line point; the plotted value unless a chart says else. */
    open fun getYValue(entry: ChartEntry): Float = getValue(entry)

    abstract fun getColor(entry: ChartEntry): Int

    /** The series (or bar) an entry belongs to. */
    abstract fun groupKey(entry: ChartEntry): String
}
