package factories

import javax.inject.Provider

/** A pair of two providers' values, tagged with the binding it serves. */
class TaggedPairProvider(val tag: Int, private val first: Provider<*>, private val second: Provider<*>) : Provider<Pair<Any?, Any?>> {
    override fun get(): Pair<Any?, Any?> = Pair(first.get(), second.get())
}

/** The three values of three providers. */
class TripleProvider(private val first: Provider<*>, private val second: Provider<*>, private val third: Provider<*>) :
    Provider<Triple<Any?, Any?, Any?>> {
    override fun get(): Triple<Any?, Any?, Any?> = Triple(first.get(), second.get(), third.get())
}
