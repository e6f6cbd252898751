/*
 * Handles the enrollment screen's payment-method loads, with the type fixed at construction. Type
 * 0 treats the argument as a Resource holding a list of payment methods and refreshes the
 * fragment's selection. Any other type treats it as a Resource holding ApiErrorDetails and shows
 * the matching error. The casts throw if the argument is not a Resource, and a null list or null
 * error payload is ignored.
 */
package app.billing.texttopay

import com.pelnelio.scm.R

import app.error2.ApiErrorDetails
import app.payment.PaymentMethod
import app.result.Resource
import app.util.AppUtils
import app.util.SupportLinks
import app.util.UiHelper

class TextToPayDataHandler(
    val fragment: TextToPayEnrollFragment,
    val type: Int
) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (type) {
            0 -> fragment.run {
                val list = (obj as Resource<*>).data as List<PaymentMethod>?
                if (list != null) {
                    dismissDialog()
                    paymentMethods.apply {
                        clear()
                        // Expired methods are dropped, so the list the picker shows holds only
                        // unexpired ones.
                        addAll(list.filterNot { it.isExpired() })
                    }
                    // When two methods share a token guid, associateBy keeps the last one.
                    val lookup = paymentMethods.associateBy { it.paymentTokenGuid }
                    if (!AppUtils.hasValue(textToPayDetails?.paymentToken)) {
                        paymentMethod = paymentMethods.find { it.isDefault }
                        if (paymentMethod?.type == "CARD") {
                            if (paymentMethod?.isExpired() == true) {
                                paymentMethod = null
                            }
                        }
                    } else {
                        // An existing enrollment's token selects its method; if that token matches
                        // none of the loaded methods, paymentMethod becomes null.
                        paymentMethod = lookup[textToPayDetails?.paymentToken]
                    }
                    renderPaymentMethod()
                }
            }

            else -> fragment.run {
                ((obj as Resource<*>).data as ApiErrorDetails?)?.let { error ->
                    dismissDialog()
                    when (error.statusCode) {
                        102, 103 -> activity?.let { act ->
                            val msg = error.message
                            UiHelper.showActivitySnackbar(
                                act,
                                msg,
                                -2,
                                formatResourceStrings(R.string.no_electric_accounts, 2131953611)
                            )
                        }

                        401 -> SupportLinks.handleSessionExpired(requireActivity())
                        // Code 105 shows the no-connection dialog, and the error message is shown
                        // only from that dialog's callback.
                        105 -> showNoConnectionDialog {
                            showErrorMessage(error)
                        }

                        else -> showErrorMessage(error)
                    }
                }
            }
        }
    }
}
