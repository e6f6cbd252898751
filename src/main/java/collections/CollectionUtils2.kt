package collections

/** Size hints for collections being copied (DynamicFormHandler.protocolNames). */
object CollectionUtils2 {
    /** The size of [items] when it is a collection, else [default]. */
    @JvmStatic
    @JvmOverloads
    fun collectionSizeOrDefault(items: Iterable<*>, default: Int = 10): Int = if (items is Collection<*>) items.size else default
}
