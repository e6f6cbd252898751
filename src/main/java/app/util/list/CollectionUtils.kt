package app.util.list

/** First and last element of a list, or null when the list is null or empty (ClickDispatcher's work-date bounds). */
object CollectionUtils {
    @JvmStatic
    fun <T> first(list: List<T>?): T? = list?.firstOrNull()

    @JvmStatic
    fun <T> last(list: List<T>?): T? = list?.lastOrNull()
}
