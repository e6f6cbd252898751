package text

/** Builds a text from parts in [builder] (DrawableBuilder's return URLs: scheme + path). */
object NumberFormatter {
    @JvmStatic
    fun concat(builder: StringBuilder, vararg parts: Any?): String {
        for (part in parts) builder.append(part)
        return builder.toString()
    }
}
