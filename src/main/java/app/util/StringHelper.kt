package app.util

/**
 * Null-safe text checks and cleaning for parsers (JSON values that may be null, blank or the
 * text "null").
 */
object StringHelper {
    /** Whether the text holds something: not null, not blank and not the text "null". */
    @JvmStatic
    fun hasText(value: CharSequence?): Boolean =
        value != null && !value.toString().equals("null", ignoreCase = true) && value.toString().trim().isNotEmpty()

    @JvmStatic fun hasValue(value: CharSequence?): Boolean = hasText(value)

    /** The value's text, or "" for null. */
    @JvmStatic fun orEmpty(value: Any?): String = value?.toString() ?: ""

    /** The text trimmed, with null and the text "null" given as "". */
    @JvmStatic
    fun sanitize(value: Any?): String {
        val text = value?.toString() ?: return ""
        return if (text.equals("null", ignoreCase = true)) "" else text.trim()
    }
}
