package app.login.otp

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

// Even modes up to 28 supply the owner's store; every other mode supplies its creation extras.
class ViewModelStoreProvider(val lazyOwner: Lazy<ViewModelStoreOwner>, val mode: Int) : Lambda<Any>(0), () -> Any {
    /**
     * Even modes from 0 to 28 return the owner's store. Every other mode returns creation extras,
     * falling back to empty extras when the owner has no default factory.
     */
    override fun invoke(): Any {
        return when (mode) {
            0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 -> lazyOwner.value.viewModelStore
            else -> {
                (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            }
        }
    }
}
