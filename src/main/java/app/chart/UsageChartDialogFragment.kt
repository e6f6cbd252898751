/*
 * Shows a full-screen, non-cancelable dialog holding a grouped bar chart and a colour legend for
 * the usage comparison screen. onAttach looks for a UsageCompareFragment, first as the parent
 * fragment and then as the context. onViewCreated copies that host's usage data and filter state,
 * and it builds the chart only when such a host was found. setupDialogChart groups the host's
 * chart entries by key in first-seen order and turns them into bar data. It then passes data and
 * styling to a CombinedChartConfigurator and fills the legend rows picked by the selected
 * comparison case. The binding field connects every helper to the inflated views, including the
 * companion's addLegendRow.
 */
package app.chart

import com.pelnelio.scm.R

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.AppBaseFragment
import app.binding.AccountMapper
import app.chart2.ChartData
import app.chart2.CombinedChartConfigurator
import app.chart2.GroupedBarDataBuilder
import app.context.CommonUtils
import app.ui.TypefaceProvider
import app.usage.CompareChartData
import app.usage.UsageFilterDefaults
import app.usage.UsageFilterState
import app.util.AppUtils
import app.databinding.ContentBinding
import app.chart.data.ChartDataHolder
import app.chart.style.ChartStyle
import top.defaults.drawabletoolbox.DrawableBuilder
import app.chart.marker.MarkerLayout
import top.defaults.drawabletoolbox.DrawableConfig
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMVerticalTextView

class UsageChartDialogFragment : AppBaseFragment() {

