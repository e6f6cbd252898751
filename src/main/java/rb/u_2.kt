package rb

/**
 * The header list of a request made by the app's HTTP service interfaces: names and values
 * alternating, in the order they were given (see app.context.CommonUtils.headersOf).
 */
class u_2(private val namesAndValues: Array<String>) {
    /** The number of headers. */
    fun size(): Int = namesAndValues.size / 2

    /** The name of header [index]. */
    fun f(index: Int): String = namesAndValues[index * 2]

    /** The value of header [index]. */
    fun h(index: Int): String = namesAndValues[index * 2 + 1]
}
