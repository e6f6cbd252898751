package app.util

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import calendar.DateRange
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.ceil

/** Zeroes out the time-of-day fields on [cal] (hour, minute, second, ms). */
fun clearTime(cal: Calendar) {
    // Only the time fields are zeroed; the date and time zone stay as they were, so the result is
    // local midnight of the same day.
    cal[Calendar.HOUR_OF_DAY] = 0
    cal[Calendar.MINUTE] = 0
    cal[Calendar.SECOND] = 0
    cal[Calendar.MILLISECOND] = 0
}

/**
 * Formats [date] using [format], optionally in the UTC time zone.
 */
fun formatDate(date: Date, format: String?, isUTC: Boolean): String {
    @SuppressLint("SimpleDateFormat")
    val df = SimpleDateFormat(format, Locale.getDefault())
    // Without this the pattern is read in the device time zone, so the same instant can print as a
    // different day.
    if (isUTC) df.timeZone = TimeZone.getTimeZone("UTC")
    return df.format(date)
}

/**
 * Re-formats [dateStr] from [inputFormat] to [requiredFormat]. Empty input yields "NA";
 * if parsing fails the string is returned unchanged.
 */
fun reformatDate(
    dateStr: String, inputFormat: String?, requiredFormat: String, useUTC: Boolean
): String {
    var formattedDate = dateStr
    // Checked before parsing so that empty input reports "NA" rather than coming back unchanged as
    // an empty string.
    if (AppUtils.isEmptyString(dateStr)) {
        return "NA"
    }
    try {
        @SuppressLint("SimpleDateFormat")
        var df = SimpleDateFormat(inputFormat, Locale.getDefault())
        // UTC applies only to parsing; the second formatter below uses the device zone, so the
        // output is shifted into local time.
        if (useUTC) df.timeZone = TimeZone.getTimeZone("UTC")
        var newDate = df.parse(dateStr)
        df = SimpleDateFormat(requiredFormat, Locale.getDefault())
        // Any failure here, including a null parse result, leaves formattedDate as the original
        // input.
        formattedDate = df.format(newDate!!)
    } catch (e: Exception) {
        // ignore issue
    }
    return formattedDate
}

/**
 * Parses [dateString] with [inputFormat]. A null/empty format falls back to the
 * "MMMM dd, yyyy" layout. Returns the current date when parsing fails.
 */
fun parseDate(dateString: String, inputFormat: String?): Date {
    return try {
        @SuppressLint("SimpleDateFormat")
        val df = if (AppUtils.isNotEmptyString(inputFormat)) SimpleDateFormat(
            inputFormat, Locale.ENGLISH
        )
        else SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH)
        // Parse failure and a null result both yield "now", so callers can't tell bad input from
        // today's date.
        df.parse(dateString) ?: Date()
    } catch (e: Exception) {
        Date()
    }
}

/**
 * Best-effort parse of [dateString]: tries [inputFormat] first, then each of the known
 * [formats]. Returns null when none of them parses.
 */
fun parseWithAnyFormat(dateString: String, inputFormat: SimpleDateFormat?): Date? {
    val allFormats = ArrayList<SimpleDateFormat>()
    if (inputFormat != null) {
        allFormats.add(inputFormat)
    }
    // A caller-supplied format is tried ahead of the fixed list, so it wins when several patterns
    // could match.
    allFormats.addAll(formats)
    for (format in allFormats) {
        try {
            val date = format.parse(dateString)
            // The first format that parses wins; lenient parsing can accept an earlier pattern for
            // input meant for a later one.
            return Date(date.time)
        } catch (e: ParseException) {
            // try the next format
        }
    }
    return null
}

/**
 * Normalizes [dateString] into the [FormDataUtils.getLongDatePattern] format.
 * Empty or all-zero dates are returned unchanged.
 */
fun normalizeDate(dateString: String, dateFormat: String?): String {
    // Stripping every '0' treats strings such as "0000-00-00" or "00/00/0000" as empty, so
    // placeholder dates pass through untouched.
    if (AppUtils.isEmptyString(
            dateString.replace("0", "")
        )
    ) {
        return dateString
    }
    return reformatDate(
        dateString, dateFormat, FormDataUtils.getLongDatePattern(), false
    )
}

