/*
 * Reacts to results delivered for the payment info fragment, choosing the work by the action given
 * at construction. Every branch casts the result to Resource and acts only when its data is
 * non-null, dismissing the fragment's dialog first. Results for loading, removing and defaulting
 * refresh the lists or show a confirmation whose positive button is a PaymentMethodActionListener.
 * Action 3 resumes the fragment's pendingAction, and any other action launches a payment-method
 * intent.
 */
package payment.method.ui

import android.os.Bundle
import app.payment.PaymentMethod
import app.result.Resource
import app.util.SessionManager
import app.util.UiHelper
import net.ralmero.ApiConfig

class PaymentMethodResultHandler(private val fragment: PaymentInfoFragment, private val action: Int) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        // A null or non-Resource result makes the cast throw in every branch.
        when (action) {
            0 -> {
                ((result as Resource<*>).data as List<PaymentMethod>?)?.let { list ->
                    fragment.dismissDialog()
                    // Replaces rather than merges: paymentMethods is cleared and refilled, and
                    // listItems is emptied before refreshList is called.
                    fragment.paymentMethods.clear()
                    fragment.paymentMethods.addAll(list)
                    fragment.listItems.clear()
                    fragment.refreshList()
                }
            }
            1 -> {
                (result as Resource<*>).data?.let {
                    fragment.dismissDialog()
                    fragment.logPaymentAction("Remove Payment Method", 1, "Removed Payment Method successfully")
                    // The positive button uses action 1, which drops the selected method from the
                    // local lists; no alert appears if the fragment has no activity.
                    fragment.activity?.let {
                        UiHelper.showAlertDialog(
                            fragment.formatResourceStrings(
                                2131955161,
                                2131955162
                            ), it, positiveListener = PaymentMethodActionListener(fragment, 1)
                        )
                    }
                }
            }
            2 -> {
                (result as Resource<*>).data?.let {
                    fragment.dismissDialog()
                    fragment.logPaymentAction("Set As Default Payment Method", 1, "Payment method set as default successfully")
                    // Action 2 falls into the listener's else branch, so confirming refetches
                    // payment profiles.
                    fragment.activity?.let {
                        UiHelper.showAlertDialog(
                            fragment.formatResourceStrings(
                                2131955163,
                                2131955164
                            ), it, positiveListener = PaymentMethodActionListener(fragment, 2)
                        )
                    }
                }
            }
            3 -> {
                (result as Resource<*>).data?.let {
                    fragment.dismissDialog()
                    // Chooses the follow-up from pendingAction: 1 refetches, 2 sets the default, 3
                    // removes the selected method, 5 fetches future payments; any other value does
                    // nothing beyond closing the dialog.
                    when (fragment.pendingAction) {
                        1 -> fragment.fetchPaymentProfiles()
                        2 -> fragment.setDefaultPaymentMethod()
                        3 -> {
                            // Removal is sent only when both a selected method and login data
                            // exist.
                            fragment.selectedPaymentMethod?.let { paymentMethod ->
                                SessionManager.getLoginData()?.let { login ->
                                    fragment.hideKeyboard()
                                    val viewModel = fragment.getPaymentViewModel()
                                    viewModel.removePaymentMethod(
                                        paymentMethod.paymentTokenGuid,
                                        paymentMethod.customerRefNum,
                                        login.userId
                                    )
                                }
                            }
                        }
                        5 -> fragment.fetchFuturePayments()
                    }
                }
            }
            else -> {
                ((result as Resource<*>).data as PaymentMethod?)?.let { paymentMethod ->
                    fragment.dismissDialog()
                    val accountName = paymentMethod.accountName
                    paymentMethod.accountName = accountName
                    paymentMethod.customerRefNum = paymentMethod.customerRefNum
                    val tokenId = paymentMethod.tokenId
                    paymentMethod.tokenId = tokenId
                    // requireContext throws if the fragment is detached when this result arrives.
                    val context = fragment.requireContext()
                    val bundle = Bundle()
                    bundle.putInt("com.pelnelio.scm.ACTION", 2)
                    bundle.putInt("com.pelnelio.scm.EXTRA_SUB_ACTION", 3)
                    // The bundle carries action 2 and sub-action 3 under the two keys, and the
                    // intent is launched through activityResultLauncher3.
                    val intent = ApiConfig.newPaymentMethodIntent(context, bundle)
                    fragment.activityResultLauncher3.launch(intent)
                }
            }
        }
    }
}
