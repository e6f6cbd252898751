package com.pelnelio.scm.module.outage.model

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Serializable wrapper for current and planned outage lists; the OutageData elements themselves
 * are Parcelable.
 */
class OutageDataResponse : Serializable {
    var currentOutageList: ArrayList<OutageData> = ArrayList()
    var plannedOutageList: ArrayList<OutageData> = ArrayList()
    var lastUpdatedDate: String = ""

    fun isNullOrEmpty(): Boolean = currentOutageList.isEmpty() && plannedOutageList.isEmpty()

    fun getTotalActiveCount(): Int = currentOutageList.count { !hasEnded(it, Date()) }

    /** Current outages restored (end time passed) within the last seven days. */
    fun getTotalPastSevenDaysCount(): Int {
        val now = Date()
        val weekAgo = Date(now.time - 7 * 24 * 60 * 60 * 1000L)
        return currentOutageList.count { hasEnded(it, now) && !hasEnded(it, weekAgo) }
    }

    fun getTotalUpcomingCount(): Int = plannedOutageList.size

    /** Whether the outage's end time ("MM/dd/yyyy hh:mm:ss a", as the server sends it) is before [date]. */
    private fun hasEnded(outage: OutageData, date: Date): Boolean = try {
        SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(outage.endTime)?.before(date) ?: false
    } catch (e: Exception) {
        false
    }
}
