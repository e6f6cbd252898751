package app.chart

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.base.DropDownMenu
import app.chart.data.ChartDataHolder
import app.chart.marker.MarkerLayout
import app.chart2.ChartData
import app.chart2.ChartEntry
import app.chart2.CombinedChartConfigurator
import app.chart2.GroupedBarDataBuilder
import app.chart2.ScmBarChartBuilder
import app.chart2.ValueFormatter
import app.notifications.FunctionObserver
import app.notificationpref.NotificationPreferenceViewModel
import app.result.Resource
import app.usage.BudgetBilling
import app.usage.MeterReading
import app.usage.UsageBarData
import app.usage.UsageChartData
import app.usage.UsageChartItem
import app.usage.UsageFilterDefaults
import app.usage.UsageFilterHolder
import app.usage.UsageRateData
import app.usage.UsageRecord
import app.util.AppUtils
import app.util.SessionManager
import app.util.formatDate
import app.util4.StringResolver
import app.utilitytab.UtilityTabItem
import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.R
import com.pelnelio.scm.module.usage.model.UsageMeterData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import navigation.ModuleHost
import usage.Season
import usage.chart.UsageChartLoader
import usage.chart.UsageChartViewModel
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

/**
 * The usage overview: the chart of the selected utility and meter for a period (months, billing
 * periods, days, hours, 15 minutes or seasons), unit (cost or consumption), optionally compared
 * with the same periods a year earlier, with generation, net usage, demand and weather, and the
 * projection of the current period. The requests run as a chain through UsageFragmentCallback:
 * usage, then the projection, then net usage, demand and weather as the filter asks.
 */
