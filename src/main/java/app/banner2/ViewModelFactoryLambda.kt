/*
 * Builds a deferred lookup of a view model factory, preferring the store owner's default factory.
 */
package app.banner2

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner

object ViewModelFactoryLambda {

    fun create(owner: Fragment, viewModelLazy: Lazy<ViewModelStoreOwner>): () -> Any =
        {
            val o = viewModelLazy.value
            if (o is HasDefaultViewModelProviderFactory) {
                val factory = (o as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
                // Falls back to the fragment's own factory if the owner's is null.
                factory ?: owner.defaultViewModelProviderFactory
            } else {
                owner.defaultViewModelProviderFactory
            }
        }
}
