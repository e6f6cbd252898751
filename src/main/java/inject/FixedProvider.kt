package inject

import javax.inject.Provider

/** A provider of one fixed value. */
class FixedProvider<T>(private val value: T) : Provider<T> {
    override fun get(): T = value
}
