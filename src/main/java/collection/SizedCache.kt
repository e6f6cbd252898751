package collection

/** The cluster sets per zoom level, least recently used dropped beyond the size (trimToSize(-1) empties it). */
typealias SizedCache = android.util.LruCache<Int, Set<*>?>
