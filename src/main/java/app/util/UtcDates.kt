package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Today's date and time in UTC in [pattern], e.g. formatUtcNow("MMM dd, yyyy") = "Mar 05, 2024". */
fun formatUtcNow(pattern: String): String =
    SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
