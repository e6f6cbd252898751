package app.chart

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.chart.data.ChartDataHolder
import app.chart.marker.MarkerLayout
import app.chart.style.ChartStyle
import app.chart2.ChartData
import app.chart2.ChartEntry
import app.chart2.ChartRenderer
import app.chart2.CombinedChartConfigurator
import app.chart2.GroupedBarDataBuilder
import app.chart2.ValueFormatter
import app.dispatch3.DispatchAdapter
import app.result.Resource
import app.usage.BillingPeriodLabel
import app.usage.BudgetBilling
import app.usage.CompareChartData
import app.usage.CompareGraphDataSet
import app.usage.MeterType2
import app.usage.UsageChartEntry
import app.usage.UsageFilterDefaults
import app.usage.UsageFilterState
import app.util.AppUtils
import app.util.CurrencyUtils
import app.util.SessionManager
import app.util.formatDate
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.flexbox.FlexboxLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.usage.model.Meter
import usage.chart.UsageChartViewModel
import java.util.Calendar

/**
 * The usage comparison: the months of the last year of the selected utility compared with the
 * same months a year earlier ("2" me), with the zip-code neighbours ("3"), with the utility's
 * customers ("4") or with all of them ("1"), in cost or consumption, and the projection of the
 * current period. Replies reach it through ResultHandler, which chains the neighbour requests.
 */
class UsageCompareFragment : BaseFragment() {

    var binding: View? = null
    @get:JvmName("viewModelValue")
    val viewModel: UsageChartViewModel by viewModels()

    /** The comparison shown (compare code, unit, utility type, months). */
    var usageFilter: UsageFilterState = UsageFilterDefaults.defaultFilterState(1)
    var chartData = CompareChartData()
    var compareSummary: BudgetBilling? = null
    private val meters = ArrayList<Meter>()
    private var selectedMeter: Meter? = null

    val valueFormatter: Lazy<ValueFormatter> = lazy { ChartValueFormatter(this, 0) }

    /** The colours of the four series, for the marker's dots. */
    val chartStrings: ChartStrings get() = ChartStrings(chartData)

    /** The chart data the landscape chart (UsageChartDialogFragment) redraws. */
    val usageData: CompareChartData get() = chartData

    class ChartStrings(data: CompareChartData) {
        val Usage_Chart_Compare_Current = data.primaryColor
        val Usage_Chart_Compare_Previous = data.secondaryColor
        val Usage_Chart_Compare_ZipCode = data.tertiaryColor
        val Usage_Chart_Compare_Utility = data.quaternaryColor
    }

