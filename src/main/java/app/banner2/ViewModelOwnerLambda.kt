/*
 * Gives ViewModel plumbing from an owner that is resolved lazily on the first call. Even indices 0
 * through 28 return its ViewModelStore; other indices return its default creation extras, or
 * CreationExtras.Empty when the owner has no default factory.
 */
package app.banner2

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class ViewModelOwnerLambda(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
    private val index: Int
) : () -> Any {
    // Even indices supply the owner's ViewModelStore, all others its default creation extras
    override fun invoke(): Any {
        return when (index) {
            // Odd indices and even ones above 28, such as 30, take the else branch.
            0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 -> lazyOwner.value.viewModelStore
            else -> {
                val owner = lazyOwner.value
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
        }
    }
}
