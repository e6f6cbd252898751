package app.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

// Text readers of the account and service replies (KmlStyleParser.parseAppointmentInfo /
// parseAccountBalance).

/** The text trimmed, "" for null. */
fun String?.sanitizeText(): String = AppUtils.sanitizeText(this)

/** The amount text without the currency symbol and blanks. */
fun String?.normalizeAmount(): String = AppUtils.normalizeAmount(this)

/** A yes/no flag of the server: "Y", "Yes", "true" or "1" (any case) is true. */
fun String?.parseFlag(): Boolean {
    val text = this?.trim().orEmpty()
    return text.equals("Y", true) || text.equals("Yes", true) || text.equals("true", true) || text == "1"
}

/** The date patterns the account replies use. */
private val replyDatePatterns = listOf("yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy", "MM/dd/yyyy", "yyyy-MM-dd")

private fun String.parseReplyDate(): java.util.Date? {
    for (pattern in replyDatePatterns) {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.isLenient = false
        val date = try { format.parse(this) } catch (e: ParseException) { null }
        if (date != null) return date
    }
    return null
}

/** Whether the text is a date in one of the replies' patterns. */
fun String?.isValidDate(): Boolean = !this.isNullOrBlank() && trim().parseReplyDate() != null

/**
 * Reads a deferral date (epoch milliseconds, or a date in the replies' patterns): [onDate] gets its
 * time; the text itself is returned ("" when it is no date).
 */
fun String?.parseDeferralDate(onDate: (Long) -> Unit): String {
    val text = this?.trim().orEmpty()
    val millis = text.toLongOrNull() ?: text.parseReplyDate()?.time ?: return ""
    onDate(millis)
    return text
}
