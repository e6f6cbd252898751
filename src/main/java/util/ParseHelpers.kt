package util

import android.util.Log
import app.util.AppUtils
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/** Zeroes the time of day on [cal] (app.util.clearTime). */
fun clearTime(cal: Calendar) = app.util.clearTime(cal)

/** [dateString] read with [inputFormat] (app.util.parseDate). */
fun parseDate(dateString: String, inputFormat: String?): Date = app.util.parseDate(dateString, inputFormat)

/** The text, or "" for null. */
fun orEmpty(value: String?): String = value ?: ""

/** Whether [value] holds no text (AppUtils.isEmptyValue). */
fun isEmptyValue(value: String?): Boolean = AppUtils.isEmptyValue(value)

/** The number this text holds, else [fallback]. */
fun String?.toDoubleOrDefault(fallback: Double): Double = AppUtils.toDoubleOrDefault(this, fallback)

/** The object's members as a map (nested objects and arrays as they are). */
fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith { opt(it) }

/** Notes a meter-reading tier label that the usage screens don't know. */
fun trackUnknownTier(tier: String) {
    Log.w("UsageTier", "Unknown tier label: $tier")
}
