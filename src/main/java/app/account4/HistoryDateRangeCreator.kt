/*
 * Produces a ViewModel factory on demand for a fragment, as a zero-argument function object that
 * can be passed wherever a () -> Any supplier is expected. Calling invoke picks one of thirty
 * factory methods by caseIndex. Each method reads the lazily supplied ViewModelStoreOwner and
 * returns that owner's default factory when it exposes one, and otherwise the fragment's default
 * factory. The owner is resolved only when invoke runs, not at construction. Nothing is cached
 * here, so every invoke repeats the lookup, while the Lazy builds the owner at most once.
 */
package app.account4

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Supplies the ViewModel factory: the owner's own default factory if it has one, else the fragment's.
class HistoryDateRangeCreator(
    val fragment: Fragment,
    val ownerLazy: Lazy<ViewModelStoreOwner>,
    val caseIndex: Int) : Lambda<Any>(0), Function0<Any> {
    /**
     * Resolves the factory for caseIndex 0. The other numbered methods and the default one take
     * the same steps, so every branch draws its result from the same two sources in the same
     * order.
     */
    fun factoryForCase0(): Any {
        // Reading value forces the Lazy on first access, so the owner is built here, on whichever
        // thread calls invoke. Any exception from its initializer escapes this call, and later
        // reads reuse the owner already built.
        val owner = ownerLazy.value
        // The as? cast yields null when the owner does not implement
        // HasDefaultViewModelProviderFactory. A plain ViewModelStoreOwner therefore takes the
        // fragment path instead of throwing a ClassCastException, and so does an owner whose
        // default factory is null.
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        // The owner's factory wins whenever it is present. If the owner supplies a default
        // factory, that one is returned and the fragment's own factory is never read.
        if (ownerFactory != null) return ownerFactory
        // This fallback is reached only when the owner exposes no default factory. The fragment
        // given to the constructor supplies the factory instead.
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase1(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase2(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase3(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase4(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase5(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase6(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase7(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase8(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase9(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase10(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase11(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    /**
     * These methods use no state beyond the two constructor references. Whether a call succeeds at
     * a given moment depends only on what the owner and fragment allow at that time.
     */
    fun factoryForCase12(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase13(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase14(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase15(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    /**
     * Like every numbered case, this re-reads the factory on each call and stores nothing. A
     * caller that needs to hold on to one factory must keep the returned value itself.
     */
    fun factoryForCase16(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase17(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase18(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase19(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase20(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase21(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase22(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase23(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase24(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase25(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase26(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase27(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    fun factoryForCase28(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    /**
     * This runs for any caseIndex outside 0 through 28, negative values included. An unexpected
     * index still yields a factory here instead of failing.
     */
    fun factoryForDefaultCase(): Any {
        val owner = ownerLazy.value
        val ownerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (ownerFactory != null) return ownerFactory
        return fragment.defaultViewModelProviderFactory
    }
    /**
     * caseIndex is fixed at construction, so a given instance always takes the same branch. The
     * return type is Any, so callers must cast the result to the factory type they need. For
     * example, caseIndex 12 runs factoryForCase12, while 29 or -1 falls to the else branch.
     */
    override fun invoke(): Any = when (caseIndex) {
        0 -> factoryForCase0()
        1 -> factoryForCase1()
        2 -> factoryForCase2()
        3 -> factoryForCase3()
        4 -> factoryForCase4()
        5 -> factoryForCase5()
        6 -> factoryForCase6()
        7 -> factoryForCase7()
        8 -> factoryForCase8()
        9 -> factoryForCase9()
        10 -> factoryForCase10()
        11 -> factoryForCase11()
        12 -> factoryForCase12()
        13 -> factoryForCase13()
        14 -> factoryForCase14()
        15 -> factoryForCase15()
        16 -> factoryForCase16()
        17 -> factoryForCase17()
        18 -> factoryForCase18()
        19 -> factoryForCase19()
        20 -> factoryForCase20()
        21 -> factoryForCase21()
        22 -> factoryForCase22()
        23 -> factoryForCase23()
        24 -> factoryForCase24()
        25 -> factoryForCase25()
        26 -> factoryForCase26()
        27 -> factoryForCase27()
        // The when matches exact values, so each index from 0 to 28 reaches exactly one method.
        // The else branch below makes the expression exhaustive over every Int.
        28 -> factoryForCase28()
        else -> factoryForDefaultCase()
    }
}
