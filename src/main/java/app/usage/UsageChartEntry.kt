/*
 * Adapts a BillingPeriodLabel to ChartEntry. Value and ordering come from its amount, and
 * availability from its isEstimated flag, so meterItem must be set before any read.
 */
package app.usage

import app.chart2.ChartEntry

class UsageChartEntry : ChartEntry {
    lateinit var meterItem: BillingPeriodLabel
    var label: String? = null
    var unitText: String = ""
    var amountText: String = ""

    override fun compareTo(other: ChartEntry): Int {
        return meterItem.amount.toFloat().compareTo(other.value)
    }

    override val isAvailable: Boolean
        get() = meterItem.isEstimated

    override val doubleValue: Double
        get() = meterItem.amount

    override val value: Float
        get() = meterItem.amount.toFloat()
}
