package utility

/**
 * Checks and conversions of the values the usage screens read from replies.
 */
object ValueUtils {
    /** Whether the text is a "MM/dd/yyyy" date. */
    @JvmStatic
    fun isDateFormat(value: String?): Boolean = value != null && Regex("\\d{2}/\\d{2}/\\d{4}").matches(value)

    /** Whether a reading's time is absent: the reading covers the whole day. */
    @JvmStatic
    fun isTimeValue(value: String?): Boolean = value.isNullOrBlank()

    @JvmStatic
    fun parseDouble(value: String?, fallback: Double): Double = value?.trim()?.toDoubleOrNull() ?: fallback

    @JvmStatic
    fun getEmailOrEmpty(value: String?): String = value?.trim().orEmpty()
}
