/*
 * Handles the results of the account-info screen's requests. Each instance is bound to one
 * AccountInfoFragment and an index that picks which result it expects. invoke casts the incoming
 * value to Resource and reads its data. When data is null the branch does nothing, and the
 * fragment's dialog stays open. When data is non-null the branch calls dismissDialog, then updates
 * the fragment's fields, SelectedAccountHolder and the page items, and shows an alert, snackbar or
 * info page.
 */
package app.account4

import com.pelnelio.scm.R

import app.account2.CustomerAccount
import app.util5.SelectedAccountHolder
import app.account5.AccountViewModel
import app.billing.budget.ActionHandler
import app.common.UserBehaviour
import app.form.BillFormat
import app.notificationpref.NotificationPreferenceViewModel
import app.result.EventBus
import app.result.Resource
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.formatValue

/**
 * The index is fixed when the handler is built and chooses the branch in invoke. A result that is
 * not a Resource throws ClassCastException before any branch runs.
 */
class AccountActionHandler(val fragment: AccountInfoFragment, val index: Int) : Function1<Any?, Any?> {


    override fun invoke(result: Any?): Any? {
        when (index) {

            0 -> {
                // The cast to Boolean? is checked at run time, so data of another type throws
                // here.
                val shouldSend = (result as Resource<*>).data as Boolean?
                if (shouldSend != null) {
                    fragment.dismissDialog()
                    // When this is false, the toggle, tracking, alert and email are skipped, but
                    // the dialog is still dismissed and the items are rebuilt below.
                    if (shouldSend) {
                        // Toggle the bill format flag and track the new state
                        val details = fragment.billFormat
                        // The flag is flipped before tracking, so action already holds the new
                        // state: false becomes true and ENABLED is tracked. With billFormat null
                        // nothing flips and DISABLED is tracked.
                        if (details != null) details.action = !details.action
                        val serviceAccountNumber = FormDataUtils.getCurrentAccount()?.serviceAccountNumber.formatValue()
                        val viewModel = fragment.billingViewModel
                        val customerNumber = FormDataUtils.getCurrentAccount()?.customerNumber.formatValue()
                        if (details != null && details.action) AccountViewModel.trackServiceAddressesView(viewModel, customerNumber, serviceAccountNumber, UserBehaviour.ENABLED, "Contract Account: " + serviceAccountNumber)
                        else AccountViewModel.trackServiceAddressesView(viewModel, customerNumber, serviceAccountNumber, UserBehaviour.DISABLED, "Contract Account: " + serviceAccountNumber)
                        fragment.activity?.let {
                            UiHelper.showAlertDialog(
                                fragment.formatResourceStrings(
                                    R.string.do_bill_confirmation, 2131951797
                                ), it
                            )
                        }

                        // The email uses the already flipped action, so its status matches what
                        // was just tracked.
                        fragment.billFormat?.let { bill ->
                            fragment.billingViewModel.sendBillFormatEmail(
                                accountNumber = bill.accountNumber,
                                status = bill.action,
                                primaryEmail = bill.primaryEmail,
                                street = bill.street,
                                city = bill.city,
                                state = bill.state,
                                zip = bill.zip
                            )
                        }
                    }

                    // Always update UI, regardless of shouldSend
                    fragment.showItems(fragment.buildDetailItems())
                }
            }

            1 -> {
                // Only the ArrayList part of this cast is checked at run time; the elements are
                // taken as CustomerAccount without a check.
                val list = (result as Resource<*>).data as ArrayList<CustomerAccount>?
                if (list != null) {
                    // The whole list is stored before the lookup, so the holder is updated even
                    // when the current account is missing from it.
                    SelectedAccountHolder.setAccounts(list)
                    // Refresh the shown account from the new list, leave the page if it is gone
                    list.firstOrNull { it.serviceAccountNumber == fragment.serviceAddress?.serviceAccountNumber }
                        ?.let { fragment.serviceAddress = it } ?: fragment.goBack()

                    // goBack does not stop this branch, so the dialog is still dismissed and the
                    // items are rebuilt afterwards. If serviceAddress is null, the lookup matches
                    // an account whose number is null, and goBack runs only if there is no such
                    // account.
                    fragment.dismissDialog()

                    fragment.showItems(fragment.buildDetailItems())

                }

            }

            2 -> {

                val success = (result as Resource<*>).data as Boolean?
                if (success != null) {
                    fragment.dismissDialog()
                    if (success) {

                        // fragment.message is taken as the new email, both in the event text and
                        // in the stored fields. The event is sent before serviceAddress and the
                        // login data are updated.
                        fragment.fetchAccountDetails(eventName = "UPDATE_PRIMARY_EMAIL", message = "Primary Email Updated: " + fragment.message)
                        val email = fragment.message
                        fragment.serviceAddress?.emailAddress = email
                        SessionManager.getLoginData()?.email = email

                        fragment.activity?.let {
                            UiHelper.showAlertDialog(
                                fragment.formatResourceStrings(R.string.email_success, R.string.email_success_default),
                                it
                            )
                        }
                    }
                }

            }
            3 -> {
                val data = (result as Resource<*>).data as Boolean?
                if (data != null) {
                    fragment.dismissDialog()
                    // The success dialog is shown only for a true result; a false or null
                    // result shows nothing.
                    if (data) {
                        // requireActivity throws IllegalStateException if the fragment is no
                        // longer attached, whereas cases 0 and 2 skip their dialog when activity
                        // is null.
                        val message = fragment.formatResourceStrings(R.string.send_account_email_success, 2131951881)
                        UiHelper.showAlertDialog(
                            message,
                            fragment.requireActivity())
                    }
                }
            }
            4 -> { // updateNickName
                // Here data is a String message, and any non-null value, even an empty one, counts
                // as success.
                val success = (result as Resource<*>).data as String?
                if (success != null) {
                    fragment.dismissDialog()
                    // The stored nickname is the upper-cased fragment.nickName, not a value read
                    // from the reply.
                    fragment.serviceAddress?.accountNickName = fragment.nickName.uppercase()
                    fragment.nickNameDialog?.dismiss()

                    fragment.openInfoPage("Edit Nickname", 1, "Edited Nickname successfully")
                    fragment.showItems(fragment.buildDetailItems())
                    // Precondition: serviceAddress is set; the !! throws NullPointerException if
                    // it is not.
                    val address = fragment.serviceAddress!!
                    SelectedAccountHolder.updateAccount(address)
                    // A non-empty reply is shown as it is; an empty one is replaced by the
                    // formatted resource message.
                    val message = success.ifEmpty { fragment.formatResourceStrings(2131951868, 2131951869) }
                    UiHelper.showAlertDialog(
                        message,
                        fragment.requireActivity()
                    )
                }
            }

            5 -> { // make defaultAccount
                val success = (result as Resource<*>).data as String?
                if (success != null) {
                    fragment.dismissDialog()

                    // Only this account's flag is set locally; other accounts keep their old
                    // defaultAccount values.
                    fragment.serviceAddress?.defaultAccount = true
                    fragment.showItems(fragment.buildDetailItems())
                    val address = fragment.serviceAddress!!
                    SelectedAccountHolder.setSelected(address)
                    // The account list fetches the accounts again, so it shows the server's default.
                    EventBus.post(4)
                    val message = success.ifEmpty { fragment.formatResourceStrings(2131951904, 2131951905) }
                    UiHelper.showAlertDialog(
                        message,
                        fragment.requireActivity()
                    )
                }
            }

            6 -> { // unLinkAccount
                val success = (result as Resource<*>).data as String?
                if (success != null) {
                    fragment.dismissDialog()
                    // The info page text is built before any state changes, so it carries the
                    // unlinked account's number.
                    fragment.openInfoPage("Unlink Account", 1, "Unlinked Account successfully <Account number :<{accountNumberPlaceHolder}>>".replace("{accountNumberPlaceHolder}", fragment.serviceAddress?.serviceAccountNumber.formatValue()))

                    // fragment.view is null once the view is gone, and then no snackbar is shown.
                    // The undo action is an ActionHandler with index 3.
                    fragment.view?.let { root ->
                                UiHelper.showSnackbarAction(
                                    root,
                                    success.ifEmpty { fragment.formatResourceStrings(2131951788, 2131951789) },
                                    com.google.android.material.snackbar.Snackbar.LENGTH_LONG,
                                    fragment.getString(R.string.undo),
                                    0, null,
                                    ActionHandler(fragment, 3)  )
                            }
                    // Usage meters are requested only for this account, wrapped in a one-item
                    // list, with its isNotOwner result passed along.
                    fragment.serviceAddress?.let { ad ->
                        val ct = fragment.autopayViewModel
                        val req = arrayListOf(ad)

                        val userId = SessionManager.getLoginData()?.userId.formatValue()

                        ct.getUsageMeters(userId, req, ad.isNotOwner())
                            }

                }
            }

            7 -> {
                val success = (result as Resource<*>).data as Boolean?
                if (success != null) {
                    fragment.dismissDialog()
                    // This only forwards enrollStatus to the fragment; the local paperlessOption
                    // is written in index 8.
                    fragment.updatePaperlessStatus(fragment.enrollStatus)
                }
            }

            8 -> {
                val success = (result as Resource<*>).data as Boolean?
                if (success != null) {
                    fragment.dismissDialog()

                    fragment.serviceAddress?.paperlessOption = fragment.enrollStatus.paperlessOption
                    // Options 1 and 2 both give the enroll message; any other value, including 0
                    // or null, gives the unenroll message.
                    val sms = if (fragment.serviceAddress?.paperlessOption == 1) fragment.formatResourceStrings(R.string.enroll_success_pl, 2131951873) else if (fragment.serviceAddress?.paperlessOption == 2) fragment.formatResourceStrings(
                        R.string.enroll_success_pl, 2131951873
                    ) else fragment.formatResourceStrings(R.string.unenroll_success_pl, 2131951875)
                    UiHelper.showActivitySnackbar(fragment.requireActivity(), sms, actionText = fragment.getString(R.string.undo))
                    fragment.showItems(fragment.buildDetailItems())

                    fragment.serviceAddress?.paperlessOption = fragment.enrollStatus.paperlessOption
                    fragment.serviceAddress?.let { SelectedAccountHolder.updateAccount(it) }
                    // Unlike the snackbar text, only 0 maps to the unenroll title here. Any other
                    // value, such as 3 or null, gives null, and no info page opens.
                    val title = when (fragment.serviceAddress?.paperlessOption) {
                        1 -> "Enroll Paperless"
                        2 -> "Enroll Paperless"
                        0 -> "Unenroll Paperless"
                        else -> null
                    }
                    // For option 1 this opens "Enroll Paperless" with the text "Enroll Paperless
                    // successfully".
                    if (title != null) fragment.openInfoPage(title, 1, "$title successfully")

                }
            }

            else -> {
                // Every index outside 0..8, such as 9 or -1, lands here. The fetched BillFormat is
                // stored, and that is the object index 0 later flips and emails.
                val data = (result as Resource<*>).data as BillFormat?
                if (data != null) {
                    fragment.dismissDialog()
                    fragment.billFormat = data
                    fragment.showItems(fragment.buildDetailItems())
                }
            }
        }
        // Unit is returned to satisfy Function1<Any?, Any?>; no branch produces another value.
        return Unit
    }

}
