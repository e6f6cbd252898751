package collections

import java.util.Collections

/** List helpers of the HTTP client. */
object CollectionUtils {
    /** An unmodifiable list of [items], in their order. */
    @JvmStatic
    fun <T> immutableListOf(vararg items: T): List<T> = Collections.unmodifiableList(items.toList())

    /** An unmodifiable copy of [list], in its order. */
    @JvmStatic
    fun <T> toImmutableList(list: List<T>): List<T> = Collections.unmodifiableList(list.toList())
}
