/*
 * A chart entry whose numeric value is parsed from its text on each read, while compareTo returns
 * 0 for every other entry.
 */
package app.usage

import app.chart2.ChartEntry
import app.util.AppUtils

class SimpleValueItem : ChartEntry {
    var title: String? = null
    var valueText: String? = null
    override var isHighlighted: Boolean = false

    override val value: Float
        get() = AppUtils.parseFloat(valueText)

    override val doubleValue: Double
        get() = AppUtils.parseDouble(valueText, 0.0)

    override fun compareTo(other: ChartEntry): Int {
        return 0
    }
}
