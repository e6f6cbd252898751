package app.maps

/** Small map helpers of the request builders. */
object MapUtils {
    /** A mutable map holding [key] -> [value], to which the caller adds the other parameters. */
    @JvmStatic
    fun singletonHashMap(key: String, value: Any?): HashMap<String, Any?> = hashMapOf(key to value)
}
