package checks

/** Argument checks of the Google Pay request (Preconditions.checkNotNull with a message). */
object Validation {
    @JvmStatic
    fun <T> notNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
