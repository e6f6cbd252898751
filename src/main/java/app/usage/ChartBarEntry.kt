/*
 * Exposes a plain amount as a ChartEntry that is always available, with value, doubleValue and
 * ordering all taken from that amount.
 */
package app.usage

import app.chart2.ChartEntry

class ChartBarEntry(
    override val amount: Double,
    val label: String? = null,
    val secondaryValue: Double = 0.0
) : ChartEntry {
    var sortIndex = 0

    override val value: Float
        get() = amount.toFloat()

    override val doubleValue: Double
        get() = amount

    override val isAvailable: Boolean
        get() = true

    override fun compareTo(other: ChartEntry) = amount.toFloat().compareTo(other.value)
}
