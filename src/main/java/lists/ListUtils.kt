package lists

/** List helpers: [firstOrNull] is the first element, or null for a null or empty list. */
object ListUtils {
    @JvmStatic
    fun firstOrNull(list: List<*>?): Any? = list?.firstOrNull()
}
