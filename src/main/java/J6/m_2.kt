package J6

/** Array helpers under the short name the app's files use. */
object m_2 {
    /** A fixed-size list view of [array] (java.util.Arrays.asList). */
    @JvmStatic
    fun <T> a(array: Array<out T>): List<T> = java.util.Arrays.asList(*array)
}
