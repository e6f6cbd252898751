/*
 * Formats chart labels with one rule chosen by kind, casting the stored source to the type that
 * rule needs. The fragment constructor takes kind from its caller and the chart-data constructor
 * fixes it to 1. Kind 0 formats axis values with the unit label of a UsageCompareFragment, kind 2
 * formats decimals with the unit label of a DemandResponseFragment, and kind 1 names bars from
 * their entry labels. Any method whose kind does not match falls back to the superclass.
 */
package app.chart

import app.base.BaseFragment
import app.callback.DemandResponseFragment
import app.chart2.ChartData as ChartDataSet
import app.chart2.ValueFormatter
import app.usage.ChartBarEntry
import app.util.FormDataUtils
import app.util.formatInteger

class ChartValueFormatter : ValueFormatter {
    val kind: Int
    val source: Any

    constructor(fragment: BaseFragment, kind: Int) {
        this.kind = kind
        source = fragment
    }

    constructor(chartData: ChartDataSet) {
        kind = 1
        source = chartData
    }

    override fun formatAxisValue(f: Float): String = when (kind) {
        0 -> {
            // The source must be a UsageCompareFragment when kind is 0, or the cast throws. toInt
            // truncates toward zero, so 12.7 becomes 12; a currency label is put in front of the
            // number, any other label goes after a space.
            val unitLabel = (source as UsageCompareFragment).getUnitLabel()
            if (unitLabel == FormDataUtils.getCurrencySymbol()) unitLabel + formatInteger(f.toInt(), false)
            else formatInteger(f.toInt(), false) + " " + unitLabel
        }
        else -> super.formatAxisValue(f)
    }

    override fun formatDecimal(f: Float): String = when (kind) {
        2 -> {
            val demand = source as DemandResponseFragment
            val unitLabel = demand.unitLabel
            if (unitLabel == FormDataUtils.getCurrencySymbol()) {
                // Unlike the axis rule, a non-currency label is appended with no space: 12.7 with
                // "kW" gives "12kW".
                demand.unitLabel + f.toInt()
            } else {
                f.toInt().toString() + demand.unitLabel
            }
        }
        else -> super.formatDecimal(f)
    }

    override fun getBarName(index: Int): String = when (kind) {
        1 -> {
            // An index outside entries throws; an entry that is not a ChartBarEntry, or one with
            // no label, yields an empty name.
            val chartData = source as ChartDataSet
            (chartData.entries[index] as? ChartBarEntry)?.label ?: ""
        }
        else -> super.getBarName(index)
    }
}
