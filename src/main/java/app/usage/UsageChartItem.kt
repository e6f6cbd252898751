package app.usage

import usage.Season

/**
 * One period (hour, day, month, billing period or season) of the usage chart: its usage, the
 * secondary series (generation or demand), its weather and how it is drawn. A period without a
 * reading is a placeholder with only its date.
 */
class UsageChartItem {
    /** Start of the period, "yyyy-MM-dd'T'HH:mm:ss" ("yyyy-MM-dd" for months). */
    var date: String = ""
    var startDate: String = ""
    var endDate: String = ""
    var month: String = ""
    var year: String = ""
    var season: Season = Season.NONE
    var color: String = ""
    var secondaryColor: String = ""
    var usage: Double = 0.0
    var secondaryUsage: Double = 0.0
    var isUsageAvailable: Boolean = false
    var isSecondaryAvailable: Boolean = false
    var generatedValue: Double = 0.0
    var meterNumber: String = ""
    var periodLabel: String = ""
    var reading: MeterReading? = null
    /** The demand or net-usage value summed into the period, once matched. */
    var usageValue: Double? = null
    var isMatched: Boolean = false
    var isVisible: Boolean = true
    var isHighlighted: Boolean = false
    /** The highest demand of the period. */
    var peakValue: Double = 0.0

    val primaryColor: String get() = color
    val startTime: String get() = startDate
    val endTime: String get() = endDate

    /** The usage as text, empty without a reading. */
    val value: String get() = if (isUsageAvailable) usage.toString() else ""
}
