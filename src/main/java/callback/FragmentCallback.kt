package callback

import app.chart.UsageOverviewFragment
import app.usage.MeterReading

/**
 * Told when the weather icons of the usage chart's readings are loaded (ReadingsLoader): the
 * readings (with their icons) go to the chart, which is drawn again.
 */
class FragmentCallback(private val fragment: UsageOverviewFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(readings: Any?) {
        val list = (readings as? List<*>)?.filterIsInstance<MeterReading>() ?: return
        for (item in fragment.usageDataSet.items) {
            val reading = item.reading ?: continue
            list.firstOrNull { it.weatherDate == reading.weatherDate }?.let { item.reading = it }
        }
        fragment.graphValues.clear()
        fragment.graphValues.addAll(fragment.usageDataSet.items.map { it.reading })
        fragment.updateChart()
    }
}
