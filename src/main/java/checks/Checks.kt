package checks

/** Argument checks. */
object Checks {
    @JvmStatic
    fun <T> notNull(value: T?): T = value ?: throw NullPointerException("null reference")
}
