package inject

/** Supplies one instance on demand. */
interface ContextSource {
    fun get(): Any?
}
