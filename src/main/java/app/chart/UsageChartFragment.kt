/*
 * Shows a full-screen, non-cancelable dialog with a landscape combined usage chart whose data
 * comes from the UsageOverviewFragment acting as its callback. onAttach finds the callback, and
 * onViewCreated pulls the usage data and filter settings from it. It then groups the bar entries
 * with keyFunction, passes the groups to one of two bar builders depending on whether duration is
 * selected, optionally adds a summary line dataset, and configures the chart through
 * CombinedChartConfigurator. Finally it writes an accessibility description and fills the legend
 * through addLegendItem, whose colors follow the period type, or shows a placeholder card when
 * there are no entries.
 */
package app.chart

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.AppBaseFragment
import app.binding.AccountMapper
import app.chart2.ChartData
import app.chart2.ChartEntry
import app.chart2.CombinedChartConfigurator
import app.chart2.GroupedBarDataBuilder
import app.chart2.ScmBarChartBuilder
import app.chart2.ScmLineChartBuilder as LineDataSetBuilder
import app.chart.data.ChartDataHolder
import app.collection.ChartEntryList
import app.databinding.ContentBinding
import top.defaults.drawabletoolbox.DrawableBuilder
import resources.ResourceUtils
import top.defaults.drawabletoolbox.DrawableConfig
import app.ui.TypefaceProvider
import app.usage.UsageBarData
import app.usage.UsageChartData
import app.usage.UsageFilterHolder
import app.util.AppUtils
import com.pelnelio.scm.R

class UsageChartFragment : AppBaseFragment() {

