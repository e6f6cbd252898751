package app.chart2

import android.graphics.drawable.BitmapDrawable
import app.usage.MeterReading

/**
 * What one x position of a chart carries to its marker: the entries of every data set at that
 * position (grouped bars), the segments of its stacked bar, or the points of its lines, with the
 * weather reading and icon of the position.
 */
class ChartData2 {
    var entries: ArrayList<ChartEntry>? = null
    var barEntries: ArrayList<ChartEntry>? = null
    var lineEntries: ArrayList<ChartEntry>? = null
    var meterReading: MeterReading? = null
    var icon: BitmapDrawable? = null

    val groupData: ArrayList<ChartEntry>? get() = entries
    val stackData: ArrayList<ChartEntry>? get() = barEntries
    val lineData: ArrayList<ChartEntry>? get() = lineEntries
}
