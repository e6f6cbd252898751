/*
 * Supplies a view-model owner's store or its default creation extras on demand. It reads the Lazy
 * owner each time it is invoked, so the owner is resolved only when first needed.
 */
package app.settings.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class ViewModelStoreLambda(val lazyOwner: Lazy<*>, val kind: Int) : Function0<Any> {
    // Even kinds supply the owner's store, odd kinds its creation extras.
    override fun invoke(): Any = when (kind) {
        0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 -> (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        else -> ((lazyOwner.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