    /**
     * Holds the inflated views from onCreateView until onDestroy; the many `!!` reads below assume
     * they run inside that window.
     */
    var binding: ContentBinding? = null
    /**
     * Default instances only; onViewCreated replaces both with the overview fragment's own data
     * and settings whenever a callback exists.
     */
    var usageData: UsageChartData? = UsageChartData()
    var usageSettings: UsageFilterHolder? = UsageFilterHolder()
    /**
     * Stays null when neither the parent fragment nor the host context implements the interface,
     * in which case onViewCreated skips all chart and legend work and only wires the two buttons.
     */
    var callback: UsageChartItemsCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first, so a hosting fragment wins over the activity when
        // both implement the callback.
        when {
            parentFragment is UsageChartItemsCallback -> callback = parentFragment as UsageChartItemsCallback
            context is UsageChartItemsCallback -> callback = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogStyle(R.style.AlertDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ContentBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Makes the dialog fill the screen; together with the two calls below, neither back nor an
        // outside touch can dismiss it, so the close button is the way out.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Forces landscape for the chart dialog.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val currentCallback = callback
        if (currentCallback != null) {
            // The callback is treated as a UsageOverviewFragment from here on, so a callback of
            // any other type makes this cast throw.
            val overviewFragment = currentCallback as UsageOverviewFragment
            usageData = overviewFragment.usageDataSet
            usageSettings = overviewFragment.getUsageSettings()
            val binding = binding!!
            if (callback != null) {
                val hasNoEntries = usageData!!.entries.isEmpty()
                val labelView = binding.usageUnit
                val cardView = binding.cvNoUsageData
                val chart = binding.usageChart

                // With entries present, the placeholder card and unit label are hidden and the
                // chart is shown and built; otherwise the else branch shows the card instead.
                if (!hasNoEntries) {
                    AppUtils.hide(cardView)
                    AppUtils.show(chart)
                    AppUtils.hide(labelView)

                    val combinedData = t2.i()
                    chart.b()
                    val barDataSet = t2.a_2()
                    chart.f(20f)

                    val fragment = callback as UsageOverviewFragment
                    val entries = fragment.buildBarData()
                    // The map gives lookup by key while groupKeys keeps the order in which keys
                    // first appear, since HashMap iteration order is not defined; all three
                    // collections are pre-sized to the entry count.
                    val groupedData = HashMap<String, ChartData>(entries.size)
                    val groupKeys = ArrayList<String>(entries.size)
                    val tempList = ArrayList<ChartData>(entries.size)
                    val holder = ChartDataHolder(tempList)

                    // Group entries by key, keeping the order in which keys first appear
                    for (entry in entries) {
                        // Entries yielding the same key join one ChartData. For example, entries
                        // keyed A, B, A produce groupKeys [A, B], with A's group holding two
                        // entries.
                        val key = keyFunction.format(entry)
                        var chartData = groupedData.get(key)
                        if (chartData == null) {
                            chartData = ChartData(ArrayList<ChartEntry>())
                        }
                        if (!groupKeys.contains(key)) {
                            groupKeys.add(key)
                        }
                        chartData.addEntry(entry)
                        groupedData[key] = chartData
                    }

                    for (key in groupKeys) {
                        // The `!!` holds because every key added to groupKeys was also stored in
                        // the map during the same loop pass.
                        holder.groups.add(groupedData[key]!!)
                    }

                    val isDurationSelected = usageSettings!!.filterSelection.durationValue
                    val chartValues = fragment.graphValues

                    // Duration selection uses the grouped builder with explicit bar, bar-space and
                    // group-space fractions; otherwise a plain bar builder is used, with only a
                    // spacing value.
                    if (isDurationSelected) {
                        val mapper = GroupedBarDataBuilder(requireContext().applicationContext, holder, keyFunction)
                        mapper.xAxisFormatter = fragment.createAxisFormatter(holder)
                        mapper.highlightEnabled = false
                        mapper.dataSetMode = 1
                        mapper.barWidth = 0.25f
                        mapper.barSpace = 0.375f
                        mapper.groupSpace = 0.375f
                        mapper.spacing = 0.375f
                        mapper.hasValues = !chartValues.isEmpty()
                        // The duration builder gets the 10dp dimension, while the plain builder
                        // below gets the 8dp one.
                        mapper.size = ResourceUtils.getDimension(R.dimen.dp_10).toInt()
                        mapper.drawValues = true
                        val themeContext = requireContext()
                        val themeValue = TypedValue()
                        themeContext.theme.resolveAttribute(R.attr.custom_text_color, themeValue, true)
                        // resolveAttribute follows references; the result is used only when it
                        // resolves to a literal color int, so a missing attribute or a non-color
                        // value falls back to white.
                        mapper.highlightColor = if (themeValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && themeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) themeValue.data else Color.WHITE
                        mapper.setValues(chartValues)
                        mapper.generateData(barDataSet)
                    } else {
                        // Spacing narrows to 0.2 when the secondary label is "M" and is 0.375
                        // otherwise.
                        val spacing = if (usageSettings!!.filterSelection.secondaryLabel == "M") 0.2f else 0.375f
                        val mapper = ScmBarChartBuilder(requireContext().applicationContext, holder, keyFunction)
                        mapper.xAxisFormatter = fragment.createAxisFormatter(holder)
                        mapper.highlightEnabled = false
                        mapper.dataSetMode = 1
                        mapper.spacing = spacing
                        mapper.size = ResourceUtils.getDimension(R.dimen.dp_8).toInt()
                        mapper.drawValues = true
                        mapper.hasValues = !chartValues.isEmpty()
                        val themeContext = requireContext()
                        val themeValue = TypedValue()
                        themeContext.theme.resolveAttribute(R.attr.custom_text_color, themeValue, true)
                        mapper.highlightColor = if (themeValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && themeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) themeValue.data else Color.WHITE
                        mapper.setValues(chartValues)
                        mapper.generateData(barDataSet)
                    }

                    var dataSet: t2.k_2? = null
                    // The summary line is built only when generation is enabled and usage is
                    // non-zero; dataSet stays null otherwise, which also turns off the third axis
                    // flag further down.
                    if (fragment.isGenerationEnabled() && fragment.hasNonZeroUsage) {
                        dataSet = t2.k_2()
                        // Period type 2 uses "#000000" and every other type "#d45b5b", the same
                        // colors the legend below gives the generation item for types 2 and 1.
                        val colorStr = if (usageSettings!!.periodType == 2) "#000000" else "#d45b5b"
                        val summaryData = fragment.buildSummaryRows()
                        val summaryChartList = ChartEntryList(summaryData)
                        val summaryMapper = LineDataSetBuilder(summaryChartList, keyFunction)
                        summaryMapper.mode = 2
                        summaryMapper.drawValues = false
                        summaryMapper.drawCircles = false
                        summaryMapper.drawFilled = false

                        val summaryDataSet = LineDataSetBuilder.build(summaryMapper, dataSet)
                        val parsedColor = Color.parseColor(colorStr)
                        // Either creates or empties the color list, so it always ends up holding
                        // exactly the one parsed color.
                        if (summaryDataSet.D == null) {
                            summaryDataSet.D = ArrayList()
                        } else {
                            summaryDataSet.D.clear()
                        }
                        summaryDataSet.D.add(parsedColor)
                    }

                    // Runs only when the summary line dataset was built; the bar dataset is
                    // attached on the next line in both cases.
                    dataSet?.let {
                        combinedData.j = it
                        it.a()
                        combinedData.k?.a()
                        combinedData.a()
                    }
                    combinedData.j(barDataSet)

                    val gridColor = AccountMapper.getThemeColor(requireContext(), R.attr.grey_divider_color)
                    // The returned triple is used in parts: first becomes scaleX, second scaleY,
                    // and third goes to the x-axis after applyConfig.
                    val chartConfig = fragment.getChartConfig(usageSettings!!, true)

                    CombinedChartConfigurator(chart).apply {
                        setGridLinesEnabled(false)
                        setAxesEnabled(true, true, dataSet != null)
                        data = combinedData
                        xAxisTextColor = AccountMapper.getThemeColor(requireActivity(), R.attr.appTextColor)
                        // A new formatter is created here and disabled; it is a separate instance
                        // from those handed to the bar builders above.
                        val xFmt = fragment.createAxisFormatter(holder)
                        xAxisValueFormatter = xFmt
                        xFmt.enabled = false
                        leftAxisValueFormatter = fragment.valueFormatter.value
                        rightAxisValueFormatter = fragment.valueFormatter.value
                        leftAxisTextColor = AccountMapper.getThemeColor(binding!!.usageChart.context, R.attr.appTextColor)
                        rightAxisTextColor = AccountMapper.getThemeColor(binding!!.usageChart.context, R.attr.appTextColor)
                        xAxisLabelCount = 10f
                        marker = fragment.createMarker(usageData!!, chart)
                        leftAxisTypeface = TypefaceProvider.getTypeface(binding!!.usageChart.context, 0)
                        rightAxisTypeface = TypefaceProvider.getTypeface(binding!!.usageChart.context, 0)
                        xAxisTypeface = TypefaceProvider.getTypeface(binding!!.usageChart.context, 0)
                        xAxisLabelTypeface = TypefaceProvider.getTypeface(binding!!.usageChart.context, 0)
                        xAxisGranularity = 10f
                        axisRangeFactor = 1.15f
                        xAxisLabelColor = AccountMapper.getThemeColor(requireActivity(), R.attr.appTextColor)
                        leftAxisLineColor = Color.TRANSPARENT
                        rightAxisLineColor = Color.TRANSPARENT
                        xAxisLineColor = Color.TRANSPARENT
                        leftAxisGridColor = gridColor
                        rightAxisGridColor = gridColor
                        xAxisGridColor = gridColor
                        gridLineWidth = 1.5f
                        axisLineWidth = 1.5f
                        scaleY = chartConfig.second
                        scaleX = chartConfig.first
                        animateDuration = 1500
                        animationEasing = o2.c_2.a
                        animateViewPort(combinedData.c)
                    }.applyConfig()

                    val xAxis = chart.xAxis
                    if (xAxis != null) {
                        xAxis.f(chartConfig.third)
                        xAxis.u = false
                    }
                    chart.invalidate()
                } else {
                    AppUtils.show(cardView)
                    chart.setVisibility(View.INVISIBLE)
                    AppUtils.hide(labelView)
                }

                // The accessibility text is written in both branches, built from a second
                // buildBarData call rather than from the grouped holder.
                val titleStr = getLabel(R.string.lbl_a11y_bar_chart, R.string.lbl_a11y_bar_chart_cma)
                var summaryNames = (callback as UsageOverviewFragment).buildBarData()
                var summaryText = StringBuilder()
                if (!summaryNames.isEmpty()) {
                    for (item in summaryNames) {
                        // Each item must be a UsageBarData or this cast throws; each adds "primary
                        // secondary." so bars labeled (Jan, 12) and (Feb, 9) give "Jan 12.Feb 9."
                        // after the title.
                        val barData = item as UsageBarData
                        summaryText.append(barData.primaryLabel).append(" ").append(barData.secondaryLabel).append(".")
                    }
                }
                val contentDescStr = titleStr + summaryText.toString()
                binding.usageChart.contentDescription = contentDescStr
            }

            // Clears earlier legend items so that repeated view creation does not stack
            // duplicates.
            binding.legendLayout.removeAllViews()

            if (!usageData!!.entries.isEmpty()) {
                // Period types 1 to 4 each get their own legend set; any other value leaves the
                // legend empty.
                when (usageSettings!!.periodType) {
                    1 -> {
                        usageSettings!!.filterSelection.secondaryLabel == "M"
                        addLegendItem(
                            false,
                            getLabel(R.string.lbl_bar_chart_kwh, R.string.lbl_bar_chart_kwh_cma),
                            Color.parseColor("#295fcc")
                        )

                        if (usageSettings!!.filterSelection.durationValue) {
                            addLegendItem(
                                false,
                                getLabel(R.string.lbl_smart_home_duration_html, R.string.lbl_smart_home_duration_html_cma),
                                Color.parseColor("#FFC700")
                            )
                        }

                        // The generation item, the only circle-style entry, appears only under the
                        // same two conditions that gate the summary line in the chart.
                        if ((callback as UsageOverviewFragment?)?.hasNonZeroUsage == true &&
                            (callback as UsageOverviewFragment?)?.isGenerationEnabled() == true
                        ) {
                            addLegendItem(
                                true,
                                getLabel(R.string.lbl_smart_home_gen_html, R.string.lbl_smart_home_gen_html_cma),
                                Color.parseColor("#d45b5b")
                            )
                        }
                    }

                    2 -> {
                        addLegendItem(
                            false,
                            getLabel(R.string.lbl_bar_chart_kwh, R.string.lbl_bar_chart_kwh_cma),
                            Color.parseColor("#5991ff")
                        )

                        if ((callback as UsageOverviewFragment?)?.hasNonZeroUsage == true &&
                            (callback as UsageOverviewFragment?)?.isGenerationEnabled() == true
                        ) {
                            addLegendItem(
                                true,
                                getLabel(R.string.lbl_bar_chart_gen, R.string.lbl_bar_chart_gen_cma),
                                Color.parseColor("#000000")
                            )
                        }
                    }

                    3 -> {
                        addLegendItem(
                            false,
                            getLabel(R.string.lbl_bar_chart_kwh, R.string.lbl_bar_chart_kwh_cma),
                            Color.parseColor("#ff8000")
                        )
                    }

                    4 -> {
                        addLegendItem(
                            false,
                            getLabel(R.string.lbl_smart_home_duration_html, R.string.lbl_smart_home_duration_html_cma),
                            Color.parseColor("#FFC700")
                        )
                    }
                }
            }
        }

        // The listeners are attached even when no callback exists; the info icon and close button
        // share one listener class, told apart by the second argument.
        val binding = binding!!
        binding.infoIcon.setOnClickListener(
            UsageDialogClickListener(this, 0)
        )
        binding.closeButton.setOnClickListener(
            UsageDialogClickListener(this, 1)
        )
    }

    /**
     * When circle is true, it inflates the circle layout with drawable shape 0 and the 5dp corner
     * radius; otherwise it uses the rect layout with shape 1 and no radius. In both cases the
     * swatch takes the given color and the item is appended to the legend.
     */
    fun addLegendItem(circle: Boolean, label: String, color: Int) {
        if (circle) {
            // The context must be an Activity for this cast; inflating with a null root means the
            // item's own root layout params are not applied until addView.
            val view = (context as Activity).layoutInflater
                .inflate(R.layout.item_legend_circle, null)

            (view.findViewById<View>(R.id.tvLegendTitle) as TextView).text = label

            val legendView = view.findViewById<View>(R.id.viewLegend)
            val builder = DrawableBuilder(5)
            (builder.properties as DrawableConfig).fillColor = color
            builder.setCornerRadius(
                ResourceUtils.getDimension(R.dimen.dp_5).toInt()
            )
            (builder.properties as DrawableConfig).shape = 0
            legendView!!.setBackground(builder.build())
            binding!!.legendLayout.addView(view)
        } else {
            val view = (context as Activity).layoutInflater
                .inflate(R.layout.item_legend_rect, null)

            (view.findViewById<View>(R.id.tvLegendTitle) as TextView).text = label

            val legendView = view.findViewById<View>(R.id.viewLegend)
            val builder = DrawableBuilder(5)
            val config = builder.properties as DrawableConfig
            config.fillColor = color
            config.shape = 1
            legendView!!.setBackground(builder.build())
            binding!!.legendLayout.addView(view)
        }
    }

    /**
     * Initialized at construction, so it exists before any lifecycle callback; the same instance
     * keys the grouping loop and is passed to both bar builders and the line builder.
     */
    val keyFunction = EntryKeyFormatter(this, 1)
}
