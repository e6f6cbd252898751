package pool

/** Keeps up to [maxPoolSize] spare objects for reuse (the dependency sorter's list pool). */
class SimplePool<T>(private val maxPoolSize: Int) {
    private val spares = ArrayDeque<T>()

    /** A spare object, or null when there is none. */
    fun acquire(): T? = spares.removeFirstOrNull()

    /** Keeps [item] for reuse; false when the pool is full or already holds it. */
    fun release(item: T): Boolean {
        if (spares.size >= maxPoolSize || spares.contains(item)) return false
        spares.addLast(item)
        return true
    }
}
