package collection

/** androidx's small array-backed map. */
typealias SimpleArrayMap<K, V> = androidx.collection.SimpleArrayMap<K, V>
