package app.usage

import com.pelnelio.scm.module.usage.model.UsageMeterData

/**
 * Usage filter options and the current filter selection.
 */
class UsageFilterHolder {

    /** The utility type the options are for (1 electric, 2 water, 3 gas, 4 generation). */
    var periodType = 2
    var showSummary = true
    var showMeter = false
    var isItemsLoaded = false
    var isMeterLoaded = false
    @get:JvmName("selection")
    var filterSelection: UsageRequest = UsageRequest()
    var meterData: UsageMeterData? = null
    var items = ArrayList<UsageMeterData>()
    var showUsage = false
    /** Whether the selected meter is an AMI (interval) meter. */
    var isDirty = false
    var isLoaded = false

    var showHourly = false
    var showCustom = false
    var showBillingPeriod = true
    var showYearly = false
    var showMonthly = false
    var showWeekly = false
    var showDaily = false
    var isCompared = false

    var showTable = true
    var showChart = true
    var showLabels = true

    var showMinute = false
    var showSeasonal = false
    var showNetUsage = false
    var showUnitType1 = true
    var showUnitType2 = true
    var showUnitType3 = false

    var showMonth: Boolean
        get() = showMonthly
        set(value) { showMonthly = value }
    var showDay: Boolean
        get() = showDaily
        set(value) { showDaily = value }
    var showHour: Boolean
        get() = showHourly
        set(value) { showHourly = value }
    val flagOne: Boolean get() = isDirty
    val flagTwo: Boolean get() = showNetUsage

    fun getFilterSelection(): UsageRequest = filterSelection

    /** The selection the chart is drawn for. */
    fun currentFilter(): UsageRequest = filterSelection

    fun current(): UsageRequest = filterSelection

    fun getChartConfig(): UsageRequest = filterSelection

    /** The unit shown: 1 kWh, 2 gallons, 3 cubic feet. */
    fun getUnit(): Int = when (periodType) {
        2 -> 2
        3 -> 3
        else -> 1
    }

    /**
     * filterSelection must be set before calling. Period 2 picks billing ("B") or monthly
     * depending on showBillingPeriod, 4 picks daily, and any other value falls back to monthly.
     */
    fun setPeriod(period: Int, isDirty: Boolean) {
        periodType = period
        this.isDirty = isDirty

        when (period) {
            2 -> if (showBillingPeriod) filterSelection.chartInterval = "B"
            else filterSelection.chartInterval = "M"
            4 -> filterSelection.chartInterval = "D"
            else -> filterSelection.chartInterval = "M"
        }

        UsageFilterDefaults.applyPeriodOptions(period, isDirty, this)
        // A change that is not dirty always turns comparison off.
        if (!isDirty) {
            filterSelection.isCompareEnabled = false
        }
    }
}
