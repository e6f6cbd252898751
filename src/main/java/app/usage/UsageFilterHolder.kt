/*
 * Keeps the usage screen's filter state: which periods and display parts are offered, the loaded
 * meters, and the single UsageRequest describing the current selection. setPeriod derives the
 * chart interval from the utility type, lets UsageFilterDefaults adjust the flags, and turns
 * comparison off unless the change is dirty. Several getters return that same request object, and
 * the date, compare, weather and code properties write straight through to it or to meterData. A
 * change made through any of these names is therefore seen through all of them.
 */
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
    /**
     * Renames the JVM getter to selection so it does not clash with the explicit
     * getFilterSelection() below.
     */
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
        // Only types 2 and 3 map to their own unit. Type 1, type 4 or any other value gives 1, so
        // periodType 4 yields unit 1.
        2 -> 2
        3 -> 3
        else -> 1
    }

    /**
     * The interval uses showBillingPeriod as it stands before UsageFilterDefaults runs.
     * setPeriod(4, false) gives "D" with compare off, while setPeriod(2, true) gives "B" when
     * showBillingPeriod is set and "M" otherwise, and keeps compare as it was.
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
        if (!isDirty) {
            filterSelection.isCompareEnabled = false
        }
    }

    // The same state under the names of the filter sheet's working copy (TaskRunnable kind 19
    // copies it field by field): the selection, the meter's number and account, the selected
    // range, comparison and weather live where the holder keeps them; the rest is kept here.
    var selection: UsageRequest
        get() = filterSelection
        set(value) { filterSelection = value }
    var usageType: Int = 0
    var unitType: Int = 0
    /**
     * A null value is ignored. With no meterData, both setters do nothing and both getters return
     * null.
     */
    var meterNumber: String?
        get() = meterData?.meterNumber
        set(value) { if (value != null) meterData?.meterNumber = value }
    var accountNumber: String?
        get() = meterData?.accountNumber
        set(value) { if (value != null) meterData?.accountNumber = value }
    var startDate: java.util.Date?
        get() = filterSelection.startDate
        set(value) { filterSelection.startDate = value }
    var endDate: java.util.Date?
        get() = filterSelection.endDate
        set(value) { filterSelection.endDate = value }
    /**
     * These are kept only on the holder; unlike startDate and endDate, they are not written to
     * filterSelection.
     */
    var compareStartDate: java.util.Date? = null
    var compareEndDate: java.util.Date? = null
    var compareMode: Boolean
        get() = filterSelection.isCompareEnabled
        set(value) { filterSelection.isCompareEnabled = value }
    var weatherMode: Boolean
        get() = filterSelection.weather
        set(value) { filterSelection.weather = value }
    var displayMode: Boolean
        get() = showChart
        set(value) { showChart = value }
    var chartType: String
        get() = filterSelection.periodCode
        set(value) { filterSelection.periodCode = value }
    var rateType: String
        get() = filterSelection.unitCode
        set(value) { filterSelection.unitCode = value }
    var serviceType: Int = 0
    var selectedTab: Int = 0
    /**
     * The four selected* properties edit one Calendar field of filterSelection.date. selectedMonth
     * is zero-based, as in Calendar, so January is 0.
     */
    var selectedYear: Int
        get() = datePart(java.util.Calendar.YEAR)
        set(value) = setDatePart(java.util.Calendar.YEAR, value)
    var selectedMonth: Int
        get() = datePart(java.util.Calendar.MONTH)
        set(value) = setDatePart(java.util.Calendar.MONTH, value)
    var selectedDay: Int
        get() = datePart(java.util.Calendar.DAY_OF_MONTH)
        set(value) = setDatePart(java.util.Calendar.DAY_OF_MONTH, value)
    var selectedHour: Int
        get() = datePart(java.util.Calendar.HOUR_OF_DAY)
        set(value) = setDatePart(java.util.Calendar.HOUR_OF_DAY, value)

    /** A field of the selection's day (now when none is chosen). */
    private fun datePart(field: Int): Int =
        java.util.Calendar.getInstance().apply { filterSelection.date?.let { time = it } }.get(field)

    /**
     * With no date chosen, the calendar starts at the current time, so setting one field fills
     * every other field from now before storing.
     */
    private fun setDatePart(field: Int, value: Int) {
        val calendar = java.util.Calendar.getInstance().apply { filterSelection.date?.let { time = it } }
        // The default lenient Calendar rolls overflow forward: day 31 set on a 30-day month stores
        // the first of the next month.
        calendar.set(field, value)
        filterSelection.date = calendar.time
    }
}
