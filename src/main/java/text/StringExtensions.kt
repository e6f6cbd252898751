package text

/**
 * The text helpers the Java and Kotlin files call as StringExtensions: trim (surrounding
 * whitespace), split (around any of the delimiters) and matches (whether the text holds the part).
 */
object StringExtensions {
    @JvmStatic
    fun trim(text: CharSequence?): CharSequence = text?.trim() ?: ""

    @JvmStatic
    fun split(text: CharSequence?, delimiters: Array<String>): List<String> = text?.split(*delimiters) ?: emptyList()

    @JvmStatic
    fun matches(text: CharSequence?, part: String, ignoreCase: Boolean): Boolean = text?.contains(part, ignoreCase) ?: false
}
