package app.stopservice

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Producer lambda for a lazily resolved ViewModelStoreOwner.
 * Even kinds return the owner's ViewModelStore; odd kinds return its default
 * CreationExtras, or CreationExtras.Empty when the owner provides no default factory.
 */
class ViewModelStoreLambda2(
    @JvmField val ownerLazy: kotlin.Lazy<ViewModelStoreOwner>,
    @JvmField val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> ownerLazy.value.viewModelStore
        1 -> {
            val owner = ownerLazy.value
            val hasFactory = owner as? HasDefaultViewModelProviderFactory
            hasFactory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        // Only even kinds from 0 through 28 reach this branch; 30, negatives and every odd kind
        // fall to the extras branch below.
        2,4,6,8,10,12,14,16,18,20,22,24,26,28 -> ownerLazy.value.viewModelStore
        else -> {
            // Resolving the lazy here fetches the owner on first use; later calls reuse that same
            // instance.
            val owner = ownerLazy.value
            val hasFactory = owner as? HasDefaultViewModelProviderFactory
            // An owner without a default factory yields CreationExtras.Empty rather than null.
            hasFactory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
