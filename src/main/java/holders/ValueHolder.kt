package holders

import javax.inject.Provider

/** Holds the value of a provider (taken when first read). */
class ValueHolder(private val source: Provider<*>) : Provider<Any?> {
    val value: Any? by lazy { source.get() }

    override fun get(): Any? = value
}