/** Formats a year/month pair using [destFormat]. */
fun formatMonthYear(year: Int, monthValue: Int, destFormat: String): String {
    val cal = Calendar.getInstance(Locale.getDefault())
    // clear() resets day and time to their minimums, so the result is the start of the month, not
    // today's day of the month.
    cal.clear()
    cal[Calendar.YEAR] = year
    // monthValue is zero-based as in Calendar (0 = January).
    cal[Calendar.MONTH] = monthValue
    @SuppressLint("SimpleDateFormat")
    val sdf = SimpleDateFormat(destFormat, Locale.ENGLISH)
    return sdf.format(cal.time)
}

/**
 * Returns the current time as "MM/dd/yyyy HH:mm:ss" (24-hour) in the UTC time zone.
 */
fun currentUtcTimestamp(): String {
    val formatter: DateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault())
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    return formatter.format(Date())
}

/** Returns the current time formatted with [format] (US locale) in the UTC time zone. */
fun formatNowUtc(format: String?): String {
    val now = Date()
    val formatter: DateFormat = SimpleDateFormat(format, Locale.US)
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    return formatter.format(now)
}

/** "Now" as an ISO-8601 local timestamp (yyyy-MM-dd'T'HH:mm:ss.SSS). */
fun isoTimestampNow(): String {
    @SuppressLint("SimpleDateFormat")
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
    return sdf.format(Date())
}

/** Returns January 1, 1900. */
fun minDate(): Date {
    // Only day, month and year are set; the time of day is whatever the current time is, not
    // midnight.
    val min = Calendar.getInstance(Locale.getDefault())
    min[Calendar.DAY_OF_MONTH] = 1
    min[Calendar.MONTH] = Calendar.JANUARY
    min[Calendar.YEAR] = 1900
    return min.time
}

/** Number of whole years from [from] to [to]. */
fun yearsBetween(from: Date, to: Date): Int {
    val start = Calendar.getInstance(Locale.getDefault())
    start.time = from
    val end = Calendar.getInstance(Locale.getDefault())
    end.time = to
    val years = end[Calendar.YEAR] - start[Calendar.YEAR]
    // One year less when the end date hasn't reached the start's month and day yet
    return if (start[Calendar.MONTH] > end[Calendar.MONTH] ||
        start[Calendar.MONTH] == end[Calendar.MONTH] && start[Calendar.DAY_OF_MONTH] > end[Calendar.DAY_OF_MONTH]
    ) years - 1 else years
}

/** True when the day of the year of [date] comes after today's day of the year. */
fun isNextYear(date: Date): Boolean {
    val cal = Calendar.getInstance()
    cal.time = date
    // Only day-of-year is compared and the year is ignored, so a date earlier in a later year
    // returns false.
    return Calendar.getInstance()[Calendar.DAY_OF_YEAR] < cal[Calendar.DAY_OF_YEAR]
}

/**
 * Shows the Material date picker. A blank [title] leaves the picker's default title;
 * [selectable] replaces the default [DateRange] validator built from [startDate] and [endDate].
 */
