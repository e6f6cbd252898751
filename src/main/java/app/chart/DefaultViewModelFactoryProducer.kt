/*
 * Supplies a ViewModelProvider.Factory when invoked, preferring the default factory of the lazily
 * resolved store owner and otherwise using the fragment's own default factory.
 */
package app.chart

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class DefaultViewModelFactoryProducer(
    val fragment: Fragment,
    val ownerLazy: Lazy<ViewModelStoreOwner>,
    // Every index yields the same factory lookup.
    val caseIndex: Int
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading value here may initialize the lazy owner, so that work happens only when a
        // factory is requested.
        val owner = ownerLazy.value
        if (owner is HasDefaultViewModelProviderFactory) {
            // If the owner's default factory is null, the fragment's default factory is returned
            // instead.
            return owner.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        } else {
            return fragment.defaultViewModelProviderFactory
        }
    }
}