class UsageOverviewFragment : BaseFragment(), UsageChartItemsCallback, UsageChartOwner,
    UtilityTabItem.UtilitySelectionListener {

    var binding: UsageOverviewBinding? = null

    /** The month the labels-loaded setup starts on (yyyy-MM-dd). */
    var startDate: String = ""
    var endDate: String = ""

    /** Loads the usage of the selected period. */
    fun requestPeriodData() = loadUsageData()

    /** Counts a visit of [screen] toward the in-app rating prompt. */
    fun logScreenView(screen: unnamed.AppRatingScreen) {
        (activity as? app.base.BaseActivity)?.countScreenViewForRating(screen)
    }
    val overviewViewModel: UsageChartViewModel by viewModels()
    val utilityViewModel: Lazy<ViewModel> = lazy { ViewModelProvider(this)[NotificationPreferenceViewModel::class.java] }

    var usageDataSet = UsageChartData()
    var rawUsageData = ArrayList<UsageRecord>()
    val graphValues = ArrayList<MeterReading?>()
    val meterOptions = ArrayList<UsageMeterData>()
    @get:JvmName("selectedMeterValue")
    var selectedMeter: UsageMeterData? = null
    var selectedUtilityType = 1
    var isSolarAccount = false
    var pendingRequest = false
    var billingDays = 0
    var hasNonZeroUsage = false
    var popupWindow: DropDownMenu? = null
    var summary: BudgetBilling? = null
    private var usageFilter: UsageFilterHolder = UsageFilterDefaults.create(1, false, false)
    private var netUsageRange: Pair<Date, Date>? = null
    private var demandRange: Pair<Date, Date>? = null
    private var requestedDemandRange: Pair<Date, Date>? = null
    private var usageLoadJob: Job? = null

    val valueFormatter: Lazy<ValueFormatter> = lazy {
        object : ValueFormatter() {
            override fun formatAxisValue(value: Float): String = axisText(value)
            override fun formatDecimal(value: Float): String = axisText(value)
        }
    }

    /** The account's meters. */
    val meterList: List<UsageMeterData> get() = meterOptions

    /** The meters of the selected utility. */
    @get:JvmName("meterListForTypeValue")
    val meterListForType: List<UsageMeterData>
        get() = meterOptions.filter { utilityTypeOf(it) == selectedUtilityType }

    /** The utility types the account's meters offer (1 electric, 2 water, 3 gas, 4 generation). */
    val utilityTypeOptions: List<Int>
        get() = meterOptions.map { utilityTypeOf(it) }.distinct().sorted()

    /** The utility type the export names (1 electric, 2 water, 3 gas, 4 generation). */
    val serviceType: Int get() = selectedUtilityType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = UsageOverviewBinding.inflate(inflater, container)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        popupWindow?.dismiss()
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            selectedUtilityType = args.getInt("UTILITY_TYPE_KEY", selectedUtilityType)
        }
        usageFilter = UsageFilterDefaults.create(selectedUtilityType, false, false)
        observeViewModelForView()
        val b = binding!!
        b.cvMeters.setOnClickListener(UsageActionClickListener(this, 7))
        b.btnUsageFilter.setOnClickListener(UsageActionClickListener(this, 2))
        b.btnPreviousRange.setOnClickListener(UsageActionClickListener(this, 4))
        b.btnNextRange.setOnClickListener(UsageActionClickListener(this, 5))
        b.btnUsageAlert.setOnClickListener(UsageActionClickListener(this, 3))
        b.btnUsageRates.setOnClickListener(UsageActionClickListener(this, 1))
        b.btnGreenButton.setOnClickListener(UsageActionClickListener(this, 6))
        b.btnResetUsage.setOnClickListener(UsageActionClickListener(this, 0))
        b.btnExpandChart.setOnClickListener(UsageActionClickListener(this, 8))
        b.btnExportCsv.setOnClickListener { export(true) }
        b.btnExportExcel.setOnClickListener { export(false) }
        showProgress()
        overviewViewModel.api.requestUsageMeter("")
    }

    /** Observes the view model for the view's lifetime (from onViewCreated; BaseFragment.onCreate runs before the view exists). */
    private fun observeViewModelForView() {
        val vm = overviewViewModel
        vm.usageMeterData.observe(viewLifecycleOwner) { onMetersLoaded(it.data) }
        vm.usageMeterData.observe(viewLifecycleOwner, FunctionObserver(12, UsageFragmentCallback(this, 12)))
        vm.electricData.observe(viewLifecycleOwner, FunctionObserver(1, UsageFragmentCallback(this, 1)))
        vm.waterMonthlyData.observe(viewLifecycleOwner, FunctionObserver(2, UsageFragmentCallback(this, 2)))
        vm.gasData.observe(viewLifecycleOwner, FunctionObserver(2, UsageFragmentCallback(this, 2)))
        vm.generationData.observe(viewLifecycleOwner, FunctionObserver(15, UsageFragmentCallback(this, 15)))
        vm.netUsageData.observe(viewLifecycleOwner, FunctionObserver(3, UsageFragmentCallback(this, 3)))
        vm.projectedElectricData.observe(viewLifecycleOwner, FunctionObserver(7, UsageFragmentCallback(this, 7)))
        vm.projectedWaterData.observe(viewLifecycleOwner, FunctionObserver(5, UsageFragmentCallback(this, 5)))
        vm.projectedGasData.observe(viewLifecycleOwner, FunctionObserver(6, UsageFragmentCallback(this, 6)))
        vm.projectedGenerationData.observe(viewLifecycleOwner, FunctionObserver(16, UsageFragmentCallback(this, 16)))
        vm.demandElectricData.observe(viewLifecycleOwner, FunctionObserver(17, UsageFragmentCallback(this, 17)))
        vm.demandWaterData.observe(viewLifecycleOwner, FunctionObserver(17, UsageFragmentCallback(this, 17)))
        vm.weatherData.observe(viewLifecycleOwner, FunctionObserver(13, UsageFragmentCallback(this, 13)))
        vm.usageData.observe(viewLifecycleOwner, FunctionObserver(11, UsageFragmentCallback(this, 11)))
        vm.monthlyLoadFactorElectricData.observe(viewLifecycleOwner, FunctionObserver(10, UsageFragmentCallback(this, 10)))
        vm.errorLiveData.observe(viewLifecycleOwner, FunctionObserver(9, UsageFragmentCallback(this, 9)))
        (utilityViewModel.value as NotificationPreferenceViewModel).preferenceLiveData
            .observe(viewLifecycleOwner, FunctionObserver(8, UsageFragmentCallback(this, 8)))
    }

    /** Keeps the meters and starts on the first meter of the utility type the screen opened with. */
    private fun onMetersLoaded(meters: ArrayList<UsageMeterData>?) {
        if (meters == null) return
        meterOptions.clear()
        meterOptions.addAll(meters)
        if (meterListForType.isEmpty()) {
            utilityTypeOptions.firstOrNull()?.let { selectedUtilityType = it }
        }
        selectMeter(meterListForType.firstOrNull())
    }

    private fun selectMeter(meter: UsageMeterData?) {
        selectedMeter = meter
        val offersNetUsage = meter?.isAMI == true && selectedUtilityType == 1
        isSolarAccount = meterOptions.any { utilityTypeOf(it) == 4 }
        val previous = usageFilter
        usageFilter = UsageFilterDefaults.create(selectedUtilityType, meter?.isAMI == true, offersNetUsage)
        usageFilter.items = ArrayList(meterListForType)
        usageFilter.meterData = meter
        usageFilter.filterSelection.date = previous.filterSelection.date
        updateHeader()
        loadUsageData()
    }

    /** The utility picked in the utility drop-down. */
    override fun onUtilitySelected(utilityType: Int) {
        popupWindow?.dismiss()
        if (utilityType == selectedUtilityType) return
        selectedUtilityType = utilityType
        selectMeter(meterListForType.firstOrNull())
    }

    /** The filter the usage sheet applied (its "apply" hands the holder back here). */
    var filterHolder: UsageFilterHolder
        get() = usageFilter
        set(value) {
            usageFilter = value
        }

    fun updateHeader() {
        val b = binding ?: return
        b.tvUtilityType.text = UtilityTabItem(selectedUtilityType).getTitle()
        b.tvSelectedMeter.text = selectedMeter?.getDisplayName().orEmpty()
        updatePeriodText()
    }

    fun updatePeriodText() {
        val range = getDateRange() ?: return
        val pattern = when (usageFilter.filterSelection.periodCode) {
            "H", "MI" -> "MMM dd, yyyy"
            "D" -> "MMM yyyy"
            else -> "MMM yyyy"
        }
        binding?.tvUsagePeriod?.text = if (pattern == "MMM dd, yyyy") formatDate(range.first, pattern, false)
        else formatDate(range.first, pattern, false) + " - " + formatDate(range.second, pattern, false)
    }

    /** Shows or hides the daily usage alert link: only AMI meters send daily alerts. */
    fun updateAlertVisibility() {
        binding?.btnUsageAlert?.visibility = if (selectedMeter?.isAMI == true) View.VISIBLE else View.GONE
    }

    /** The range the chart shows, ending at the selected date (yesterday when none is set). */
    fun getDateRange(): Pair<Date, Date>? = buildDateRange(selectedMeter)

    @get:JvmName("dateRangeValue")
    var dateRange: Pair<Date, Date>?
        get() = getDateRange()
        set(value) {
            if (value != null) usageFilter.filterSelection.date = value.second
        }

    /**
     * The range of the period code: 12 months (months, billing periods, seasons) up to the month
     * of the date, the month of the date (days), or the day of the date (hours, 15 minutes).
     */
    fun buildDateRange(meter: UsageMeterData?): Pair<Date, Date> {
        val anchor = usageFilter.filterSelection.date
            ?: Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time
        val start = Calendar.getInstance().apply { time = anchor }
        val end = Calendar.getInstance().apply { time = anchor }
        when (usageFilter.filterSelection.periodCode) {
            "H", "MI" -> {
                setStartOfDay(start)
                setStartOfDay(end)
                end.add(Calendar.DATE, 1)
                end.add(Calendar.SECOND, -1)
            }
            "D" -> {
                start.set(Calendar.DAY_OF_MONTH, 1)
                setStartOfDay(start)
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH))
                setStartOfDay(end)
            }
            else -> {
                start.add(Calendar.MONTH, -11)
                start.set(Calendar.DAY_OF_MONTH, 1)
                setStartOfDay(start)
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH))
                setStartOfDay(end)
            }
        }
        return Pair(start.time, end.time)
    }

    /** Moves the chart one range back ([forward] false) or on, and loads it. */
    suspend fun switchDateRange(range: Pair<Date, Date>, forward: Boolean) {
        val cal = Calendar.getInstance().apply { time = range.second }
        val step = if (forward) 1 else -1
        when (usageFilter.filterSelection.periodCode) {
            "H", "MI" -> cal.add(Calendar.DATE, step)
            "D" -> cal.add(Calendar.MONTH, step)
            else -> cal.add(Calendar.YEAR, step)
        }
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        if (cal.after(yesterday)) cal.time = yesterday.time
        usageFilter.filterSelection.date = cal.time
        updatePeriodText()
        loadUsageData()
    }

    /** Starts the chain: the usage of the selected utility, meter and range. */
    fun loadUsageData() {
        val range = getDateRange() ?: return
        val selection = usageFilter.filterSelection
        val from = if (selection.isCompareEnabled) Calendar.getInstance().apply { time = range.first; add(Calendar.YEAR, -1) }.time else range.first
        val params = requestParams(from, range.second)
        requestedDemandRange = null
        netUsageRange = null
        showProgress()
        val api = overviewViewModel.api
        when (selectedUtilityType) {
            2 -> if (selection.periodCode == "M" || selection.periodCode == "B") {
                api.makeRequest(app.remote2.ApiUrlsHolder.waterMonthly, "GET_WATER_MONTHLY", params)
            } else {
                api.makeRequest(app.remote2.ApiUrlsHolder.water, "GET_WATER", params)
            }
            3 -> api.makeRequest(app.remote2.ApiUrlsHolder.gas, "GET_GAS", params)
            4 -> overviewViewModel.loadGeneration(selectedMeter?.meterNumber, params["from"] as String,
                params["to"] as String, selection.unitCode, selection.periodCode)
            else -> api.makeRequest(app.remote2.ApiUrlsHolder.electric, "GET_ELECTRIC", params)
        }
    }

    /** The next step once the usage is in: the projection of the current period. */
    fun requestUsageData() {
        val start = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        val end = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
        val from = formatDate(start.time, "yyyy-MM-dd", false)
        val to = formatDate(end.time, "yyyy-MM-dd", false)
        val meter = selectedMeter?.meterNumber
        when (selectedUtilityType) {
            2 -> overviewViewModel.loadProjectedWater(from, to, meter)
            3 -> overviewViewModel.loadProjectedGas(from, to, meter)
            4 -> overviewViewModel.api.makeRequest(app.remote2.ApiUrlsHolder.projectedGeneration, "GET_PROJECTED_GENERATION",
                requestParams(start.time, end.time))
            else -> overviewViewModel.loadProjectedElectric(from, to, meter)
        }
    }

    /** Net usage (consumption less generation) of the range, once per range. */
    fun requestNetUsage() {
        val range = getDateRange() ?: return
        if (netUsageRange == range) {
            dismissLoading()
            updateChart()
            return
        }
        netUsageRange = range
        overviewViewModel.api.makeRequest(app.remote2.ApiUrlsHolder.netUsage, "GET_NET_USAGE", requestParams(range.first, range.second))
    }

    /** The range the demand figures are matched to (first to last chart item). */
    fun updateDateRange(items: List<UsageChartItem>) {
        val first = items.firstOrNull() ?: return
        val last = items.last()
        val pattern = if (usageFilter.filterSelection.periodCode == "M") "yyyy-MM-dd" else "yyyy-MM-dd'T'HH:mm:ss"
        demandRange = Pair(AppUtils.parseDate(first.date, pattern) ?: Date(), AppUtils.parseDate(last.date, pattern) ?: Date())
    }

    /** The demand of the range, once per range; when it is in, the chart is drawn. */
    fun requestDemandData() {
        val range = demandRange ?: getDateRange() ?: return
        if (requestedDemandRange == range) {
            dismissLoading()
            updateChart()
            return
        }
        requestedDemandRange = range
        val url = if (selectedUtilityType == 2) app.remote2.ApiUrlsHolder.demandWater else app.remote2.ApiUrlsHolder.demandElectric
        val tag = if (selectedUtilityType == 2) "GET_DEMAND_WATER" else "GET_DEMAND_ELECTRIC"
        overviewViewModel.api.makeRequest(url, tag, requestParams(range.first, range.second))
    }

    /** The monthly load factor (solar AMI accounts); the request is sent once per pending step. */
    fun requestLoadFactor() {
        pendingRequest = false
        val calendar = Calendar.getInstance()
        val endDate = calendar.time
        calendar.add(Calendar.MONTH, -11)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val params = requestParams(calendar.time, endDate)
        params["uom"] = "kWh"
        params["periodicity"] = "MO"
        overviewViewModel.api.makeRequest(usagerepository.UsageApi.monthlyLoadFactorUrl, "GET_MONTHLY_LOAD_FACTOR_DATA_ELECTRIC", params)
    }

    /** After the projection: the weather of day and hour charts when asked for, else the chart. */
    fun continueLoading() {
        val selection = usageFilter.filterSelection
        val range = getDateRange()
        if (selection.weather && range != null && (selection.periodCode == "D" || selection.periodCode == "H")) {
            val params = requestParams(range.first, range.second)
            params["weatherType"] = selection.periodCode
            overviewViewModel.api.makeRequest(app.remote2.ApiUrlsHolder.weather, "GET_WEATHER_DATA", params)
        }
        dismissLoading()
        updateChart()
    }

    private fun requestParams(from: Date, to: Date): HashMap<String, Any?> {
        val selection = usageFilter.filterSelection
        val params = HashMap<String, Any?>()
        params["accountNumber"] = SessionManager.getSelectedAccountNumber()
        selectedMeter?.meterNumber?.takeIf { it.isNotEmpty() }?.let { params["meterNumber"] = it }
        val pattern = if (selection.periodCode == "M" || selection.periodCode == "B") "yyyy-MM-dd" else "yyyy-MM-dd'T'HH:mm:ss"
        params["from"] = formatDate(from, pattern, false)
        params["to"] = formatDate(to, pattern, false)
        params["periodicity"] = selection.periodCode
        params["uom"] = selection.unitCode
        return params
    }

    /** Shows usage rows directly (no projection step). */
    fun setUsageList(records: ArrayList<UsageRecord>) {
        rawUsageData = records
        groupUsageByPeriod(this, records)
        updateChart()
    }

    /** Drops the loaded usage and loads it again for the current filter. */
    fun resetUsage() {
        usageDataSet = UsageChartData()
        rawUsageData = ArrayList()
        graphValues.clear()
        summary = null
        updateHeader()
        loadUsageData()
    }

    suspend fun refresh() {
        loadUsageData()
    }

    fun dismissLoading() = dismissDialog()

    /** The weather icons of the items' readings are loaded (WeatherRefreshAction): the chart's values are taken again. */
    fun onWeatherLoaded() {
        graphValues.clear()
        graphValues.addAll(usageDataSet.items.map { it.reading })
    }

    /** Redraws the chart, its legend and the projection from the current items. */
    fun updateChart() {
        val b = binding ?: return
        usageDataSet.entries = ArrayList(buildBarData())
        val chart = b.chartPrimary
        if (usageDataSet.entries.isEmpty()) {
            chart.b()
            b.tvNoUsageData.visibility = View.VISIBLE
            b.tvNoUsageData.text = getString(R.string.usage_no_data)
            b.legendLayout.removeAllViews()
            return
        }
        b.tvNoUsageData.visibility = View.GONE
        drawChart(chart)
        updateAlertVisibility()
    }

    private fun drawChart(chart: CombinedChart) {
        val entries = usageDataSet.entries
        val provider = EntryKeyFormatter(this, 0)
        val groups = LinkedHashMap<String, ChartData>()
        for (entry in entries) groups.getOrPut(provider.groupKey(entry)) { ChartData(ArrayList()) }.addEntry(entry)
        val holder = ChartDataHolder(ArrayList(groups.values))
        val barData = t2.a_2()
        if (holder.groups.size > 1 && usageFilter.filterSelection.durationValue) {
            GroupedBarDataBuilder(requireContext().applicationContext, holder, provider).apply {
                xAxisFormatter = createAxisFormatter(holder)
                drawValues = false
            }.generateData(barData)
        } else {
            ScmBarChartBuilder(requireContext().applicationContext, holder, provider).apply {
                valueFormatter = createAxisFormatter(holder)
                drawValues = false
                setValues(graphValues)
                hasValues = graphValues.any { it?.iconBitmap != null }
            }.generateData(barData)
        }
        val combined = t2.i()
        combined.j(barData)
        val config = getChartConfig(usageFilter, false)
        CombinedChartConfigurator(chart).apply {
            data = combined
            setGridLinesEnabled(false)
            setAxesEnabled(true, true, false)
            xAxisValueFormatter = createAxisFormatter(holder)
            leftAxisValueFormatter = valueFormatter.value
            marker = createMarker(usageDataSet, chart)
            scaleX = config.first
            scaleY = config.second
            xAxisLabelCount = config.third.toFloat()
        }.applyConfig()
        chart.contentDescription = entries.joinToString(". ") { (it as? UsageBarData)?.primaryLabel + " " + it.value }
        chart.invalidate()
    }

    /** The bars of the chart: one per period, and the year-earlier bar beside it when compared. */
    override fun buildBarData(): List<ChartEntry> {
        val selection = usageFilter.filterSelection
        val list = ArrayList<ChartEntry>()
        for (item in usageDataSet.items) {
            if (item.date.isEmpty() && item.season == Season.NONE) continue
            val label = labelOf(item)
            list.add(UsageBarData(item, selectedMeter?.accountNumber, label, AppUtils.formatDecimal(item.usage, true), 0, selection.periodCode,
                item.usage, "Consumed"))
            if (selection.isCompareEnabled) {
                list.add(UsageBarData(item, selectedMeter?.accountNumber, label, AppUtils.formatDecimal(item.secondaryUsage, true), 0, selection.periodCode,
                    item.secondaryUsage, "Previous").also { it.isSelectedDuration = true })
            }
        }
        return list
    }

    /** The generation line (one point a period) drawn over the bars when generation is shown. */
    fun buildSummaryRows(): List<ChartEntry> =
        usageDataSet.items.map { UsageRateData(it, labelOf(it), it.year, "#d45b5b") }

    private fun labelOf(item: UsageChartItem): String = when (usageFilter.filterSelection.periodCode) {
        "S" -> item.season.name.lowercase().replaceFirstChar { it.uppercase() }
        "D" -> AppUtils.reformatDate(item.date, "yyyy-MM-dd'T'HH:mm:ss", "EEE,d")
        "H", "MI" -> AppUtils.reformatDate(item.date, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm")
        else -> item.month
    }

    /** The x-axis and bar label formatter of a chart of holder. */
    fun createAxisFormatter(holder: ChartDataHolder): UsageLabelFormatter =
        UsageLabelFormatter(1).apply {
            chartData = holder
            filterData = usageFilter
        }

    /** The marker of the chart: the bar breakdown with weather and generation. */
    fun createMarker(usageData: UsageChartData, chart: CombinedChart): MarkerLayout =
        MarkerLayout(chart.context, R.layout.marker_view_usage, chart,
            UsageBarMarkerView(this, isGenerationEnabled(), usageData.items.isNotEmpty() && usageFilter.filterSelection.isCompareEnabled,
                unitLabel(), usageData))

    /**
     * The zoom of the chart: the number of bars in view (12 on the phone, 24 in landscape), the y
     * scale and the number of x labels.
     */
    fun getChartConfig(settings: UsageFilterHolder, landscape: Boolean): Triple<Float, Float, Int> {
        val shown = if (landscape) 24 else 12
        val count = usageDataSet.items.size.coerceAtLeast(1)
        return Triple(shown.toFloat(), 1f, minOf(count, shown))
    }

    override fun isGenerationEnabled(): Boolean = isSolarAccount && usageFilter.filterSelection.netUsage

    fun getUsageSettings(): UsageFilterHolder = usageFilter
    fun getUsageFilter(): UsageFilterHolder = usageFilter
    fun updateLoadFactor(): UsageFilterHolder = usageFilter
    fun getUsageConfig(): UsageFilterHolder = usageFilter
    override fun chartConfig(): UsageFilterHolder = usageFilter
    override fun requireHostContext(): Context = requireContext()
    override fun hasData(): Boolean = usageDataSet.items.any { it.isUsageAvailable }
    override fun resolveLabel(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    fun getUtilityTypeIndex(): Int = selectedUtilityType
    fun getSelectedMeter(): UsageMeterData? = selectedMeter
    fun getMeterListForType(): List<UsageMeterData> = meterListForType
    fun getModuleHost(): ModuleHost? = parentFragment as? ModuleHost ?: activity as? ModuleHost
    fun resolveStrings(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)
    fun getCombinedString(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    /** The unit the values are in: the currency symbol, or the consumption unit of the utility. */
    fun unitLabel(): String = when (usageFilter.filterSelection.unitCode) {
        "D" -> app.util.CurrencyUtils.currencySymbol()
        "G" -> "Gal"
        "C" -> if (selectedUtilityType == 3) "Therms" else "CCF"
        else -> "kWh"
    }

    private fun axisText(value: Float): String {
        val unit = unitLabel()
        return if (unit == app.util.CurrencyUtils.currencySymbol()) unit + value.toInt() else value.toInt().toString() + " " + unit
    }

    /** Logs a usage event, "{UtilityType}" filled in. */
    fun showTitle(action: String, value: Int, label: String) {
        val type = UtilityTabItem(selectedUtilityType).getTitle()
        logAnalyticsEvent("Usage", "Usage Overview", action.replace("{UtilityType}", type),
            label.replace("{UtilityType}", type), SessionManager.generateSessionId(), value)
    }

    fun closeMenu() {
        popupWindow?.dismiss()
        popupWindow = null
        dismissLoading()
    }

    private fun export(isCsv: Boolean) {
        val range = getDateRange() ?: return
        showProgress()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { ExportUsageDataLambda(this@UsageOverviewFragment, isCsv, range).invoke(this) }
    }

    private fun utilityTypeOf(meter: UsageMeterData): Int = when (meter.meterType) {
        app.usage.MeterType2.WATER -> 2
        app.usage.MeterType2.GAS -> 3
        app.usage.MeterType2.SOLAR -> 4
        else -> 1
    }

    companion object {
        private fun setStartOfDay(cal: Calendar) {
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
        }

        /** The periodicity code the usage service takes for a period code. */
        @JvmStatic
        fun getPeriodCode(periodicity: String): String = when (periodicity) {
            "MI" -> "15MIN"
            "H" -> "HR"
            "D" -> "DA"
            "B" -> "BC"
            "S" -> "SE"
            else -> "MO"
        }

        /** The key of the period a row falls in, as the chart items are keyed. */
        private fun periodKey(code: String, date: Date): String = when (code) {
            "H" -> formatDate(date, "yyyy-MM-dd'T'HH:00:00", false)
            "MI" -> {
                val cal = Calendar.getInstance().apply { time = date }
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / 15 * 15)
                formatDate(cal.time, "yyyy-MM-dd'T'HH:mm:00", false)
            }
            "D" -> formatDate(date, "yyyy-MM-dd'T'00:00:00", false)
            "M" -> formatDate(date, "yyyy-MM-01", false)
            else -> formatDate(date, "yyyy-MM-01'T'00:00:00", false)
        }

        /** The key of the chart item a row goes to: its season, else the period of its start (billing periods) or end. */
        private fun rowKey(code: String, record: UsageRecord, start: Date, end: Date): String =
            if (code == "S") record.season.name else periodKey(code, if (code == "B") start else end)

        /**
         * Sums the usage rows into one chart item a period of the selected period code (cost
         * with unit "D", else consumption); with the comparison on, rows of the year before go to
         * the item a year later as its secondary usage. The gaps of the range are then filled
         * (UsageChartLoader) and the items handed back to the screen.
         */
        @JvmStatic
        fun groupUsageByPeriod(fragment: UsageOverviewFragment, records: List<UsageRecord>) {
            val selection = fragment.usageFilter.filterSelection
            val range = fragment.getDateRange() ?: return
            val code = selection.periodCode
            val items = LinkedHashMap<String, UsageChartItem>()
            val color = when (fragment.selectedUtilityType) {
                2 -> "#5991ff"
                3 -> "#ff8000"
                4 -> "#FFC700"
                else -> "#295fcc"
            }
            for (record in records) {
                val value = if (selection.unitCode == "D") record.amount else record.consumptionValue
                val previousYear = record.endDate.before(range.first)
                val date = if (previousYear) Calendar.getInstance().apply { time = record.endDate; add(Calendar.YEAR, 1) }.time else record.endDate
                val start = if (previousYear) Calendar.getInstance().apply { time = record.startDate; add(Calendar.YEAR, 1) }.time else record.startDate
                val key = rowKey(code, record, start, date)
                val item = items.getOrPut(key) {
                    UsageChartItem().apply {
                        this.date = if (code == "S") "" else key
                        season = record.season
                        startDate = formatDate(record.startDate, "yyyy-MM-dd'T'HH:mm:ss", false)
                        endDate = formatDate(record.endDate, "yyyy-MM-dd'T'HH:mm:ss", false)
                        month = formatDate(date, "MMM", false)
                        year = formatDate(date, "yyyy", false)
                        this.color = color
                        secondaryColor = "#CAE992"
                        meterNumber = fragment.selectedMeter?.meterNumber.orEmpty()
                        periodLabel = record.days.toString()
                    }
                }
                if (previousYear) {
                    item.secondaryUsage += value
                    item.isSecondaryAvailable = true
                } else {
                    item.usage += value
                    item.isUsageAvailable = true
                    item.generatedValue += record.generationValue
                }
            }
            val output = ArrayList(items.values)
            val callback = UsageFragmentCallback(fragment, 0)
            val loader = UsageChartLoader(fragment.usageFilter, output, { list ->
                callback(list)
                fragment.updateChart()
            }, fragment.overviewViewModel, range)
            val scope = (fragment.viewLifecycleOwnerLiveData.value ?: return).lifecycleScope
            fragment.usageLoadJob?.cancel()
            fragment.usageLoadJob = scope.launch { loader.load(this) }
        }

        /** Puts the generation (or net usage) of each period on its item. */
        @JvmStatic
        fun computeMaxValues(fragment: UsageOverviewFragment, records: List<UsageRecord>) {
            val code = fragment.usageFilter.filterSelection.periodCode
            val byKey = records.groupBy { rowKey(code, it, it.startDate, it.endDate) }
            for (item in fragment.usageDataSet.items) {
                val rows = byKey[if (code == "S") item.season.name else item.date] ?: continue
                item.generatedValue = rows.sumOf { it.generationValue }
                item.peakValue = rows.maxOfOrNull { it.consumptionValue } ?: 0.0
                item.isSecondaryAvailable = true
            }
            fragment.hasNonZeroUsage = fragment.usageDataSet.items.any { abs(it.generatedValue) > 0.0 }
        }

        /** Shows the usage so far, the projection and this year's highest and average of the period: each consumption in its unit, with its cost. */
        @JvmStatic
        fun applyUsageSummary(fragment: UsageOverviewFragment, summary: BudgetBilling) {
            fragment.summary = summary
            val b = fragment.binding ?: return
            val unit = if (fragment.usageFilter.filterSelection.unitCode != "D") fragment.unitLabel()
                else when (fragment.selectedUtilityType) { 2 -> "Gal"; 3 -> "Therms"; else -> "kWh" }
            fun text(value: Double, amount: Double): String {
                val usage = if (value.isNaN()) "-" else AppUtils.formatDecimal(value, true) + " " + unit
                return if (amount.isNaN()) usage else usage + " (" + app.util.CurrencyUtils.currencySymbol() + AppUtils.formatDecimal(amount, false) + ")"
            }
            b.tvUsageSoFar.text = fragment.getString(R.string.usage_so_far, text(summary.projectionOfThisMonthkWh, summary.projectionOfThisMonthAmount))
            b.tvProjectedUsage.text = fragment.getString(R.string.usage_projected, text(summary.projectedKwh, summary.projectedBillAmount))
            b.tvHighestUsage.text = fragment.getString(R.string.usage_highest_this_year, text(summary.highestkWhThisYear, summary.highestKwhAmountThisYear))
            b.tvAverageUsage.text = fragment.getString(R.string.usage_average_this_year, text(summary.averagekWhThisYear, summary.avgKwhAmountThisYear))
        }
    }
}
