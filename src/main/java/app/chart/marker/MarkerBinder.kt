package app.chart.marker

import app.chart.highlight.Highlight
import app.chart2.ChartData2
import app.chart.style.ChartStyle

/**
 * Fills a chart marker (MarkerLayout) for the highlighted position: its data, the chart's data
 * provider and the highlight.
 */
abstract class MarkerBinder {
    abstract fun bindMarker(scmGraphData: ChartData2, style: ChartStyle?, highlight: Highlight, markerLayout: MarkerLayout)
}
