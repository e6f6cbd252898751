/*
 * Implements a zero-argument function that, on each invoke(), reads the owner held in lazyOwner
 * and returns either its ViewModelStore or its default CreationExtras, with kind choosing which.
 * Reading lazyOwner.value resolves the Lazy on first use, so the owner is not obtained until a
 * store or extras are actually needed. Kind 0 and every even kind up to 28 give the store. Odd
 * kinds up to 27 and every value outside 0..28 give the extras.
 */
package app.base

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Even kinds yield the owner's ViewModelStore, odd kinds its default creation extras
class ViewModelStoreLambda(
    val lazyOwner: Lazy<*>,
    val kind: Int
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * The result is Any? to fit Function0<Any?>, so callers cast it to ViewModelStore or
     * CreationExtras according to the kind they passed. Example: kind 28 returns a ViewModelStore,
     * while kind 30 falls through to the else branch and returns CreationExtras.
     */
    override fun invoke(): Any? = when (kind) {
        // Store kinds need an owner that is a ViewModelStoreOwner; any other value makes the hard
        // cast throw.
        0 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        // Extras kinds accept any owner. One that is not a HasDefaultViewModelProviderFactory, or
        // is null, yields CreationExtras.Empty instead of failing.
        1 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        2 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        3 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        4 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        5 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        6 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        7 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        8 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        9 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        10 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        11 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        12 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        13 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        14 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        15 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        16 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        17 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        18 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        19 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        20 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        21 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        22 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        23 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        24 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        25 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        26 -> {
            (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        27 -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        // The last store kind; any larger or negative kind goes to the extras branch below.
        28 -> {
             (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        }
        else -> {
            (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
