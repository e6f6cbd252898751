/*
 * Handles the fragment's payment-method results, chosen by id: 0 shows a loaded list, 1 reloads
 * the profiles, and any other id shows an error.
 */
package payment.method.ui

import app.payment.PaymentMethod
import app.result.Resource
import app.error2.ApiErrorDetails
import app.util.SessionManager
import app.util.UiHelper

class PaymentResultHandler(
    private val owner: PaymentMethodListFragment,
    private val id: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (id) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val response = (p1 as Resource<*>).data as List<PaymentMethod>?
                if (response != null) {
                    owner.run {
                        dismissDialog()
                        paymentMethods.run {
                            clear()
                            // actionType 1 keeps banks, 2 keeps unexpired cards, 3 keeps anything
                            // unexpired, 4 keeps unexpired cards or banks, and any other value
                            // gives an empty list. Because && binds tighter than ||, type 4 keeps
                            // a bank whatever its isCardExpired says, and drops only expired
                            // cards.
                            addAll(when (actionType) {
                                1 -> response.filter { it.type == "BANK" }
                                2 -> response.filter { it.type == "CARD" && !it.isCardExpired }
                                3 -> response.filterNot { it.isCardExpired }
                                4 -> response.filter { it.type == "CARD" && !it.isCardExpired || it.type == "BANK" }
                                else -> emptyList()
                            })
                        }
                        populateAdapter()
                        if (paymentMethods.isEmpty())
                            activity?.let { UiHelper.showAlertDialog("No Payment Method found.", it) }
                    }
                }
            }
            1 -> {
                owner.run {
                    dismissDialog()
                    val session = SessionManager.getLoginData()
                    // Without login data, the dialog is dismissed but nothing is reloaded.
                    if (session != null) {
                        hideKeyboard()
                        paymentMethodViewModel.loadPaymentProfiles(session.userId)
                    }
                }
            }
            else -> ((p1 as Resource<*>).data as ApiErrorDetails?)?.let {
                owner.dismissDialog()
                // Only a 204 for GET_PAYMENT_PROFILE_LIST stays silent; the same tag with any
                // other status, or any other tag, shows the error.
                if (it.tag != "GET_PAYMENT_PROFILE_LIST" || it.statusCode != 204){
                    owner.showErrorMessage(it)
                }
            }
        }

    }
}
