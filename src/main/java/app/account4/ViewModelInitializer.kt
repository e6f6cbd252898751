/*
 * Builds objects on request: type 0 gives a BaseProfileViewHolder, and any other type gives a
 * VerifiedAddressDelegate.
 */
package app.account4

import module.items.VerifiedAddressDelegate

class ViewModelInitializer(
        private val fragment: VerifiedAddressSelectionDialogFragment,
        private val type: Int) : () -> Any {

    override fun invoke(): Any {
        return when (type) {
            0 -> BaseProfileViewHolder(fragment)
            else -> VerifiedAddressDelegate(fragment.viewModelLazy.value as BaseProfileViewHolder, fragment.selectedAddress)
        }
    }
}
