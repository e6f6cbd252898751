/*
 * Handles the result of a billing-history request. The integer action chosen at construction tells
 * which request it answers and what type the untyped payload is cast to. Actions 0 to 2 refill the
 * fragment's bill, payment and scheduled-payment lists in place and sort them. The scheduled list
 * then triggers a payment-profile load, whose result lands in the else branch; that branch builds
 * a lookup by payment token before showing the list. Actions 3 and 4 hand a downloaded file to the
 * fragment, 5 confirms a cancelled payment, and 6 continues whatever the fragment's pendingAction
 * asks for.
 */
package billing.history

import android.content.Context
import android.view.View
import app.common.FileData
import app.payment.PaymentMethod
import app.payment.model.Payment
import app.payment.model.PaymentDetails
import app.payment.model.ScheduledPaymentItem
import app.result.Resource
import app.util.SessionManager
import app.util.UiHelper

class HistoryResultHandler(private val fragment:BillingHistoryFragment,private val action:Int): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(action){
            0->{
                // Only the Resource class is checked at runtime; a wrong element type surfaces
                // later, when the list is filled or sorted.
                val result = p1 as Resource<List<PaymentDetails>?>
                fragment.dismissDialog()
                // The list is cleared before null data is checked, so a result without data
                // shows an empty list.
                fragment.billingHistoryList.let { historyList ->
                    historyList.clear()
                    result.data?.let { data ->
                        historyList.addAll(data)
                        // Sorting is skipped for zero or one entry; the comparator mode matches
                        // the list, 0 for bills.
                        if (historyList.size > 1) {
                            historyList.sortWith(
                                HistoryComparator(
                                    0
                                )
                            )
                        }
                    }
                    fragment.showHistoryList()
                }
                return
            }
            1->{
                val result = p1 as Resource<List<Payment>?>
                fragment.dismissDialog()
                fragment.paymentHistoryList.let { historyList ->
                    historyList.clear()
                    result.data?.let { data ->
                        historyList.addAll(data)
                        // Comparator mode 1 is used for payments.
                        if (historyList.size > 1) {
                            historyList.sortWith(
                                HistoryComparator(
                                    1
                                )
                            )
                        }
                    }
                    fragment.showHistoryList()
                    return


                }
            }

            // Unlike the other lists, dialog dismissal and refresh normally wait until payment
            // profiles load in the else branch.
            2->{
                val result = p1 as Resource<List<ScheduledPaymentItem>?>
                fragment.futurePaymentList.let { historyList ->
                    historyList.clear()
                    result.data?.let { data ->
                        historyList.addAll(data)
                        if (historyList.size > 1) {
                            historyList.sortWith(
                                HistoryComparator(
                                    2
                                )
                            )
                        }
                        // Payment profiles load only when data arrived and a user is logged in;
                        // the else branch then dismisses the dialog and shows the list.
                        val loginData = SessionManager.getLoginData()
                        loginData?.let { accountData ->
                            fragment.hideKeyboard()
                            fragment.paymentMethodViewModel.loadPaymentProfiles(accountData.uuid)
                        }
                    }
                    // This mirrors the condition above, so the dialog is closed here only when no
                    // profile load started, for example null data with a logged-in user.
                    if (result.data == null || SessionManager.getLoginData() == null) {
                        fragment.dismissDialog()
                        fragment.showHistoryList()
                    }
                    return


                }
            }

            3->{
                val result = p1 as Resource<FileData?>
                fragment.dismissDialog()
                // Null data still closes the dialog but downloads nothing.
                result.data?.let { data ->
                    fragment.downloadFile(data)
                }
                return
            }

            4->{
                // Handled exactly as action 3.
                val result = p1 as Resource<FileData?>
                fragment.dismissDialog()
                result.data?.let { data ->
                    fragment.downloadFile(data)
                }
                return
            }

            5->{
                val result = p1 as Resource<Void?>
                fragment.dismissDialog()
                // Without an attached activity no dialog is shown; the dialog's positive button is
                // click action 4, which falls to the reload branch.
                fragment.activity?.let { activity ->
                    UiHelper.showAlertDialog(
                        "You\u2019ve successfully canceled your scheduled payment. Please make payment before due date to avoid any late fee.",
                        activity,
                        positiveListener = HistoryClickListener(fragment,4)
                    )
                }
                return
            }

            6->{
                val result = p1 as Resource<Void?>
                fragment.dismissDialog()
                // pendingAction 2 asks the user to confirm cancelling; confirming triggers action
                // 3 of the click listener. pendingAction 1 is reset and reloads if the session is
                // then valid; other values do nothing.
                when (fragment.pendingAction) {
                    2 -> {
                        fragment.activity?.let { activity ->
                            val title: String = fragment.formatResourceStrings(2131953021,2131953023)
                            val primaryText: String = fragment.formatResourceStrings(2131952967,2131952969)
                            val secondaryText: String? = fragment.formatResourceStrings(2131952960,2131952962)
                            val message: String = title
                            val clickListener: View.OnClickListener = HistoryClickListener(fragment,3)
                            UiHelper.showAlertDialog(
                                message,
                                activity,
                                positiveText = secondaryText,
                                positiveListener = clickListener,
                                negativeText = primaryText
                            )
                        }
                    }

                    1 -> {
                        // pendingAction is reset to -1 before reloading, so a later result
                        // reaching this branch does not repeat the reload.
                        fragment.pendingAction = -1
                        if (SessionManager.isSessionValid()) fragment.loadHistory()
                    }
                }
                return

            }
            else->{

                val result = p1 as Resource<List<PaymentMethod>?>
                result.data?.let { paymentMethodList ->
                    fragment.paymentMethods = emptyMap()
                    fragment.paymentMethods = paymentMethodList.associateBy { it.paymentTokenGuid }
                }
                // The dialog is dismissed and the list shown whether or not data is present.
                fragment.dismissDialog()
                fragment.showHistoryList()
                return
            }
        }
    }

}
