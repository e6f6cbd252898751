package app.usage

import app.util.DateUtils
import usage.Season
import java.util.Date

/**
 * One usage reading row of a meter (com.bumptech.glide.c_2.parseMeterReading fills it): its
 * period, consumption, cost and generation. Also the rows of demand and net-usage replies.
 */
class UsageRecord {
    var readingFrom: String = ""
    var readingTo: String = ""
    var readDate: Date = Date()
    var endDate: Date = Date()
    var startDate: Date = Date()
    var consumption: String = ""
    var tierTou: String = ""
    var readDateText: String = ""
    var season: Season = Season.NONE
    var generation: String = ""
    var usageAttribute1: String = ""
    var days: Int = -1
    var amount: Double = 0.0

    /** The month the reading ends in, "yyyyMM". */
    val billingMonth: String get() = DateUtils.formatDate(endDate, "yyyyMM", false)

    /** The consumption, whole units. */
    val usage: Int get() = consumptionValue.toInt()

    val consumptionValue: Double get() = consumption.toDoubleOrNull() ?: 0.0

    val generationValue: Double get() = generation.toDoubleOrNull() ?: 0.0

    /** The end of the reading period as the server sent it. */
    val date: String get() = readingTo

    /** The interval the reading covers (its read date as sent). */
    val intervalDate: String get() = readDateText

    /** The consumption as sent. */
    val quantity: String get() = consumption
}
