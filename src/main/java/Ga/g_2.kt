package Ga

/** List helpers under the short names the app's files use. */
object g_2 {
    /** The last element, or null for an empty list. */
    @JvmStatic
    fun J(list: List<*>): Any? = list.lastOrNull()
}
