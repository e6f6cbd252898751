package app.usage

import java.util.Date

/**
 * The selection of a usage chart: utility type ([config]), unit, period, date or date range,
 * comparison and overlays. The overview and compare screens read it under their own names (the
 * aliases below).
 */
class UsageRequest(val config: Int = 1) {
    var startDate: Date? = null
    var endDate: Date? = null
    /** "D" dollars, "kWh"/"W"/"C" consumption, "G" gallons or carbon. */
    var unitCode: String = "kWh"
    /** "1" all, "2" me (last year), "3" zip-code neighbours, "4" utility neighbours. */
    var compareCode: String = "2"
    /** "MI" 15 minutes, "H" hour, "D" day, "M" month, "B" billing period, "S" season. */
    var periodCode: String = "M"
    var netUsage: Boolean = false
    var weather: Boolean = false
    var showDemand: Boolean = false
    /** Whether the period is compared with the previous one (two series). */
    var isCompareEnabled: Boolean = false
    /** The day the chart shows (day, hour and minute periods) or ends at. */
    var date: Date? = null

    val utilityType: Int get() = config

    /** The period code (see periodCode). */
    val code: String get() = periodCode

    var unitType: String
        get() = unitCode
        set(value) { unitCode = value }
    var periodType: String
        get() = periodCode
        set(value) { periodCode = value }
    var chartInterval: String
        get() = periodCode
        set(value) { periodCode = value }
    val fuelType: String get() = periodCode
    val granularity: String get() = periodCode
    val secondaryLabel: String get() = periodCode
    var weatherOverlay: Boolean
        get() = weather
        set(value) { weather = value }
    val showReadings: Boolean get() = weather
    var showNetUsage: Boolean
        get() = netUsage
        set(value) { netUsage = value }
    var selectedDate: Date?
        get() = date
        set(value) { date = value }
    val durationValue: Boolean get() = isCompareEnabled
    val singleDataSet: Boolean get() = !isCompareEnabled

    /** The comparison (compare code) under the compare sheet's name. */
    var interval: String
        get() = compareCode
        set(value) { compareCode = value }
    var unit: String
        get() = unitCode
        set(value) { unitCode = value }

    fun getPeriodicity(): String = periodCode
    fun isNetUsage(): Boolean = netUsage
    fun isWeatherOverlay(): Boolean = weather

    // The names of the filter sheet's copy of the selection (TaskRunnable kind 19).
    val mode: Int get() = config
    var fromDate: Date?
        get() = startDate
        set(value) { startDate = value }
    var toDate: Date?
        get() = endDate
        set(value) { endDate = value }
    var fromTime: Date?
        get() = date
        set(value) { date = value }
    var toTime: Date?
        get() = endDate
        set(value) { endDate = value }
}
