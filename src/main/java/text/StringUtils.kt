package text

import android.util.Log

/**
 * Null-safe string joining, comparing and replacing, under the names the app's files call.
 */
object StringUtils {

    /** The parts joined without separators; a null part reads "null", as string templates do. */
    @JvmStatic fun concat(vararg parts: Any?): String = parts.joinToString("") { it.toString() }
    @JvmStatic fun join(vararg parts: Any?): String = concat(*parts)
    @JvmStatic fun combine(vararg parts: Any?): String = concat(*parts)
    @JvmStatic fun append(vararg parts: Any?): String = concat(*parts)
    @JvmStatic fun appendPath(vararg parts: Any?): String = concat(*parts)
    @JvmStatic fun formatLink(vararg parts: Any?): String = concat(*parts)

    /** Two parts joined by a space, leaving out an empty one: ("Acme", "X1") gives "Acme X1". */
    @JvmStatic
    fun joinParts(first: String?, second: String?): String =
        listOf(first.orEmpty().trim(), second.orEmpty().trim()).filter { it.isNotEmpty() }.joinToString(" ")

    /** The value's text, or "" for null. */
    @JvmStatic fun safe(value: Any?): String = value?.toString() ?: ""

    @JvmStatic fun isNotNullOrEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    @JvmStatic @JvmOverloads
    fun equals(first: Any?, second: Any?, ignoreCase: Boolean = false): Boolean =
        if (first == null || second == null) first == second else first.toString().equals(second.toString(), ignoreCase)

    @JvmStatic @JvmOverloads
    fun equalsIgnoreCase(first: Any?, second: Any?, ignoreCase: Boolean = true): Boolean = equals(first, second, ignoreCase)

    @JvmStatic fun matches(first: Any?, second: Any?, ignoreCase: Boolean): Boolean = equals(first, second, ignoreCase)

    @JvmStatic fun startsWith(text: String?, prefix: String): Boolean = text != null && text.startsWith(prefix)

    @JvmStatic fun containsText(text: String?, part: String?, ignoreCase: Boolean): Boolean =
        text != null && part != null && text.contains(part, ignoreCase)
    @JvmStatic fun containsWord(text: String?, part: String?, ignoreCase: Boolean): Boolean = containsText(text, part, ignoreCase)
    @JvmStatic fun containsIgnoreCase(text: String?, part: String?, ignoreCase: Boolean): Boolean = containsText(text, part, ignoreCase)

    /** Every occurrence of the old text replaced by the new one (a null new text removes it). */
    @JvmStatic
    fun replace(text: String, oldValue: String, newValue: String?, ignoreCase: Boolean): String =
        text.replace(oldValue, newValue.orEmpty(), ignoreCase)
    @JvmStatic fun replacePlaceholder(text: String, oldValue: String, newValue: String?, ignoreCase: Boolean): String = replace(text, oldValue, newValue, ignoreCase)
    @JvmStatic fun replaceToken(text: String, oldValue: String, newValue: String?, ignoreCase: Boolean): String = replace(text, oldValue, newValue, ignoreCase)
    @JvmStatic fun replaceText(text: String, oldValue: String, newValue: String?, ignoreCase: Boolean): String = replace(text, oldValue, newValue, ignoreCase)
    @JvmStatic fun replaceValue(text: String, oldValue: String, newValue: String?, ignoreCase: Boolean): String = replace(text, oldValue, newValue, ignoreCase)

    /** The text repeated count times: (3, "#") gives "###". */
    @JvmStatic fun repeat(count: Int, text: String): String = if (count <= 0) "" else text.repeat(count)

    /** Whether the app's log tag logs at this level (Log.ERROR is 6). */
    @JvmStatic fun isLoggable(level: Int): Boolean = Log.isLoggable("SCM", level)
}
