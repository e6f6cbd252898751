package app.usage

import android.graphics.Bitmap

/**
 * The weather of one day or hour of a usage chart (CommonUtils.parseWeather fills it), with its
 * icon once ReadingsLoader has loaded it.
 */
class MeterReading {
    var weatherDate: String = ""
    var highTemp: String = ""
    var lowTemp: String = ""
    var icon: String = ""
    var iconUrl: String = ""
    var humidity: String = ""
    var hourly: String = ""
    var windSpeed: String = ""
    var chancePercent: String = ""
    var iconBitmap: Bitmap? = null

    /** The day, "MM/dd/yyyy". */
    val date: String get() = weatherDate.substringBefore(' ')

    /** The hour for hourly weather ("hh:mm aa"), else empty. */
    val time: String get() = hourly

    val label: String get() = weatherDate
    val temperature: String get() = highTemp
    val weatherSummary: String get() = icon
    val weatherIcon: Bitmap? get() = iconBitmap
}
