package app.strings

/** Joins texts the way string concatenation does (null reads "null"). */
object HashCombiner {
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")
}
