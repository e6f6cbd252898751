package builders

import javax.inject.Provider

/** The value of [source] as the binding tagged [tag]. */
class TaggedProvider(private val source: Provider<*>, val tag: Int) : Provider<Any?> {
    override fun get(): Any? = source.get()
}