fun showDatePicker(
    fragmentManager: FragmentManager,
    listener: MaterialPickerOnPositiveButtonClickListener<Long>?,
    title: String,
    startDate: Date?,
    endDate: Date?,
    defaultDate: Date?,
    selectable: CalendarConstraints.DateValidator?
) {
    val cal = Calendar.getInstance()
    val constraintsBuilder = CalendarConstraints.Builder()
    var startTimestamp: Long = 0
    var endTimestamp: Long = 0
    if (startDate != null) {
        cal.time = startDate
        val initialCal = cal.timeInMillis
        // Adding the zone offset moves the local instant onto the UTC day the picker works in. For
        // example, local midnight at UTC+5:30 becomes 00:00 UTC of the same date.
        constraintsBuilder.setStart(initialCal + TimeZone.getDefault().getOffset(initialCal))
        // The validator gets the unshifted local millis, while the bounds above get the shifted
        // ones.
        startTimestamp = cal.timeInMillis
    }
    if (endDate != null) {
        cal.time = endDate
        val initialCal = cal.timeInMillis
        constraintsBuilder.setEnd(initialCal + TimeZone.getDefault().getOffset(initialCal))
        endTimestamp = cal.timeInMillis
    }

    // With no dates given, both timestamps stay 0.
    constraintsBuilder.setValidator(selectable ?: DateRange(startTimestamp, endTimestamp))

    val builder = MaterialDatePicker.Builder.datePicker().setTheme(2132017486)
    if (AppUtils.isNotEmptyString(title)) builder.setTitleText(title) else builder.setTitleText(2131956162)
    if (defaultDate != null) {
        cal.time = defaultDate
        val initialCal = cal.timeInMillis
        val openAt = initialCal + TimeZone.getDefault().getOffset(initialCal)
        builder.setSelection(openAt)
        // The default date also becomes the month the picker opens on.
        constraintsBuilder.setOpenAt(openAt)
    }
    builder.setCalendarConstraints(constraintsBuilder.build())
    val materialDatePicker = builder.build()

    // Only positive clicks are forwarded; cancel and dismiss are not reported to the listener.
    if (listener != null) materialDatePicker.addOnPositiveButtonClickListener(listener)

    val tag = materialDatePicker.tag
    materialDatePicker.show(fragmentManager, tag ?: "MATERIAL_DATE_PICKER")
}

/** Days between now and [dateString], rounded up; unparseable input counts as 0. */
fun daysFromNow(dateString: String, format: String?): Int {
    val defaultFmt = "yyyy-MM-dd'T'HH:mm:ss"
    var simpleDate: SimpleDateFormat?
    var lastModifiedDate: Date

    try {
        simpleDate = if (AppUtils.isNotEmptyString(format)) {
            SimpleDateFormat(
                format, Locale.getDefault()
            )
        } else {
            SimpleDateFormat(
                defaultFmt, Locale.getDefault()
            )
        }

        // A null parse result counts as now, giving 0 days.
        lastModifiedDate = simpleDate.parse(
            dateString
        ) ?: Date()
    } catch (e: Exception) {
        return 0
    }

    //Get msec from each, and subtract.
    val days = abs(ceil((lastModifiedDate.time - Date().time) / 86400000.0)).toInt()

    return days
}

/** Formats a "yyyy-MM-dd'T'HH:mm:ss" string as a time in the 12/24h style from [FormDataUtils]. */
fun formatTime(dateString: String): String {
    val defaultDateFmt = "yyyy-MM-dd'T'HH:mm:ss"

    // Format a time date value
    return try {
        val sdf = SimpleDateFormat(defaultDateFmt, Locale.getDefault())

        // Extract the right date format settings from the device
        val sdf2: SimpleDateFormat
        if (FormDataUtils.is24HourFormat()) {
            sdf2 = SimpleDateFormat("HH:mm", englishLocale())
            val date = sdf.parse(dateString)

            sdf2.format(date ?: Date())
        } else {
            sdf2 = SimpleDateFormat("h:mm aa", englishLocale())
            val date = sdf.parse(dateString)

            sdf2.format(date ?: Date())
        }
    } catch (e: Exception) {
        // When the fixed pattern fails, the known formats are tried; if none matches, the current
        // time is shown.
        val date = parseWithAnyFormat(dateString, null)

        // Extract the right date format settings from the device
        if (FormDataUtils.is24HourFormat()) {
            SimpleDateFormat("HH:mm", englishLocale()).format(date ?: Date())
        } else {
            SimpleDateFormat("h:mm aa", englishLocale()).format(date ?: Date())
        }
    }
}

/** Returns the abbreviated weekday name of [date], or an empty string when formatting fails. */
fun formatDayOfWeek(date: Date?): String {
    var day: String

    try {
        val outputDateFormat = SimpleDateFormat("EEE", Locale.getDefault())
        day = outputDateFormat.format(date)
    } catch (e: Exception) {
        day = ""
    }

    return day
}

