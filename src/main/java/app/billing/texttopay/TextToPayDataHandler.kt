package app.billing.texttopay

import app.labels.LabelUtils
import app.error2.ApiErrorDetails
import app.payment.PaymentMethod
import app.result.Resource
import app.util.FormDataUtils
import app.util.SupportLinks
import app.util.UiHelper

class TextToPayDataHandler(
    val fragment: TextToPayEnrollFragment,
    val type: Int
) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (type) {
            0 -> fragment.run {
                val list = (obj as Resource).getData() as List<PaymentMethod>?
                if (list != null) {
                    dismissDialog()
                    paymentMethods.apply {
                        clear()
                        // Expired methods are dropped before anything is selected, so the later
                        // expiry check on cards can only clear a selection when a method was kept.
                        addAll(list.filterNot { it.isExpired })
                    }
                    // If tokens repeat, the last method with that token wins.
                    val lookup = paymentMethods.associateBy { it.paymentToken }
                    // With no stored token the default method is chosen. Otherwise the stored
                    // token is looked up, and a missing or expired one leaves nothing selected.
                    if (!FormDataUtils.hasValue(textToPayDetails?.paymentToken)) {
                        selectedPaymentMethod = paymentMethods.find { it.isDefault }
                        if (selectedPaymentMethod?.paymentType == "CARD") {
                            if (selectedPaymentMethod?.isExpired == true) {
                                selectedPaymentMethod = null
                            }
                        }
                    } else {
                        selectedPaymentMethod = lookup[textToPayDetails?.paymentToken]
                    }
                    updateSelectedPaymentMethod()
                }
            }

            else -> fragment.run {
                ((obj as Resource).getData() as ApiErrorDetails?)?.let { error ->
                    dismissDialog()
                    when (error.errorCode) {
                        102, 103 -> activity?.let { act ->
                            val msg = error.errorMessage
                            UiHelper.showErrorDialog(
                                act,
                                msg,
                                -2,
                                LabelUtils.getLabel(R.string.no_electric_accounts, 2131953611)
                            ) {
                                activity?.showBusinessAccountGateOrComingSoon()
                            }
                        }

                        401 -> SupportLinks.handleSessionExpired(requireActivity())
                        // The retry only shows the error again; it does not repeat the request.
                        105 -> showNoConnectionDialog {
                            showApiError(error)
                        }

                        else -> showApiError(error)
                    }
                }
            }
        }
    }
}
