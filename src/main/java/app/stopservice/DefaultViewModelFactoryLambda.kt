package app.stopservice

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

/**
 * Resolves the view model factory: the owner's own default factory when it provides one,
 * otherwise the fragment's default factory.
 */
class DefaultViewModelFactoryLambda(
    fragment: Fragment,
    ownerLazy: Lazy<ViewModelStoreOwner>,
    switchIndex: Int
) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    // Shared by several call sites; every index resolves the factory the same way.
    val switchIndex: Int
    val fragment: Fragment
    val ownerLazy: Lazy<ViewModelStoreOwner>
    override operator fun invoke(): ViewModelProvider.Factory {
        // Reading the value forces the lazy owner on each call, so the owner must be resolvable
        // whenever the factory is requested.
        val owner: ViewModelStoreOwner = ownerLazy.value
        (
            if (owner is HasDefaultViewModelProviderFactory)
                owner
            else
                null
            )?.defaultViewModelProviderFactory?.let {
            // A non-null factory from the owner wins; the fragment is never consulted then.
            return@invoke it
        }
        // Reached when the owner lacks the interface or returns null.
        return@invoke fragment.defaultViewModelProviderFactory
        }

    init {
        this.switchIndex = switchIndex
        this.fragment = fragment
        this.ownerLazy = ownerLazy
    }
}
