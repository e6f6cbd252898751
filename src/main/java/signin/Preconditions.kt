package signin

/** Null checks that name what was missing. */
object Preconditions {
    @JvmStatic
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException("null reference")

    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)

    /** Whether [a] and [b] are both null or equal (Objects.equal). */
    @JvmStatic
    fun equal(a: Any?, b: Any?): Boolean = a == b
}
