package app.chart

import androidx.lifecycle.ViewModelStoreOwner

/**
 * The initializer of a view model owner's lazy: it asks the owner producer once.
 */
class LazyProvider(private val producer: () -> ViewModelStoreOwner, private val kind: Int) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = producer()
}
