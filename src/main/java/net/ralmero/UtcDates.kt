package net.ralmero

import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Date formats on UTC (ApiConfig.formatDate: a date picker's day, which is held as UTC midnight). */
object UtcDates {
    /** The locale's best pattern for [skeleton] (e.g. "yMMMd"), on UTC. */
    @JvmStatic
    fun getAndroidFormat(skeleton: String, locale: Locale): java.text.DateFormat {
        val format = SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, skeleton), locale)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format
    }
}
