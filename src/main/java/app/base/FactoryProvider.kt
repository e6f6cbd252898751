/*
 * Supplies a ViewModelProvider.Factory on demand as a zero-argument function, preferring the
 * lazily resolved owner's default factory and otherwise using the fragment's.
 */
package app.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

/*
 * This block of code is equivalent to this:
 *
 * {
 *           (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
 *                    ?: fragment.defaultViewModelProviderFactory
 *  }
 *
 * */

class FactoryProvider(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
    private val selector: Int
) : Function0<ViewModelProvider.Factory> {
    /**
     * Reading ownerLazy.value resolves the owner on first call; an owner without a default factory
     * falls through.
     */
    override fun invoke(): ViewModelProvider.Factory {

        (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?.let { return it }
        // Fallback when the owner offers no default factory.
        return fragment.defaultViewModelProviderFactory

    }
}
