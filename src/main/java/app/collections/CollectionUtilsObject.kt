package app.collections

/** List builders as the screens call them (CollectionUtils.listOf, CollectionUtils.arrayListOf). */
object CollectionUtils {
    @JvmStatic
    fun <T> listOf(vararg elements: T): List<T> = elements.toList()

    @JvmStatic
    fun <T> arrayListOf(vararg elements: T): ArrayList<T> = ArrayList(elements.toList())
}
