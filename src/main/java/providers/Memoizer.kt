package providers

import javax.inject.Provider

/** Providers that build their value once and then keep giving it. */
object Memoizer {
    @JvmStatic
    fun <T> memoize(source: Provider<T>): Provider<T> = object : Provider<T> {
        private var built = false
        private var value: T? = null

        @Synchronized
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            if (!built) {
                value = source.get()
                built = true
            }
            return value as T
        }
    }
}
