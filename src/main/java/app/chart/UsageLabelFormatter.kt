/*
 * Supplies x-axis labels, bar values and bar names for usage charts, with behaviour chosen by
 * mode. In mode 0, x labels come from a list of MeterReading held in filterData, and bar values
 * and names come from the UsageChartEntry at the given index of the first data set in chartData.
 * In other modes, filterData must hold a UsageFilterHolder whose filter selection decides the
 * lookup. With a single data set the index picks an entry of the first data set; otherwise it
 * picks a data set and its first entry is used. Both paths read a UsageSummaryItem's primaryLabel,
 * split on commas when granularity is "D". chartData and filterData must be assigned before the
 * chart asks for labels.
 */
package app.chart

import app.chart.data.ChartDataHolder
import s2.h_2 as ValueFormatterInfo
import t2.c_2 as BarEntry
import app.chart2.ValueFormatter
import app.usage.MeterReading
import app.usage.UsageChartEntry
import app.usage.UsageFilterHolder
import app.usage.UsageSummaryItem
import app.util.safeString

class UsageLabelFormatter constructor(val mode: Int) : ValueFormatter() {

    /**
     * Mode 0 returns empty labels while this is null; the single-data-set path of other modes
     * dereferences it with !! and throws.
     */
    var chartData: ChartDataHolder? = null
    /**
     * Holds a List in mode 0 and a UsageFilterHolder in every other mode, so its type depends on
     * mode.
     */
    var filterData: Any? = null


    /**
     * Throws UninitializedPropertyAccessException when filterData is null, and ClassCastException
     * when it holds something other than a UsageFilterHolder.
     */
    fun getUsageFilterData(): UsageFilterHolder =
        (filterData ?: throw UninitializedPropertyAccessException(
            "lateinit property usageFilterData has not been initialized"
        )) as UsageFilterHolder

    override fun getXLabel(entry: BarEntry): String {

        when (mode) {
            0 -> {
                // The entry's d value is read as a list index; -1 means the entry has no label.
                val index = entry.d.toInt()
                var xLabel = ""

                if (index != -1) {
                    (filterData as List<*>?)?.let {
                        if (it.isNotEmpty()) {
                            (it[index % it.size] as? MeterReading)?.let {
                                xLabel = it.label ?: ""
                            }
                        }
                    }
                }

                return xLabel
            }
            else -> return ""
        }
    }

    /**
     * Every mode yields an empty string, so no float value is ever shown as text.
     */
    override fun formatFloat(f: Float): String {

        when (mode) {
            0 -> return ""

            else -> return ""

        }

    }

    override fun getBarValue(index: Int, info: ValueFormatterInfo): String {
        when (mode) {
            0 -> {
                var xLabel = ""

                if (chartData != null) {
                    // Only a null chartData is screened here; an index past the first data set's
                    // entries throws.
                    if (chartData!!.dataSets[0].entries[index] is UsageChartEntry) {


                        xLabel = ((chartData!!.dataSets[0].entries[index]) as UsageChartEntry).unitText
                    }
                }
                return xLabel
            }
            else -> {
                var xLabel = ""
                // Single data set: the index picks an entry within the first data set, and an
                // index past its end yields an empty value.
                if (getUsageFilterData().getFilterSelection().singleDataSet) {
                    if (index < chartData!!.dataSets[0].entries.size) {
                        if ((chartData!!.dataSets[0].entries[index]) is UsageSummaryItem) {
                            if (getUsageFilterData().getFilterSelection().granularity == "D") {
                                // Only daily granularity gives a value: "Mon,12" splits into "Mon"
                                // and "12" and yields "12"; with no comma getOrNull returns null,
                                // which is passed to safeString.
                                xLabel = safeString((((chartData!!.dataSets[0].entries[index]) as UsageSummaryItem).primaryLabel.split(",").getOrNull(1)))
                            }
                        }
                    }

                } else {
                    if (chartData != null) {
                        if (index < chartData!!.dataSets.size) {
                            // Several data sets: each index names one data set and only its first
                            // entry is read, so an empty data set throws here.
                            if ((chartData!!.dataSets[index].entries[0]) is UsageSummaryItem) {
                                if (getUsageFilterData().getFilterSelection().granularity == "D") {
                                    xLabel = safeString((((chartData!!.dataSets[index].entries[0]) as UsageSummaryItem).primaryLabel.split(",").getOrNull(1)))
                                }
                            }
                        }
                    }
                }
                return xLabel
            }
        }
    }

    override fun getBarName(index: Int): String {
        when (mode) {
            0 -> {
                var xLabel = ""

                if (chartData != null) {
                    if (chartData!!.dataSets[0].entries[index] is UsageChartEntry) {


                        xLabel = ((chartData!!.dataSets[0].entries[index]) as UsageChartEntry).amountText
                    }
                }
                return xLabel
            }
            else -> {
                var xLabel = ""
                if (getUsageFilterData().getFilterSelection().singleDataSet) {
                    if (index < chartData!!.dataSets[0].entries.size) {
                        if ((chartData!!.dataSets[0].entries[index]) is UsageSummaryItem) {
                            // Other granularities use the whole primaryLabel; "D" keeps the text
                            // before the first comma, so "Mon,12" gives "Mon" and a label with no
                            // comma is kept whole.
                            if (getUsageFilterData().getFilterSelection().granularity != "D") {
                                xLabel = (((chartData!!.dataSets[0].entries[index]) as UsageSummaryItem).primaryLabel)
                            } else {
                                xLabel = ((((chartData!!.dataSets[0].entries[index]) as UsageSummaryItem).primaryLabel.split(",")[0]))
                            }
                        }
                    }

                } else {
                    if (chartData != null) {
                        if (index < chartData!!.dataSets.size) {
                            // Same per-data-set lookup as the bar value, reading the first entry
                            // of the index-th data set.
                            if ((chartData!!.dataSets[index].entries[0]) is UsageSummaryItem) {
                                if (getUsageFilterData().getFilterSelection().granularity != "D") {
                                    xLabel = (((chartData!!.dataSets[index].entries[0]) as UsageSummaryItem).primaryLabel)
                                } else {
                                    xLabel = (((chartData!!.dataSets[index].entries[0]) as UsageSummaryItem).primaryLabel.split(",")[0])

                                }
                            }
                        }
                    }
                }
                return xLabel
            }
        }

    }
}
