package app.stopservice

import androidx.fragment.app.Fragment as K_2
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.c0_2
import androidx.lifecycle.f0_2
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

/**
 * Resolves the view model factory: the owner's own default factory when it provides one,
 * otherwise the fragment's default factory.
 */
class DefaultViewModelFactoryLambda(
    fragment: K_2,
    ownerLazy: Lazy<f0_2>,
    switchIndex: Int
) : Lambda<c0_2>(0), () -> c0_2 {
    // Shared by several call sites; every index resolves the factory the same way.
    val switchIndex: Int
    val fragment: K_2
    val ownerLazy: Lazy<f0_2>
    override operator fun invoke(): c0_2 {
        // Reading the value forces the lazy owner on each call, so the owner must be resolvable
        // whenever the factory is requested.
        val owner: f0_2 = ownerLazy.value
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
