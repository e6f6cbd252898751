/*
 * Reads one of two things from a lazily resolved ViewModelStoreOwner: its ViewModelStore or its
 * default CreationExtras. Even indices 0..28 return the store; odd indices and the else branch
 * return the extras. Reading viewModelLazy0.value resolves the lazy on the first invoke, and a
 * value that is not a ViewModelStoreOwner throws ClassCastException.
 */
package app.account4

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelStoreSupplier(val viewModelLazy0: Lazy<*>, val index: Int) : Function0<Any> {


    /**
     * The return type is Any because the branches return unrelated types, so callers must cast the
     * result to ViewModelStore or CreationExtras to match the index they built with.
     */
    override fun invoke(): Any = when (index) {

        // For index 0 the owner's viewModelStore is returned, and each even index up to 28 does
        // the same.
        0 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        1 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            // An owner that does not implement HasDefaultViewModelProviderFactory leaves receiver
            // null, so the elvis below returns CreationExtras.Empty. An owner that does implement
            // it gives its own default extras.
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        2 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        3 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        4 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        5 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        6 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        7 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        8 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        9 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        10 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        11 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        12 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        13 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        14 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        15 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        16 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        17 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        18 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        19 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        20 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        21 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        22 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        23 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        24 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        25 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        26 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        27 -> {
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

        // 28 is the last listed index; it is even, so it returns the store.
        28 -> (viewModelLazy0.value as ViewModelStoreOwner).viewModelStore

        else -> {
            // Any unlisted index, such as 29 or -1, lands here and gets the extras, the same as
            // the odd indices.
            val owner = viewModelLazy0.value as ViewModelStoreOwner
            val receiver = if (owner is HasDefaultViewModelProviderFactory) owner else null
            receiver?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }

}