    /**
     * Host compare screen resolved in onAttach; it stays null when neither the parent fragment nor
     * the context is one, and then onViewCreated skips all chart and legend setup.
     */
    private var callback: UsageCompareFragment? = null
    /**
     * Set in onCreateView and cleared in onDestroy; the !! reads in onViewCreated,
     * setupDialogChart and addLegendRow assume they run between those two calls.
     */
    private var binding: ContentBinding? = null
    /**
     * Default instance until onViewCreated replaces it with the host's data, which
     * setupDialogChart reads both for the chart and for the legend colours.
     */
    private var usageData = CompareChartData()
    private var usageFilter: UsageFilterState = UsageFilterDefaults.defaultFilterState(2)
    /**
     * One instance serves both the grouping loop, through groupKey, and GroupedBarDataBuilder, so
     * buckets and bars are keyed the same way.
     */
    private val grouper = ChartStyle(1)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val p = parentFragment
        val host: Any = context
        // The parent fragment is checked first, so when both could match, the parent fragment
        // becomes the callback.
        when {
            p is UsageCompareFragment -> callback = p
            host is UsageCompareFragment -> callback = host
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogStyle(R.style.AppDialogCustomTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = ContentBinding.inflate(inflater, container)
        binding = b
        return b.root as ConstraintLayout
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, after the dialog exists; the window is stretched to full width and
        // height, and cancelling by back press or outside touch is disabled, so closing must go
        // through the close text or icon listeners.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A value of 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the activity is switched
        // to landscape while the dialog is shown.
        activity?.requestedOrientation = 0
        // Data and filter must be copied before setupDialogChart, because it reads both fields
        // rather than reading the host again.
        callback?.let {
            usageData = it.usageData
            usageFilter = it.getFilterState()
            setupDialogChart(it)
        }
        // The close text and the close icon get listeners with different mode values, 0 and 1.
        val b = binding!!
        (b.closeText as IconTextView).setOnClickListener(OrientationClickListener(this, 0))
        (b.closeIcon as AppCompatImageView).setOnClickListener(OrientationClickListener(this, 1))
    }

    private fun setupDialogChart(callback: UsageCompareFragment) {
        val b = binding!!
        val isNoData = usageData.isNoData()
        val unitLabel = b.usageUnit as SCMVerticalTextView
        val noDataCard = b.noUsageCard as MaterialCardView
        val chart = b.usageChart as CombinedChart

        if (!isNoData) {
            AppUtils.hideView(noDataCard)
            AppUtils.showView(chart)
            AppUtils.hideView(unitLabel)

            chart.b()
            val dataSet = t2.a_2()
            chart.f(20f)

            // Group the entries by key, keeping the order in which keys first appear
            val chartEntries = callback.buildChartEntries()
            // Grouping example: entries with keys A, B, A give groupKeys [A, B], with A holding
            // the first and third entries and B the second; the HashMap alone would lose this
            // first-seen order, which is why groupKeys is kept beside it.
            val groups = HashMap<String, ChartData>(chartEntries.size)
            val groupKeys = ArrayList<String>(chartEntries.size)
            val groupedData = ChartDataHolder(ArrayList<ChartData>(chartEntries.size))
            for (entry in chartEntries) {
                val key = grouper.groupKey(entry)
                // A key seen for the first time gets a new empty group, and storing it back below
                // lets later entries with the same key append to it.
                val group = groups[key] ?: ChartData(ArrayList())
                if (!groupKeys.contains(key)) {
                    groupKeys.add(key)
                }
                group.addEntry(entry)
                groups[key] = group
            }
            for (key in groupKeys) {
                // The !! holds because every key added to groupKeys was also put into groups in
                // the loop above.
                groupedData.groups.add(groups[key]!!)
            }

            // Any exception while building the bar data is printed and swallowed, and the chart
            // configuration below still runs.
            try {
                val groupedBarDataBuilder = GroupedBarDataBuilder(
                    requireContext().applicationContext, groupedData, grouper
                ).apply {
                    valueFormatter = callback.createValueFormatter(groupedData)
                    drawValues = false
                    colorMode = 1
                    space = 0.25f
                    groupSpaceRatio = 0.375f
                    barWidthRatio = 0.375f
                    entryDistanceFactor = 0.375f
                    // getDimension returns pixels as a float, and toInt truncates them to whole
                    // pixels.
                    barCornerRadius =
                        CommonUtils.getAppContext().resources.getDimension(R.dimen.space_8dp).toInt()
                    roundedBars = true
                }
                groupedBarDataBuilder.generateData(dataSet)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val chartLineData = t2.i().apply { j(dataSet) }

            // The returned triple carries the X scale, the Y scale and a label count; the label
            // count is also reused as xMin for the x axis below.
            val sizes = callback.getChartSizes(usageFilter, true)
            val scaleX = sizes.first
            val scaleY = sizes.second
            val labelCount = sizes.third
            val xMin = labelCount

            // Resolved once from the theme attribute and shared by all three grid colours.
            val gridColor = AccountMapper.getAttrColor(
                requireContext(),
                R.attr.usageGridColor
            )

            // Every property is assigned inside apply, and applyConfig is called last so that all
            // of them are in place when it runs.
            val chartConfigurator =
                CombinedChartConfigurator(chart).apply {
                    isNoData(false)
                    setAxesEnabled(leftAxis = true, xAxis = true, rightAxis = false)
                    this.data = chartLineData
                    xAxisTextColor =
                        AccountMapper.getAttrColor(chart.context, R.attr.usageLegendText)
                    // A separate formatter built from the same groupedData is used for the x axis,
                    // with removeFirstValue turned off on this instance only; the bar builder
                    // keeps its own formatter.
                    xAxisValueFormatter = callback.createValueFormatter(groupedData).apply {
                        removeFirstValue = false
                    }
                    leftAxisValueFormatter = callback.valueFormatter.value
                    leftAxisTextColor =
                        AccountMapper.getAttrColor(chart.context, R.attr.usageLegendText)
                    xAxisLabelCount = 10f
                    marker = MarkerLayout(
                        chart.context,
                        R.layout.marker_view,
                        chart, UsageMarkerView(callback, callback.getUnitLabel())
                    )
                    leftAxisTypeface = TypefaceProvider.getTypeface(chart.context, 0)
                    xAxisTypeface = TypefaceProvider.getTypeface(chart.context, 0)
                    xAxisLabelTypeface = TypefaceProvider.getTypeface(chart.context, 0)
                    xAxisGranularity = 10f
                    axisRangeFactor = 1.15f
                    rightAxisLineColor = Color.TRANSPARENT
                    leftAxisLineColor = Color.TRANSPARENT
                    xAxisLineColor = Color.TRANSPARENT
                    leftAxisGridColor = gridColor
                    rightAxisGridColor = gridColor
                    xAxisGridColor = gridColor
                    gridLineWidth = 1.5f
                    axisLineWidth = 1.5f
                    xAxisLabelColor =
                        AccountMapper.getAttrColor(chart.context, R.attr.usageLegendText)
                    scaleYValue = scaleY
                    scaleXValue = scaleX
                    animationDuration = 1500
                    animationEasing = o2.c_2.a
                    applyConfig()
                }
            // These x-axis changes are made after applyConfig, so they are applied on top of what
            // the configurator set.
            val xAxis = chart.xAxis
            if (xAxis != null) {
                xAxis.f(xMin)
                xAxis.u = false
            }
            chart.setContentDescription(callback.buildContentDescription())

        } else {
            // In the no-data case, INVISIBLE keeps the chart's space in the layout while the
            // no-data card is shown.
            AppUtils.showView(noDataCard)
            chart.visibility = View.INVISIBLE
            AppUtils.hideView(unitLabel)
        }

        (b.legendContainer as FlexboxLayout).removeAllViews()

        // Legend rows by case key: "1" adds four rows using all four colours, "2" uses primary and
        // secondary, "3" primary and tertiary, "4" primary and quaternary, and any other key
        // leaves the legend empty; Color.parseColor throws IllegalArgumentException on a malformed
        // colour string.
        if (!usageData.isNoData()) {
            (b.legendContainer as FlexboxLayout).removeAllViews()
            // Legend rows depend on the selected comparison case
            when (usageFilter.selectedCase().key) {
                "1" -> {
                    addLegendRow(this@UsageChartDialogFragment,
                        formatResourceStrings(2131955624, 2131955627),
                        Color.parseColor(usageData.primaryColor)
                    )
                    addLegendRow(this@UsageChartDialogFragment,
                        formatResourceStrings(2131955641, 2131955642),
                        Color.parseColor(usageData.secondaryColor)
                    )
                    addLegendRow(this@UsageChartDialogFragment,
                        formatResourceStrings(2131955659, 2131955660),
                        Color.parseColor(usageData.tertiaryColor)
                    )
                    addLegendRow(this@UsageChartDialogFragment,
                        formatResourceStrings(2131955653, 2131955654),
                        Color.parseColor(usageData.quaternaryColor)
                    )
                }
                "2" -> {
                    addLegendRow(this@UsageChartDialogFragment,
                        formatResourceStrings(2131955602, 2131955603),
                        Color.parseColor(usageData.primaryColor)
                    )
                    addLegendRow(this@UsageChartDialogFragment,
                        formatResourceStrings(2131955640, 2131955643),
                        Color.parseColor(usageData.secondaryColor)
                    )
                }
                "3" -> {
                    addLegendRow(this@UsageChartDialogFragment,
                        formatResourceStrings(2131955625, 2131955626),
                        Color.parseColor(usageData.primaryColor)
                    )
                    addLegendRow(this@UsageChartDialogFragment,
                        formatResourceStrings(2131955659, 2131955660),
                        Color.parseColor(usageData.tertiaryColor)
                    )
                }
                "4" -> {
                    addLegendRow(this@UsageChartDialogFragment,
                        formatResourceStrings(2131955628, 2131955629),
                        Color.parseColor(usageData.primaryColor)
                    )
                    addLegendRow(this@UsageChartDialogFragment,
                        formatResourceStrings(2131955653, 2131955654),
                        Color.parseColor(usageData.quaternaryColor)
                    )
                }
            }
        }
    }

    companion object {

        /**
         * Adds one legend row to the fragment's legendContainer: it sets the label text and paints
         * the dot with a solid drawable in colorHex, which already holds a parsed colour int. It
         * needs the fragment's context to be an Activity and the binding to be non-null.
         */
        fun addLegendRow(
            fragment: UsageChartDialogFragment,
            value: String,
            colorHex: Int,
        ) {
            val inflater = (fragment.context as Activity).layoutInflater
            // Inflating with a null root means the row's own layout_ attributes are not applied,
            // so the container gives it default layout params when it is added.
            val row = inflater.inflate(R.layout.popup_usage_legend_item, null)
            (row.findViewById<View>(R.id.txtUsageLegend) as TextView).text = value

            val dot = row.findViewById<View>(R.id.usageLegendColor)
            val drawableBuilder = DrawableBuilder(5)
            val config = drawableBuilder.properties as DrawableConfig
            config.solidColor = colorHex
            config.shape = 1
            dot!!.background = drawableBuilder.build()
            fragment.binding!!.legendContainer.addView(row)
        }
    }
}
