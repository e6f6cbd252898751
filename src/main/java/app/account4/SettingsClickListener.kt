/*
 * Handles clicks for AccountInfoFragment, choosing the action by the kind given at construction.
 * Kind 1 builds an unlink confirmation whose buttons are new listeners of kind 7 (delete) and kind
 * 0 (cancel). Kinds 3 and 5 set enrollStatus and pass it to updatePaperlessStatus. Kinds 2 and 4
 * only call openInfoPage. The last branch copies the selected phone label and index into either
 * the primary or the secondary slots of both serviceAddress and serviceInfo.
 */
package app.account4

import app.util.UiHelper
import com.pelnelio.scm.R

import android.view.View
import app.account2.CustomerAccount
import app.payment.model.PaperlessOption
import resources.ResourceUtils
import kotlinx.coroutines.Dispatchers

class SettingsClickListener(private val owner: AccountInfoFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> owner.openInfoPage("", 1, "Cancelled Unlink Account")
            1 -> {
                // An editable account skips straight to the snackbar. Otherwise unlinking is
                // offered only when its customer number differs from that of the default account.
                if (!owner.isAccountEditable()) {
                    val serviceAddress = owner.serviceAddress
                    val customerNumber = serviceAddress?.customerNumber
                    // If no account is marked default, currentAccount is null, and any non-null
                    // customer number then counts as different.
                    val accounts = ResourceUtils.loadAccounts(2, null, Dispatchers.IO) as List<CustomerAccount>
                    val currentAccount = accounts.find { it.defaultAccount }
                    if (customerNumber != currentAccount?.customerNumber) {
                        owner.openInfoPage("", 1, "Unlink Account Menu is clicked")
                        val message_title = owner.formatResourceStrings(R.string.division_8, R.string.division_10)
                        val message = owner.formatResourceStrings(R.string.division_3, R.string.unenroll_paperless_message_3)
                        val positiveButton = owner.requireActivity()
                        val positiveTitle = owner.formatResourceStrings(R.string.action_approve_request, R.string.division_2)
                        val negativeTitle = owner.formatResourceStrings(R.string.item_selected_listener, R.string.connectbutton)
                        val positiveAction = SettingsClickListener(owner, 7)
                        val negativeAction = SettingsClickListener(owner, 0)
                        UiHelper.showAlertDialog(message, positiveButton, title = message_title,
                            positiveText = positiveTitle, positiveListener = positiveAction,
                            negativeText = negativeTitle, negativeListener = negativeAction)
                        // Returning keeps the not-available snackbar below from showing as well.
                        return
                    }
                }
                // Reached for editable accounts and for the default account. Nothing shows if the
                // fragment has no view.
                owner.view?.let {
                    UiHelper.showSnackbarAction(it,
                        owner.formatResourceStrings(R.string.merge_group_not_available, R.string.default_account_message), -1,
                        subtitle = owner.getString(R.string.logo_content_description))
                }
            }
            2 -> owner.openInfoPage("", 1, "Cancelled Unenroll Paperless")
            3 -> {
                // enrollStatus is set first and then passed on, so the field and the call carry
                // the same value.
                owner.enrollStatus = PaperlessOption.UN_ENROLLED
                owner.updatePaperlessStatus(owner.enrollStatus)
            }
            4 -> owner.openInfoPage("Enroll Paperless", 1, "Cancelled Enroll Paperless")
            5 -> {
                owner.enrollStatus = PaperlessOption.ENROLLED
                owner.updatePaperlessStatus(owner.enrollStatus)
            }
            6 -> {
                // Dismisses the nickname dialog stored by the dialog listeners and rebuilds the
                // detail rows.
                owner.nickNameDialog?.dismiss()
                owner.showItems(owner.buildDetailItems())
            }
            7 -> owner.deleteAccount()
            else -> {
                owner.inputField?.maxLength = owner.selectedIndex
                // Input type 18 writes the primary phone slots and any other type writes the
                // secondary ones. The index is stored as its decimal string, so 2 becomes "2".
                if (owner.inputField?.inputType == 18) {
                    owner.serviceAddress?.primaryPhoneNumber = owner.serviceLabel
                    owner.serviceAddress?.primaryPhoneType = owner.selectedIndex.toString()
                    owner.serviceInfo?.primaryLabel = owner.serviceLabel
                    owner.serviceInfo?.primaryIndex = owner.selectedIndex.toString()
                } else {
                    owner.serviceAddress?.secondaryPhoneNumber = owner.serviceLabel
                    owner.serviceAddress?.secondaryPhoneType = owner.selectedIndex.toString()
                    owner.serviceInfo?.secondaryLabel = owner.serviceLabel
                    owner.serviceInfo?.secondaryIndex = owner.selectedIndex.toString()
                }
            }
        }
    }
}
