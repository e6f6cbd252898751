package app.list

/** List helpers of the response parsers (app.remote.JsonResponseParser). */
object ListUtils {
    /** The first element, or null for an empty list. */
    @JvmStatic
    fun <T> firstOrNull(list: List<T>): T? = if (list.isEmpty()) null else list[0]
}
