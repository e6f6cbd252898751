/*
 * Sends an option picked in a chooser to one of seven screens, chosen by type. Each branch casts
 * target to that screen's class, so type and target must agree. Each branch records the choice or
 * data derived from it, and most also update a visible field. The payment branches turn the option
 * into an SCMState by matching its id.
 */
package chooser.ui

import androidx.fragment.app.K_2
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.common.model.SCMState
import dashboard.DashboardFragment
import billing.extension.SelectExtensionFragment
import app.dialog.FeedbackFragment
import app.attachment.ui.MessageFilterFragment
import payment.method.ui.AddPaymentMethodFragment
import payment.method.ui.PaymentDetailsFragment

class OptionSelectionListener(
    private val target: K_2,
    private val type: Int
) : OptionItemCallback {
    override fun onOptionSelected(selectedItem: OptionItem) {
        when (type) {
            0 -> {
                val controller = target as ItemSelectionDialogFragment
                controller.selectedOption = selectedItem
                // The title is shown only when formField exists. The selection is stored and
                // updateSelectionState runs either way.
                controller.formField?.setDisplayedText(selectedItem.getTitle())
                controller.updateSelectionState()
            }

            1 -> {
                val fragment = target as SelectExtensionFragment
                // Clearing first keeps exactly one entry in selectedOptions. updateBalanceText
                // runs after requestData has the new id.
                fragment.selectedOptions.clear()
                fragment.selectedOptions.add(selectedItem)
                fragment.requestData?.value = selectedItem.getId()
                fragment.updateBalanceText()
            }

            2 -> {
                val fragment = target as MessageFilterFragment
                // The same clear-then-add step leaves spareList holding only the picked item.
                fragment.spareList.clear()
                fragment.spareList.add(selectedItem)
            }

            3 -> {
                val fragment = target as DashboardFragment
                // The picked item is stored in arePretabsSynced as it stands, and its title goes
                // to formField.
                fragment.arePretabsSynced = selectedItem
                fragment.formField?.setText(selectedItem.getTitle())
            }

            4 -> {
                val fragment = target as FeedbackFragment
                fragment.selectedOption = selectedItem
                fragment.categoryField?.setDisplayedText(selectedItem.getTitle())
            }

            5 -> {
                val fragment = target as AddPaymentMethodFragment
                // Looks for the state whose stateCode equals optionId among items. With no match,
                // scmState becomes null and the field shows "".
                fragment.scmState = fragment.items.firstOrNull { state ->
                    state.stateCode == selectedItem.optionId
                }
                fragment.stateField?.setDisplayedText(fragment.scmState?.stateName ?: "")
            }

            else -> {
                val fragment = target as PaymentDetailsFragment
                // Does the same lookup as the previous branch, but over pendingItems instead of
                // items.
                fragment.scmState = fragment.pendingItems.firstOrNull { state ->
                    state.stateCode == selectedItem.optionId
                }
                fragment.stateField?.setDisplayedText(fragment.scmState?.stateName ?: "")
            }
        }
    }
}
