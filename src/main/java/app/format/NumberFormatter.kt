package app.format

import java.text.NumberFormat

/**
 * Number formats of amounts: a grouping number format with [min] to [max] fraction digits (the
 * screens ask for 2, 2: "1,234.50"). The names are the ones the screens call it by.
 */
object NumberFormatter {
    @JvmStatic
    fun getNumberFormat(min: Int, max: Int): NumberFormat = NumberFormat.getNumberInstance().apply {
        minimumFractionDigits = min
        maximumFractionDigits = max
    }

    @JvmStatic fun createFormat(min: Int, max: Int): NumberFormat = getNumberFormat(min, max)
    @JvmStatic fun createNumberFormat(min: Int, max: Int): NumberFormat = getNumberFormat(min, max)
    @JvmStatic fun getDecimalFormat(min: Int, max: Int): NumberFormat = getNumberFormat(min, max)
    @JvmStatic fun currencyFormat(min: Int, max: Int): NumberFormat = getNumberFormat(min, max)
    @JvmStatic fun create(min: Int, max: Int): NumberFormat = getNumberFormat(min, max)
    @JvmStatic fun decimal(min: Int, max: Int): NumberFormat = getNumberFormat(min, max)

    /** The parts joined as string concatenation joins them (null reads "null"). */
    @JvmStatic fun concat(vararg parts: Any?): String = parts.joinToString("")

    /** A builder that holds [parts] in order, for the caller to append more (the one-line address). */
    @JvmStatic fun builderOf(vararg parts: String?): StringBuilder = StringBuilder().apply { parts.forEach { append(it) } }
}
