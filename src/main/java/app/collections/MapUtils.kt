package app.collections

/** Map helpers of the request code. */
object MapUtils {
    /** A mutable map holding the single entry [key] = [value]. */
    @JvmStatic
    fun hashMapOf(key: String, value: Any?): HashMap<String, Any?> = kotlin.collections.hashMapOf(key to value)
}
