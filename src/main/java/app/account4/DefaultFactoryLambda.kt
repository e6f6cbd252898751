package app.account4

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The view-model factory of a screen's lazily created view model: the owner's default factory,
 * else the fragment's ([kind] is the call site's number; all resolve the same way).
 */
class DefaultFactoryLambda(
    val fragment: Fragment,
    val ownerLazy: Lazy<ViewModelStoreOwner>,
    val kind: Int
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
