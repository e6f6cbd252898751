package collection

/** Map look-ups in static form (kotlin's Map.getValue: the value under a key that must be there). */
object HashCombiner {
    /** The value under [key]; throws NoSuchElementException when [map] has none. */
    @JvmStatic
    fun <K, V> getValue(key: K, map: Map<K, V>): V = map.getValue(key)
}
