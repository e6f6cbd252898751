package updatecore

/** Hands out one lazily made component (the in-app update manager). */
class ComponentProvider(private val factory: () -> Any?) {
    private var value: Any? = null
    private var made = false

    @Synchronized
    fun get(): Any? {
        if (!made) {
            value = factory()
            made = true
        }
        return value
    }
}
