package app.chart

/** The value range of a chart's data (a line data set, or all of the chart's lines). */
interface FillData {
    val yMax: Float
    val yMin: Float
}
