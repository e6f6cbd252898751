package app.util

/** Text helpers of the payment screens: [nonNull] gives "" for a missing text. */
object TextHelper {
    @JvmStatic
    fun nonNull(text: String?): String = text ?: ""
}
