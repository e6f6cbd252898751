package app.chartdata

/** The bar data of a chart (the chart stand-in's BarData). */
typealias BarDataSet = t2.a_2

/** The combined (bar and line) data of a chart (the chart stand-in's CombinedData). */
typealias ChartLineData = t2.i
