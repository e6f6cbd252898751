/*
 * Supplies ViewModel plumbing from a lazily resolved owner: even type codes 0 to 18 return its
 * viewModelStore, and any other code returns its default creation extras.
 */
package billing.payment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelStoreLambda internal constructor(
    private val lazyOwner: kotlin.Lazy<ViewModelStoreOwner>,
    private val type: Int
) : () -> Any {

    override fun invoke(): kotlin.Any {
        return when(type) {
            0, 2, 4, 6, 8, 10, 12, 14, 16, 18 -> { lazyOwner.value.viewModelStore }
            else -> {
                // Owners without a default factory get CreationExtras.Empty.
                val storeOwner = lazyOwner.value as? HasDefaultViewModelProviderFactory
                storeOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
        }
    }
}
