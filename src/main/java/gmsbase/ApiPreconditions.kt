package gmsbase

/** Argument checks of the service calls: they throw before anything is sent. */
object ApiPreconditions {
    @JvmStatic
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException("null reference")

    @JvmStatic
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }
}
