/*
 * Applies an option chosen in a chooser to BankAccountFragment. Variant 0 treats the item as the
 * account type and any other variant treats it as a state. The account-type path also switches
 * which billing name fields are visible and refreshes the billing fields when the billing box is
 * checked.
 */
package payment.method.ui

import com.pelnelio.scm.application.chooser.OptionItem
import app.util.AppUtils
import chooser.ui.OptionItemCallback

class OptionSelectionListener(
    private val owner: BankAccountFragment,
    private val variant: Int,
) : OptionItemCallback {

    override fun onOptionSelected(item: OptionItem) {
        val fragment = owner
        when (variant) {
            0 -> {
                fragment.selectedAccountType = item
                fragment.accountTypeField?.setDisplayedText(item.title.orEmpty())
                // Option ids "3" and "4" show the single customer-name field in place of the
                // separate name fields. A null id becomes empty and falls to the else branch.
                when (AppUtils.orEmpty(fragment.selectedAccountType?.optionId)) {
                    "3", "4" -> {
                        AppUtils.hide(fragment.binding.billingAddField.billingAddressNameFields)
                        AppUtils.show(fragment.binding.billingAddField.eltCustomerName)
                    }
                    else -> {
                        AppUtils.show(fragment.binding.billingAddField.billingAddressNameFields)
                        AppUtils.hide(fragment.binding.billingAddField.eltCustomerName)
                    }
                }
                if (fragment.binding.billingAddField.box.isChecked) {
                    fragment.updateBillingFields()
                }
            }
            else -> {
                // The state is looked up by an exact, case-sensitive code match. With no match,
                // selectedState becomes null and the field shows empty text.
                val matchedState = fragment.states.firstOrNull { state ->
                    state.stateCode == item.optionId
                }
                fragment.selectedState = matchedState
                fragment.stateField?.setDisplayedText(matchedState?.stateName.orEmpty())
            }
        }
    }
}
