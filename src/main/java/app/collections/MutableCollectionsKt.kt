package app.collections

/** Collection helpers in static form (kotlin's addAll of an array). */
object MutableCollectionsKt {
    @JvmStatic
    fun <T> addAllFrom(collection: MutableCollection<in T>, elements: Array<out T>): Boolean = collection.addAll(elements)
}
