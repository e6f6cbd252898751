package components

import provider.ValueProvider

/**
 * A set of values gathered from providers (SwitchRunnable kind 17): while [values] is null the
 * providers wait in [pendingProviders]; [resolve] then takes each one's value.
 */
class Parser {
    @JvmField
    var values: MutableSet<Any?>? = null

    @JvmField
    val pendingProviders: MutableSet<ValueProvider> = HashSet()

    /** Takes the values of the waiting providers; later providers add theirs directly. */
    @Synchronized
    fun resolve(): Set<Any?> {
        val result = values ?: HashSet<Any?>().also { values = it }
        pendingProviders.forEach { result.add(it.get()) }
        pendingProviders.clear()
        return result
    }
}
