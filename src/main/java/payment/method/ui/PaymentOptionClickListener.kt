/*
 * Handles clicks on BankAccountFragment's controls; each instance is bound to one action id, and
 * onClick branches on it. The ids open a state picker, run form validation, cancel back to the
 * activity, open an account type picker, show a tooltip, show a message dialog, or return the
 * fragment's payment method. It reads and writes the fragment's fields directly, so the fields
 * used by each id must be set before that click.
 */
package payment.method.ui

import android.view.View
import app.binding.DialogBuilder
import app.callback3.ContactValue
import app.payment.PaymentConstants
import app.util.FormDataUtils
import app.util.SessionManager
import payment.method.ui.disableWithLoader
import payment.method.ui.dismissKeyboard
import chooser.ui.MessageDialogBuilder
import chooser.ui.ItemSelectionBuilder2
import payment.method.ui.OptionSelectionListener as AccountTypeSelectionCallback
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity

class PaymentOptionClickListener(
    private val owner: BankAccountFragment,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val fragment = owner
        when (actionId) {
            0 -> {
                // The state picker preselects fragment.selectedState and reports the choice to
                // onViewStateListener.
                val selectionBuilder = ItemSelectionBuilder2()
                selectionBuilder.pageTitle = fragment.formatResourceStrings(2131955217, 2131955218)
                val hint = fragment.formatResourceStrings(2131952356, 2131952357)
                selectionBuilder.searchEnabled = true
                selectionBuilder.searchHint = hint
                selectionBuilder.showSubtitle = false
                selectionBuilder.configureWithSelection(fragment.states, fragment.onViewStateListener, fragment.selectedState)
                selectionBuilder.show(fragment.childFragmentManager)
            }
            1 -> {
                // The next button shows its loader before the checks start, and the result goes to
                // the BankFormCheck callback.
                fragment.binding!!.addressHolder.btnNext.disableWithLoader()
                val applicationContext = fragment.activity?.applicationContext
                val dialogBuilder = DialogBuilder(applicationContext!!)
                dialogBuilder.callback = BankFormCheck(fragment)
                val list = ArrayList<ContactValue?>(0)
                // With a payment token, no account, address or name field is checked; only the
                // nickname rule below applies.
                if (!fragment.hasPaymentToken) {
                    list.add(fragment.accountHolderNameField!!.errorHandler)
                    list.add(fragment.accountTypeField!!.errorHandler)
                    list.add(fragment.routingNumberField!!.errorHandler)
                    list.add(fragment.confirmRoutingNumberField!!.errorHandler)
                    list.add(fragment.bankAccountNumberField!!.errorHandler)
                    list.add(fragment.confirmAccountNumberField!!.errorHandler)
                    // Address and name fields are checked when the user is logged in or the
                    // checkbox is unticked, so a guest who ticks it skips them.
                    if (SessionManager.isLoggedIn() || !fragment.binding!!.notificationBinding.checkBox.isChecked) {
                        list.add(fragment.addressField!!.errorHandler)
                        list.add(fragment.cityField!!.errorHandler)
                        list.add(fragment.stateField!!.errorHandler)
                        list.add(fragment.zipCodeField!!.errorHandler)
                        val option = fragment.selectedAccountType
                        val value = option?.optionId()
                        // Account type ids "3" and "4" check one customer name field; any other
                        // id, or no type chosen, checks first and last name.
                        if (value == "3" || value == "4") list.add(fragment.customerNameField!!.errorHandler) else { list.add(fragment.firstNameField!!.errorHandler)
                            list.add(fragment.lastNameField!!.errorHandler) }
                    }
                }

                // In mode 1 the nickname is checked only when saving is ticked. For example, with
                // a token, mode 1 and saving unticked, an empty list is passed on.
                if (fragment.mode == 1) {
                    if (fragment.binding!!.saveCheckBox.isChecked) {
                        list.add(fragment.bankNicknameField!!.errorHandler)
                    }
                } else {
                    list.add(fragment.bankNicknameField!!.errorHandler)
                }
                dialogBuilder.setValidations(list)
            }
            2 -> {
                if (PaymentConstants.getAction(fragment.arguments) != 1) {
                    fragment.showPaymentInfoMessage("", 1, "Add Payment Method has been cancelled")
                }
                // The listener must be a NewPaymentMethodActivity, or the cast throws.
                fragment.actionListener?.let { actionListener ->
                    (actionListener as NewPaymentMethodActivity).onBackPressed()
                }
            }
            3 -> {
                val container = fragment.binding!!.container
                // The keyboard is closed before the account type picker opens; its choice is
                // reported through OptionSelectionListener with id 0.
                container.dismissKeyboard()
                val selectionBuilder = ItemSelectionBuilder2()
                selectionBuilder.pageTitle = fragment.formatResourceStrings(2131955202, 2131955204)
                selectionBuilder.configureWithSelection(
                    fragment.accountTypeOptions,
                    AccountTypeSelectionCallback(fragment, 0),
                    fragment.selectedAccountType
                )
                selectionBuilder.show(fragment.childFragmentManager)
            }
            4 -> {
                // The tooltip is anchored to the clicked view, which must be non-null.
                FormDataUtils.showTooltip(view!!, fragment.formatResourceStrings(2131955251, 2131955252), 2131231091)
            }
            5 -> {
                val selectionBuilder = MessageDialogBuilder()
                // The fragment itself receives the message dialog's callback.
                selectionBuilder.setCallback(fragment)
                selectionBuilder.title = fragment.formatResourceStrings(2131955173, 2131955174)
                selectionBuilder.show(fragment.childFragmentManager)
            }
            // Id 6 and any unlisted id return paymentMethod, which must be non-null.
            6 -> fragment.returnPaymentMethod(fragment.paymentMethod!!)
            else -> fragment.returnPaymentMethod(fragment.paymentMethod!!)
        }
    }
}
