package app.lazy

/**
 * A value made by its initializer on first read and kept from then on (thread-safe, like
 * kotlin's lazy()); the app's objects hold their repositories, delegates and services in it.
 */
class LazyValue<T>(initializer: () -> T) : Lazy<T> {

    private val delegate: Lazy<T> = lazy(initializer)

    override val value: T
        get() = delegate.value

    override fun isInitialized(): Boolean = delegate.isInitialized()
}
