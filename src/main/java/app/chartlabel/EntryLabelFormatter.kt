package app.chartlabel

import app.chart2.ChartData
import app.usage.ChartBarEntry

/**
 * The x-axis labels of a bar chart: the label of the bar at each index of [data]; with
 * [abbreviate] on, labels longer than three characters are cut to their first three.
 */
class EntryLabelFormatter(private val data: ChartData) : u2.c_2() {
    var abbreviate = true

    override fun d(value: Float): String {
        val entry = data.entries.getOrNull(value.toInt()) as? ChartBarEntry ?: return ""
        val label = entry.label.orEmpty()
        return if (abbreviate && label.length > 3) label.substring(0, 3) else label
    }
}