/** True when [date1] and [date2] fall on the same calendar day. */
fun isSameDay(date1: Date?, date2: Date): Boolean {
    val outputDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    // Both days are compared in the device time zone.
    return outputDateFormat.format(date1) == outputDateFormat.format(date2)
}

/** True when [date1] and [date2] fall in the same calendar month. */
fun isSameMonth(date1: Date, date2: Date?): Boolean {
    val outputDateFormat = SimpleDateFormat("yyyyMM", Locale.getDefault())
    return outputDateFormat.format(date1) == outputDateFormat.format(date2)
}

fun englishLocale(): Locale {
    val locale = Locale.ENGLISH
    return locale
}

/** Re-parses [dateString] with [inputFormat] into the compact "MMM'yy" caption; unparseable input is returned unchanged. */
fun reformatMonthYear(dateString: String, inputFormat: String?): String {
    var formattedDate = dateString

    try {
        // Extract the provided format
        val parser = SimpleDateFormat(inputFormat, Locale.getDefault())

        // Parse the provided value
        val newDate = parser.parse(dateString)

        // Reformat the date value
        formattedDate = formatMonthYearShort(newDate ?: Date())
    } catch (e: Exception) {
        // ignore
    }
    return formattedDate
}

/** Formats [date] using the long date pattern from [FormDataUtils]. */
fun formatWithLocalPattern(date: Date): String {
    val pattern = FormDataUtils.getLongDatePattern()
    return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}