    fun getViewModel(): UsageChartViewModel = viewModel
    fun selectionState(): UsageFilterState = usageFilter
    fun getFilterState(): UsageFilterState = usageFilter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_usage_compare_dashboard, container, false) as NestedScrollView
        binding = root
        return root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun <T : View> view(id: Int): T? = binding?.findViewById(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelForView()
        view<SCMButton>(R.id.btnCompareFilter)?.setOnClickListener { openFilter() }
        view<SCMButton>(R.id.btnExpandCompare)?.setOnClickListener {
            if (childFragmentManager.findFragmentByTag("UsageChartDialogFragment")?.isAdded != true) {
                UsageChartDialogFragment().show(childFragmentManager, "UsageChartDialogFragment")
            }
        }
        prepareRequest()
        viewModel.api.requestUsageMeter("")
    }

    /** Observes the view model for the view's lifetime (from onViewCreated; BaseFragment.onCreate runs before the view exists). */
    private fun observeViewModelForView() {
        val vm = viewModel
        vm.compareUtilityElectricNeighbourData.observe(viewLifecycleOwner) { ResultHandler(this, 0).invoke(it) }
        vm.compareUtilityWaterNeighbourData.observe(viewLifecycleOwner) { ResultHandler(this, 1).invoke(it) }
        vm.compareUtilityGasNeighbourData.observe(viewLifecycleOwner) { ResultHandler(this, 2).invoke(it) }
        vm.projectedElectricData.observe(viewLifecycleOwner) { ResultHandler(this, 3).invoke(it) }
        vm.projectedWaterData.observe(viewLifecycleOwner) { ResultHandler(this, 4).invoke(it) }
        vm.projectedGasData.observe(viewLifecycleOwner) { ResultHandler(this, 5).invoke(it) }
        vm.errorLiveData.observe(viewLifecycleOwner) { ResultHandler(this, 6).invoke(it) }
        vm.usageMeterData.observe(viewLifecycleOwner) { meters ->
            val list = meters.data ?: return@observe
            ResultHandler(this, 7).invoke(Resource(ArrayList(list.map { meter ->
                Meter().apply {
                    accountNumber = meter.accountNumber
                    meterNumber = meter.meterNumber
                    meterType = meter.meterType
                    amiMeter = meter.isAMI
                }
            })))
        }
        vm.compareData.observe(viewLifecycleOwner) { ResultHandler(this, 8).invoke(it) }
        vm.meterType.observe(viewLifecycleOwner) { ResultHandler(this, 9).invoke(it) }
        vm.compareElectricData.observe(viewLifecycleOwner) { ResultHandler(this, 10).invoke(it) }
        vm.compareWaterData.observe(viewLifecycleOwner) { ResultHandler(this, 11).invoke(it) }
        vm.compareGasData.observe(viewLifecycleOwner) { ResultHandler(this, 12).invoke(it) }
        vm.compareZipElectricNeighbourData.observe(viewLifecycleOwner) { ResultHandler(this, 13).invoke(it) }
        vm.compareZipWaterNeighbourData.observe(viewLifecycleOwner) { ResultHandler(this, 14).invoke(it) }
        vm.compareZipGasNeighbourData.observe(viewLifecycleOwner) { ResultHandler(this, 15).invoke(it) }
    }

    /** The compare sheet; its apply hands the new filter back (usageFilter, updateFilterViews). */
    private fun openFilter() {
        val sheet = app.usage.overview.UsageCompareFragment()
        sheet.usageData = usageFilter.copy()
        sheet.pendingData = usageFilter.copy()
        sheet.meterType = usageFilter.periodType
        sheet.listener = DispatchAdapter(this, 0)
        if (childFragmentManager.findFragmentByTag("UsageCompareFilter")?.isAdded != true) {
            sheet.show(childFragmentManager, "UsageCompareFilter")
        }
    }

    /** Shows the applied filter: the title names the comparison. */
    fun updateFilterViews() {
        view<SCMTextView>(R.id.tvCompareTitle)?.text = when (usageFilter.selection().code) {
            "1" -> getString(R.string.usage_compare_all)
            "3" -> getString(R.string.usage_compare_zip)
            "4" -> getString(R.string.usage_compare_utility)
            else -> getString(R.string.usage_compare_me)
        }
        view<SCMTextView>(R.id.tvCompareMeter)?.text = selectedMeter?.getDisplayText().orEmpty()
    }

    fun prepareRequest() = showProgress()

    fun resetState() = dismissDialog()

    fun runTask(task: Runnable) = task.run()

    fun getActionText(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    fun clearCookies() = CookieManager.getInstance().removeAllCookies(null)

    /** The default series colours, then the chart again. */
    fun initDefaultColors() {
        val fresh = CompareChartData()
        chartData.compareCurrentColor = fresh.compareCurrentColor
        chartData.comparePreviousColor = fresh.comparePreviousColor
        chartData.compareZipAllocationColor = fresh.compareZipAllocationColor
        chartData.compareUtilityColor = fresh.compareUtilityColor
        updateFilterViews()
        loadCompareData()
    }

    /** Requests the comparison of the selected utility for the filter's months. */
    fun loadCompareData() {
        val selection = usageFilter.filterSelection
        val params = HashMap<String, Any?>()
        params["accountNumber"] = SessionManager.getSelectedAccountNumber()
        selectedMeter?.meterNumber?.takeIf { it.isNotEmpty() }?.let { params["meterNumber"] = it }
        params["startDate"] = formatDate(selection.startDate ?: startOfRange(), "yyyy-MM-dd", false)
        params["endDate"] = formatDate(selection.endDate ?: Calendar.getInstance().time, "yyyy-MM-dd", false)
        params["uom"] = selection.unitCode
        params["compareType"] = selection.compareCode
        prepareRequest()
        val api = viewModel.api
        when (usageFilter.selection().type) {
            2 -> api.makeRequest(app.remote2.ApiUrlsHolder.compareWater, "GET_COMPARE_WATER", params)
            3 -> api.makeRequest(app.remote2.ApiUrlsHolder.compareGas, "GET_COMPARE_GAS", params)
            else -> api.makeRequest(app.remote2.ApiUrlsHolder.compareElectric, "GET_COMPARE_ELECTRIC", params)
        }
    }

    private fun startOfRange() = Calendar.getInstance().apply {
        add(Calendar.MONTH, -11)
        set(Calendar.DAY_OF_MONTH, 1)
    }.time

    /** The projection of the current period, the last step before the chart is drawn. */
    fun fetchUsageData() {
        val start = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        val end = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
        val from = formatDate(start.time, "yyyy-MM-dd", false)
        val to = formatDate(end.time, "yyyy-MM-dd", false)
        prepareRequest()
        when (usageFilter.selection().type) {
            2 -> viewModel.loadProjectedWater(from, to, selectedMeter?.meterNumber)
            3 -> viewModel.loadProjectedGas(from, to, selectedMeter?.meterNumber)
            else -> viewModel.loadProjectedElectric(from, to, selectedMeter?.meterNumber)
        }
    }

    /** The chart's bars: one per month of each series shown. */
    fun buildChartEntries(): List<ChartEntry> = chartData.combinedEntries.map { period ->
        UsageChartEntry().apply {
            meterItem = period
            label = period.unit
            unitText = amountText(period.amount, unitOf(period.unit))
            amountText = period.getMonthYearLabel(period.endDate)
        }
    }

    private fun amountText(amount: Double, unit: String): String {
        val number = AppUtils.formatDecimal(amount, true)
        return if (unit == CurrencyUtils.currencySymbol()) unit + number else "$number $unit"
    }

    /** The unit the values are in: the currency symbol for cost, else the utility's unit. */
    fun getUnitLabel(): String = when (usageFilter.filterSelection.unitCode) {
        "D" -> CurrencyUtils.currencySymbol()
        "G" -> "lb CO₂"
        "C" -> if (usageFilter.selection().type == 3) "Therms" else "CCF"
        else -> "kWh"
    }

    /** The unit of a series' values: a neighbour series' answer gives its own, the others are in the filter's. */
    fun unitOf(series: String): String = chartData.units[series]?.takeIf { it.isNotEmpty() } ?: getUnitLabel()

    /** The x-axis labels (a bar's month, amountText) and bar labels (its amount) of a chart of holder. */
    fun createValueFormatter(holder: ChartDataHolder): UsageLabelFormatter =
        UsageLabelFormatter(0).apply {
            chartData = holder
            filterData = emptyList<Any>()
        }

    /** The zoom: 12 months in view (24 in landscape), y scale 1, 12 labels. */
    fun getChartSizes(filter: UsageFilterState, landscape: Boolean): Triple<Float, Float, Int> {
        val months = chartData.combinedEntries.map { it.startDate + it.endDate }.distinct().size.coerceAtLeast(1)
        val shown = if (landscape) 24 else 12
        return Triple(shown.toFloat(), 1f, minOf(months, shown))
    }

    fun buildContentDescription(): String =
        buildChartEntries().joinToString(". ") { (it as UsageChartEntry).let { e -> "${e.unitText} ${e.label} ${e.amountText}" } }

    companion object {
        /** A round dot of the colour, for the marker and legend. */
        @JvmStatic
        fun createColorDot(color: Int): Drawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }

        private fun relabel(periods: List<BillingPeriodLabel>, series: String, color: String) = periods.map { period ->
            BillingPeriodLabel().also {
                it.unit = series
                it.startDate = period.startDate
                it.endDate = period.endDate
                it.amount = period.amount
                it.isEstimated = period.isEstimated
                it.rate = color
            }
        }

        /** The customer's months ("Current") and, for comparisons with last year, the year before. */
        @JvmStatic
        fun populateComparisonData(fragment: UsageCompareFragment, data: CompareGraphDataSet) {
            val chart = fragment.chartData
            chart.combinedEntries.clear()
            chart.excludedEntries.clear()
            chart.zipEntries.clear()
            chart.utilityEntries.clear()
            chart.units.clear()
            val current = relabel(data.current, "Current", chart.primaryColor)
            chart.prevZipCode = ArrayList(current)
            chart.neighbourCode = chart.tertiaryColor
            chart.combinedEntries.addAll(current)
            val code = fragment.selectionState().selection().code
            if (code == "1" || code == "2") chart.combinedEntries.addAll(relabel(data.previous, "Previous", chart.secondaryColor))
        }

        /** The zip-code neighbours' months ("Zip"), in the unit their answer gives. */
        @JvmStatic
        fun populateZipEntries(fragment: UsageCompareFragment, data: CompareGraphDataSet) {
            val chart = fragment.chartData
            val zip = relabel(data.current, "Zip", chart.tertiaryColor)
            chart.zipEntries.clear()
            chart.units["Zip"] = data.unit
            chart.zipEntries.addAll(zip)
            chart.combinedEntries.addAll(zip)
            chart.excludedEntries.addAll(zip)
        }

        /** The utility customers' months ("Utility"), in the unit their answer gives. */
        @JvmStatic
        fun populateUtilityEntries(fragment: UsageCompareFragment, data: CompareGraphDataSet) {
            val chart = fragment.chartData
            val utility = relabel(data.current, "Utility", chart.quaternaryColor)
            chart.utilityEntries.clear()
            chart.units["Utility"] = data.unit
            chart.utilityEntries.addAll(utility)
            chart.combinedEntries.addAll(utility)
            chart.excludedEntries.addAll(utility)
        }

        /** Picks the first meter of the filter's utility (or the first meter) and loads the comparison. */
        @JvmStatic
        fun onMetersLoaded(fragment: UsageCompareFragment, meters: ArrayList<Meter>) {
            fragment.meters.clear()
            fragment.meters.addAll(meters)
            val type = fragment.usageFilter.selection().type
            fragment.selectedMeter = meters.firstOrNull { utilityTypeOf(it.meterType) == type } ?: meters.firstOrNull()
            fragment.selectedMeter?.let { meter ->
                val meterType = utilityTypeOf(meter.meterType)
                if (meterType != type) fragment.usageFilter = UsageFilterDefaults.defaultFilterState(meterType)
            }
            fragment.updateFilterViews()
            fragment.prepareRequest()
            fragment.viewModel.api.makeRequest(app.remote2.ApiUrlsHolder.compare, "GET_COMPARE",
                hashMapOf("accountNumber" to SessionManager.getSelectedAccountNumber()))
        }

        private fun utilityTypeOf(type: MeterType2): Int = when (type) {
            MeterType2.WATER -> 2
            MeterType2.GAS -> 3
            else -> 1
        }

        /** The usage so far and the projection of the current period. */
        @JvmStatic
        fun applyCompareSummary(fragment: UsageCompareFragment, summary: BudgetBilling) {
            // In cost the summary reads its amounts, the currency ahead as the bars read them; it holds no carbon, so
            // in carbon it reads the consumption in the meter's unit.
            val cost = fragment.usageFilter.filterSelection.unitCode == "D"
            val unit = if (fragment.usageFilter.filterSelection.unitCode != "G") fragment.getUnitLabel()
                else when (fragment.usageFilter.selection().type) { 2 -> "CCF"; 3 -> "Therms"; else -> "kWh" }
            fun text(value: Double, amount: Double) = if (cost) (if (amount.isNaN()) "-" else unit + AppUtils.formatDecimal(amount, false))
                else if (value.isNaN()) "-" else AppUtils.formatDecimal(value, true) + " " + unit
            fragment.view<SCMTextView>(R.id.tvCompareSoFar)?.text =
                fragment.getString(R.string.usage_so_far, text(summary.projectionOfThisMonthkWh, summary.projectionOfThisMonthAmount))
            fragment.view<SCMTextView>(R.id.tvCompareProjected)?.text =
                fragment.getString(R.string.usage_projected, text(summary.projectedKwh, summary.projectedBillAmount))
        }

        /** Draws the series side by side (one set each), with the legend. */
        @JvmStatic
        fun renderUsageChart(fragment: UsageCompareFragment) {
            val chart = fragment.view<CombinedChart>(R.id.compareChart) ?: return
            val noData = fragment.view<SCMTextView>(R.id.tvNoCompareData)
            val legend = fragment.view<FlexboxLayout>(R.id.compareLegend)
            legend?.removeAllViews()
            val entries = fragment.buildChartEntries()
            if (entries.isEmpty()) {
                chart.b()
                noData?.visibility = View.VISIBLE
                noData?.text = fragment.getString(R.string.usage_no_data)
                return
            }
            noData?.visibility = View.GONE
            val style = ChartStyle(1)
            val groups = LinkedHashMap<String, ChartData>()
            for (entry in entries) groups.getOrPut(style.groupKey(entry)) { ChartData(ArrayList()) }.addEntry(entry)
            val holder = ChartDataHolder(ArrayList(groups.values))
            val barData = t2.a_2()
            if (holder.groups.size > 1) {
                GroupedBarDataBuilder(fragment.requireContext().applicationContext, holder, style).apply {
                    valueFormatter = fragment.createValueFormatter(holder)
                    drawValues = false
                }.generateData(barData)
            } else {
                ChartRenderer(holder.groups[0], style).apply { drawValues = false }.buildChart(barData)
            }
            val combined = t2.i()
            combined.j(barData)
            val sizes = fragment.getChartSizes(fragment.usageFilter, false)
            CombinedChartConfigurator(chart).apply {
                data = combined
                setGridLinesEnabled(false)
                setAxesEnabled(true, true, false)
                xAxisValueFormatter = fragment.createValueFormatter(holder)
                leftAxisValueFormatter = fragment.valueFormatter.value
                marker = MarkerLayout(chart.context, R.layout.marker_view, chart,
                    UsageMarkerView(fragment, fragment.getUnitLabel()), style)
                scaleX = sizes.first
                scaleY = sizes.second
                xAxisLabelCount = sizes.third.toFloat()
            }.applyConfig()
            chart.contentDescription = fragment.buildContentDescription()
            chart.invalidate()
            if (legend != null) {
                for ((series, group) in groups) {
                    val row = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.popup_usage_legend_item, legend, false)
                    row.findViewById<TextView>(R.id.txtUsageLegend)!!.text = series
                    val color = group.entries.firstOrNull()?.let { style.getColor(it) } ?: Color.GRAY
                    row.findViewById<View>(R.id.usageLegendColor)!!.background = createColorDot(color)
                    legend.addView(row)
                }
            }
        }
    }
}
