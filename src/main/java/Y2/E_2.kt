package Y2

/** Argument checks (checkNotEmpty). */
object E_2 {
    @JvmStatic
    fun g(value: String?, message: String): String {
        if (value.isNullOrEmpty()) throw IllegalArgumentException(message)
        return value
    }
}
