package collections

import java.util.Collections

/** List helpers of the HTTP client. */
object CollectionUtils {
    /** An unmodifiable list of [items], in their order. */
    @JvmStatic
    fun <T> immutableListOf(vararg items: T): List<T> = Collections.unmodifiableList(items.toList())
}
