package app.chart

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Owner producer of a fragment's view models: the fragment itself.
 */
class ViewModelFactory(private val fragment: Fragment, private val kind: Int) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = fragment
}
