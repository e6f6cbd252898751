/*
 * Fills the chart marker popup for the usage comparison screen when an entry is highlighted.
 * bindMarker first takes the series name of the highlighted entry. It then walks every
 * UsageChartEntry in the chart data: the host's selection code and that series name decide which
 * of four date views is visible and which date text is used, and each entry's amount is stored
 * under its own series. If no series got a value it returns early; otherwise it writes the date
 * and one line per series, each with its unit and a colour dot taken from the host's chart
 * strings. Series without a value are cleared, and two chart layout views are hidden at the end.
 */
package app.chart

import app.chart.highlight.Highlight
import app.chart.marker.MarkerBinder
import app.chart.marker.MarkerLayout
import app.chart.style.ChartStyle
import app.chart2.ChartData2
import app.usage.UsageChartEntry
import app.util.FormDataUtils
import app.util.formatNumber
import app.util.gone
import app.util.hasValue
import app.util.safeString
import app.util.visible
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import android.graphics.Color
import android.view.View
import android.widget.TextView

class UsageMarkerView(val host: UsageCompareFragment, val unit: String) :
    MarkerBinder() {

    override fun bindMarker(
        scmGraphData: ChartData2,
        style: ChartStyle?,
        highlight: Highlight,
        markerLayout: MarkerLayout
    ) {
        // Formatted amounts for the four series; an empty string means no entry of that series was
        // seen, which drives both the early return and the clearing below.
        var currentValue: String = ""
        var previousValue: String = ""
        var zipValue: String = ""
        var utilityValue: String = ""

        var amount: String = ""
        var unitText: String = ""

        // With null entries nothing is collected, so all four values stay empty and the method
        // returns before writing the marker.
        scmGraphData.entries?.let { graphEntries ->
            val entry = graphEntries.getOrNull(highlight.dataIndex)

            // Series name of the highlighted entry; an index outside the entries or a
            // non-UsageChartEntry gives null here, which goes through safeString before being
            // compared.
            var typeUI = (entry as? UsageChartEntry)?.meterItem?.unit
            typeUI = safeString(typeUI)
            val model = typeUI

            // Every entry is visited, not only the highlighted one, so a later entry of a series
            // overwrites the value and date text set by an earlier one.
            scmGraphData.entries?.forEach { clickedEntry ->
                if (clickedEntry is UsageChartEntry) {
                    val entry1 = clickedEntry
                    val apiConstant = entry1.meterItem.unit
                    // The selection code is read from the host on each iteration; a code other
                    // than "1" to "4" changes no date view and leaves the date text as it was.
                    val graphCode: String = host.selectionState().selection().code
                    when (graphCode) {
                        "1" -> {
                            // Under code "1" a series name outside the four listed leaves the date
                            // views and date text untouched.
                            when (model) {
                                "Current" -> {
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_compare_graph).gone()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_current_graph).gone()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_graph).gone()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_normal_graph).visible()

                                    unitText =
                                        entry1.meterItem.getMonthYearLabel(entry1.meterItem.endDate)
                                }
                                "Previous" -> {
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_current_graph).gone()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_graph).gone()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_compare_graph).visible()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_normal_graph).gone()
                                    // The previous period's date is derived by subtracting one
                                    // from endDate as an integer, so "5" becomes "4"; an endDate
                                    // that is not an integer string throws NumberFormatException.
                                    unitText =
                                        entry1.meterItem.getMonthYearLabel(((entry1.meterItem.endDate.toInt() - 1).toString()))
                                }
                                "Zip" -> {
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_compare_graph).gone()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_current_graph)
                                        .visible()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_graph).gone()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_normal_graph).gone()
                                    unitText = entry1.meterItem.getMonthYearLabel(entry1.meterItem.endDate)
                                }
                                "Utility" -> {
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_compare_graph).gone()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_current_graph).gone()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_graph).visible()
                                    markerLayout.findViewById<View>(R.id.mark_tv_date_normal_graph).gone()
                                    unitText = entry1.meterItem.getMonthYearLabel(entry1.meterItem.endDate)
                                }


                            }
                        }
                        "2" -> {
                            // Under code "2" the roles flip: "Previous" uses endDate unchanged,
                            // and any other series uses endDate plus one, so "5" becomes "6".
                            if (model == "Previous") {
                                markerLayout.findViewById<View>(R.id.mark_tv_date_current_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_compare_graph).visible()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_normal_graph).gone()
                                unitText = entry1.meterItem.getMonthYearLabel(entry1.meterItem.endDate)
                            } else {
                                markerLayout.findViewById<View>(R.id.mark_tv_date_current_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_normal_graph).visible()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_compare_graph).gone()
                                unitText = entry1.meterItem.getMonthYearLabel(((entry1.meterItem.endDate.toInt() + 1).toString()))
                            }
                        }
                        "3" -> {

                            // Under code "3" only "Zip" gets its own date view; every other series
                            // falls back to the normal date view, and the date is always endDate.
                            if (model == "Zip") {

                                markerLayout.findViewById<View>(R.id.mark_tv_date_compare_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_current_graph).visible()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_normal_graph).gone()
                            } else {
                                markerLayout.findViewById<View>(R.id.mark_tv_date_compare_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_current_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_normal_graph)
                                    .visible()
                            }
                            unitText = entry1.meterItem.getMonthYearLabel(entry1.meterItem.endDate)
                        }
                        "4" -> {
                            // Under code "4" only "Utility" gets its own date view, mirroring the
                            // "3" case.
                            if (model == "Utility") {
                                markerLayout.findViewById<View>(R.id.mark_tv_date_compare_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_current_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_graph).visible()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_normal_graph).gone()
                            } else {
                                markerLayout.findViewById<View>(R.id.mark_tv_date_compare_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_current_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_graph).gone()
                                markerLayout.findViewById<View>(R.id.mark_tv_date_normal_graph).visible()
                            }
                            unitText = entry1.meterItem.getMonthYearLabel(entry1.meterItem.endDate)
                        }
                    }


                    // Unlike the view choice above, which uses the highlighted series, the value
                    // slot is chosen by this entry's own series; names outside the four are
                    // ignored.
                    when (apiConstant) {

                        "Current" -> {
                            currentValue = formatNumber(entry1.meterItem.amount, true)
                            amount = formatNumber(0.0, true)

                        }

                        "Previous" -> {
                            previousValue = formatNumber(entry1.meterItem.amount, true)
                            amount = formatNumber(0.0, true)
                        }

                        "Zip" -> {
                            zipValue = formatNumber(entry1.meterItem.amount, true)
                            amount = formatNumber(0.0, true)
                        }

                        "Utility" -> {
                            utilityValue = formatNumber(entry1.meterItem.amount, true)
                            amount = formatNumber(0.0, true)

                        }
                        else -> {}
                    }
                }
            }
        }

        val logMessage =
            "currentValue: $currentValue, previousValue: $previousValue, zipValue: $zipValue, utilityValue: $utilityValue"
        // Requires the application instance to be set.
        GlobalAccess.instance!!

        // Returns only when all four values are empty, before the date and value views are
        // written, so those views keep what an earlier bind left in them.
        if ("".equals(
                currentValue,
                true
            ) && "".equals(previousValue, true)
            && "".equals(zipValue, true) && "".equals(
                utilityValue,
                true
            )
        ) return

        // Shows the date text from the last entry that matched a case, or an empty string if none
        // matched.
        markerLayout.findViewById<TextView>(R.id.markTvDate).text = unitText
        // The series colours come from the host's chart strings and go through Color.parseColor,
        // which throws IllegalArgumentException on a string it cannot parse.
        val chartStrings = host.chartStrings
        val currentColor = chartStrings.Usage_Chart_Compare_Current
        val previousColor = chartStrings.Usage_Chart_Compare_Previous
        val zipColor = chartStrings.Usage_Chart_Compare_ZipCode
        val utilityColor = chartStrings.Usage_Chart_Compare_Utility

        // The current series uses the unit given to the constructor: a unit containing the
        // currency symbol (case-sensitive match) is put in front with no space, so "$" and "12"
        // give "$12", while any other unit follows after a space, as in "12 kWh".
        if (hasValue(currentValue)) {
        val cost = "${
            if (unit.contains(FormDataUtils.getCurrencySymbol(), false)) unit + "" + currentValue
            else "$currentValue $unit"
        }"
        markerLayout.findViewById<View>(R.id.color_box_graph).background = UsageCompareFragment.createColorDot(Color.parseColor(currentColor))
            markerLayout.findViewById<TextView>(R.id.markTvTotalCurrentGraph).text = cost
        } else {
            markerLayout.findViewById<View>(R.id.color_box_graph).background = null
            markerLayout.findViewById<TextView>(R.id.markTvTotalCurrentGraph).text = ""
        }

        // A series with no value has its text and dot cleared so nothing from an earlier
        // highlight remains.
        if (hasValue(previousValue)) {

        // The previous series is formatted the same way with the constructor's unit.
        val cost = "${
            if (unit.contains(
                    FormDataUtils.getCurrencySymbol(),
                    false
                )
            ) unit + "" + previousValue
            else "$previousValue $unit"
        }"
        markerLayout.findViewById<View>(R.id.color_box_compared).background = UsageCompareFragment.createColorDot(Color.parseColor(previousColor))
            markerLayout.findViewById<TextView>(R.id.markTvTotalMonthCompared).text = cost
        } else {
            markerLayout.findViewById<View>(R.id.color_box_compared).background = null
            markerLayout.findViewById<TextView>(R.id.markTvTotalMonthCompared).text = ""
        }

        if (hasValue(zipValue)) {
        // This local unit shadows the constructor's unit only inside this block, so the current
        // and previous series are unaffected.
        val unit = host.unitOf("Zip") // the unit the neighbours' answer gives
        val cost = "${
            if (unit.contains(
                    FormDataUtils.getCurrencySymbol(),
                    false
                )
            ) unit + "" + zipValue
            else "$zipValue $unit"
        }"
        markerLayout.findViewById<View>(R.id.color_box_zip_code).background = UsageCompareFragment.createColorDot(Color.parseColor(zipColor))
            markerLayout.findViewById<TextView>(R.id.mark_tv_total_zip_compared).text = cost
        } else {
            markerLayout.findViewById<View>(R.id.color_box_zip_code).background = null
            markerLayout.findViewById<TextView>(R.id.mark_tv_total_zip_compared).text = ""
        }

        if (hasValue(utilityValue)) {
        // As with Zip, the local unit from host.unitOf shadows the constructor's unit only for the
        // Utility line.
        val unit = host.unitOf("Utility") // the unit the neighbours' answer gives
        val cost = "${
            if (unit.contains(
                    FormDataUtils.getCurrencySymbol(),
                    false
                )
            ) unit + "" + utilityValue
            else "$utilityValue $unit"
        }"
        markerLayout.findViewById<View>(R.id.color_box_utility).background =
            UsageCompareFragment.createColorDot(Color.parseColor(utilityColor))
            markerLayout.findViewById<TextView>(R.id.mark_tv_total_utility_compared).text = cost
        } else {
            markerLayout.findViewById<View>(R.id.color_box_utility).background = null
            markerLayout.findViewById<TextView>(R.id.mark_tv_total_utility_compared).text = ""
        }

        // Both layout views are hidden on every bind that gets past the empty check.
        markerLayout.findViewById<View>(R.id.horizontalNormalChart).gone()
        markerLayout.findViewById<View>(R.id.horizontalCompareChart).gone()
    }

}