/** True when [givenDateString] is a real, non-blank date that lies before today (blank or all-zero → false). */
fun isPastDate(givenDateString: String, dateFormat: String?): Boolean {
    // Empty or all-zero dates never count as past
    if (AppUtils.isEmptyString(
            givenDateString.replace("0", "")
        )
    ) {
        return false
    }
    try {
        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        var today: Date? = Date()
        var selectedDate: Date?
        try {
            // Clean the current date
            today = sdf.parse(sdf.format(today))

            // Extract the selected date
            selectedDate = sdf.parse(givenDateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            selectedDate = null
        }
        // When parsing fails, selectedDate is null and the non-null assertion throws; the outer
        // catch then returns false.
        return selectedDate!!.before(today)
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

/** Formats [date] as a short month and two-digit year, e.g. "Oct'22". */
fun formatMonthYearShort(date: Date?): String {
    val thisYear = Calendar.getInstance()
    val sendYear = Calendar.getInstance()
    sendYear.time = date
    // sameYear is never read; the year is always appended.
    val sameYear = thisYear[Calendar.YEAR] == sendYear[Calendar.YEAR]

    val sb = StringBuilder()
    sb.append(SimpleDateFormat("MMM", englishLocale()).format(date))
    sb.append("'").append(
        SimpleDateFormat("yy", englishLocale()).format(date)
    )
    return sb.toString()
}

/** Adds [numOfMonths] to [cal] and returns the resulting date. */
fun addMonths(cal: Calendar, numOfMonths: Int): Date {
    val futureDate = cal
    // cal itself is changed, since no copy is made; the caller's Calendar keeps the advanced date.
    futureDate.add(Calendar.MONTH, numOfMonths)
    return futureDate.time
}

/**
 * This list is shared and SimpleDateFormat is not thread-safe, so concurrent parses can interfere.
 */
val formats: ArrayList<SimpleDateFormat> = arrayListOf(
    SimpleDateFormat(
        "MMMM dd',' yyyy hh:mm aaa", Locale.getDefault()
    ),
    SimpleDateFormat("MMMM dd',' yyyy", Locale.getDefault()),
    SimpleDateFormat("dd/MM/yy hh:mm aaa", Locale.getDefault()),
    SimpleDateFormat("MM yyyy", Locale.getDefault()),
    SimpleDateFormat("M yyyy", Locale.getDefault()),
    SimpleDateFormat("dd/MM/yy", Locale.getDefault()).apply { isLenient = false },
    SimpleDateFormat("MM/dd/yy", Locale.getDefault())
)

/**
 * The date helpers above as DateUtils.x(...), the form the app's files call them in (files that
 * named the file facade DateUtilsKt import this object under that name).
 */
object DateUtils {
    @JvmStatic fun parseWithAnyFormat(dateString: String, inputFormat: SimpleDateFormat?): Date? = app.util.parseWithAnyFormat(dateString, inputFormat)
    @JvmStatic fun getEnglishLocale(): Locale = englishLocale()
    @JvmStatic fun yearsBetween(from: Date, to: Date): Int = app.util.yearsBetween(from, to)
    @JvmStatic fun formatDate(date: Date, format: String?, isUTC: Boolean): String = app.util.formatDate(date, format, isUTC)
    @JvmStatic fun formatDate(date: Date, format: String?): String = app.util.formatDate(date, format, false)
    @JvmStatic fun getDateFormat(date: Date, format: String?, isUTC: Boolean): String = app.util.formatDate(date, format, isUTC)
    @JvmStatic fun formatCurrentDate(format: String?): String = app.util.formatDate(Date(), format, false)
    @JvmStatic fun formatDisplayDate(date: Date): String = formatWithLocalPattern(date)
    @JvmStatic fun getCurrentDate(): Date = Date()

    @JvmStatic fun reformatDate(dateStr: String, inputFormat: String?, requiredFormat: String, useUTC: Boolean): String =
        app.util.reformatDate(dateStr, inputFormat, requiredFormat, useUTC)
    @JvmStatic fun convertDate(dateStr: String, inputFormat: String?, requiredFormat: String, useUTC: Boolean): String =
        app.util.reformatDate(dateStr, inputFormat, requiredFormat, useUTC)
    @JvmStatic fun convertFormat(dateStr: String, inputFormat: String?, requiredFormat: String, useUTC: Boolean): String =
        app.util.reformatDate(dateStr, inputFormat, requiredFormat, useUTC)
    @JvmStatic fun convertDateFormat(dateStr: String, inputFormat: String?, requiredFormat: String, useUTC: Boolean): String =
        app.util.reformatDate(dateStr, inputFormat, requiredFormat, useUTC)

    @JvmStatic fun parseDate(dateString: String, inputFormat: String?): Date = app.util.parseDate(dateString, inputFormat)
    @JvmStatic fun normalizeDate(dateString: String, dateFormat: String?): String = app.util.normalizeDate(dateString, dateFormat)
    @JvmStatic fun currentUtcTimestamp(): String = app.util.currentUtcTimestamp()
    @JvmStatic fun getCurrentUtcTimestamp(): String = app.util.currentUtcTimestamp()
    @JvmStatic fun getFormatUtcNow(format: String?): String = formatNowUtc(format)
    @JvmStatic fun daysFromNow(dateString: String, format: String?): Int = app.util.daysFromNow(dateString, format)
    @JvmStatic fun isPastDate(dateString: String, dateFormat: String?): Boolean = app.util.isPastDate(dateString, dateFormat)
    @JvmStatic fun isSameDay(date1: Date?, date2: Date): Boolean = app.util.isSameDay(date1, date2)
    @JvmStatic fun isSameMonth(date1: Date, date2: Date?): Boolean = app.util.isSameMonth(date1, date2)

    /** The date of birth a picker opens on: eighteen years before today. */
    @JvmStatic
    fun getDefaultDobDate(): Date {
        val cal = Calendar.getInstance()
        cal.add(Calendar.YEAR, -18)
        return cal.time
    }

    @JvmStatic
    fun showDatePicker(
        fragmentManager: FragmentManager,
        listener: MaterialPickerOnPositiveButtonClickListener<Long>?,
        title: String,
        startDate: Date?,
        endDate: Date?,
        defaultDate: Date?,
        selectable: CalendarConstraints.DateValidator?
    ) = app.util.showDatePicker(fragmentManager, listener, title, startDate, endDate, defaultDate, selectable)

    @JvmField val formats: ArrayList<SimpleDateFormat> = app.util.formats
}
