package core.collections

/** Collection helpers: [toList] gives the elements of an array as a list. */
object CollectionUtils {
    @JvmStatic
    fun <T> toList(items: Array<T>): List<T> = items.toList()
}
