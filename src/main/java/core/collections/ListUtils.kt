package core.collections

/** List helpers: [first] gives the first element, or null for an empty list. */
object ListUtils {
    @JvmStatic
    fun <T> first(items: List<T>): T? = items.firstOrNull()
}
