/*
 * Routes one observed payment resource to the matching step of MakePaymentFragment, with kind,
 * fixed at construction, selecting the handler: amount limits, account validation, convenience fee
 * info, payment methods or an auth token. Each handler ignores null content. Otherwise it writes
 * into the fragment's payBillData, payment method list or selection, then advances or fetches the
 * next piece. Validation and token results both branch on the fragment's serviceType: 1 fetches
 * amount limits, 2 fetches payment details and 3 proceeds.
 */
package billing.payment

import app.format.NumberFormatter
import app.payment.AuthToken
import app.payment.PaymentMethod
import app.payment.model.ConvenienceFeeInfo
import app.payment.model.MinMaxAmount
import app.result.Resource
import app.util.AppSettings
import app.util.UiHelper
import com.pelnelio.scm.module.registration.model.ValidatedAccount

/**
 * Handles the resources observed by [MakePaymentFragment]; [kind] selects which one.
 */
class PaymentStateObserver(
    val fragment: MakePaymentFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The cast throws if anything other than a Resource is passed in.
        val resource = p1 as Resource<*>
        val f = fragment
        when (kind) {
            0 -> { // amount limits
                val accountResponse = resource.getContentIfNotHandled() as MinMaxAmount?
                if (accountResponse != null) {
                    f.dismissDialog()
                    f.payBillData?.amountLimit = accountResponse
                    // Bounds are checked only when isMaxAmount is set; otherwise the limits are
                    // stored and the flow proceeds.
                    if (accountResponse.isMaxAmount) {
                        if (f.paymentAmount < accountResponse.minAmount) {
                            var string = f.getLabelText(2131952781, 2131952782)
                            val numberFormat = NumberFormatter.createNumberFormat(2, 2)
                            // Worked example: a minAmount of -25 gives the currency symbol and the
                            // formatted 25, then " CR" is appended because the bound is negative.
                            var value = AppSettings.currencySymbol() +
                                numberFormat.format(Math.abs(accountResponse.minAmount))
                            if (accountResponse.minAmount < 0.0) {
                                value = value + " CR"
                            }
                            // The label is expected to hold an {Amount} placeholder; without one,
                            // the message is shown unchanged.
                            string = string.replace("{Amount}", value, false)
                            val requireActivity = f.requireActivity()
                            UiHelper.showAlertDialog(
                                string,
                                requireActivity
                            )
                        } else if (f.paymentAmount > accountResponse.maxAmount) {
                            var string2 = f.getLabelText(2131952779, 2131952780)
                            val numberFormat2 = NumberFormatter.createNumberFormat(2, 2)
                            var value2 = AppSettings.currencySymbol() +
                                numberFormat2.format(Math.abs(accountResponse.maxAmount))
                            if (accountResponse.maxAmount < 0.0) {
                                value2 = value2 + " CR"
                            }
                            string2 = string2.replace("{Amount}", value2, false)
                            val requireActivity2 = f.requireActivity()
                            UiHelper.showAlertDialog(
                                string2,
                                requireActivity2
                            )
                        } else {
                            // Only a payment amount within both bounds continues to the next step.
                            f.proceedToNextStep()
                        }
                    } else {
                        f.proceedToNextStep()
                    }
                }
            }
            1 -> { // validated account
                val validatedAccount = resource.getContentIfNotHandled() as ValidatedAccount?
                if (validatedAccount != null) {
                    f.payBillData?.validatedAccount = validatedAccount
                    val billingServiceType = f.serviceType
                    // A serviceType other than 1, 2 or 3 leaves the flow where it is, and only the
                    // account is stored.
                    if (billingServiceType == 1) {
                        f.fetchAmountLimit()
                    } else if (billingServiceType == 2) {
                        f.fetchPaymentDetails()
                    } else if (billingServiceType == 3) {
                        f.proceedToNextStep()
                    }
                }
            }
            2 -> { // convenience fee info
                val convenienceFeeInfo = resource.getContentIfNotHandled() as ConvenienceFeeInfo?
                if (convenienceFeeInfo != null) {
                    f.dismissDialog()
                    f.payBillData?.accountInfo = convenienceFeeInfo
                    f.navigator?.goToNextStep()
                }
            }
            3 -> { // payment methods
                @Suppress("UNCHECKED_CAST")
                val list = resource.getContentIfNotHandled() as List<PaymentMethod>?
                if (list != null) {
                    f.dismissDialog()
                    val sourceList = f.paymentMethods
                    sourceList.clear()
                    // Expired cards are dropped from the list the fragment shows.
                    sourceList.addAll(list.filterNot { it.isCardExpired })
                    // The default is looked up in the unfiltered list, so it can be an expired
                    // entry. Only an expired one of type CARD is cleared below.
                    f.selectedPaymentMethod = list.firstOrNull { it.isDefault }
                    val selectedPaymentMethod = f.selectedPaymentMethod
                    if (selectedPaymentMethod?.type == "CARD" && f.selectedPaymentMethod?.isCardExpired == true) {
                        f.selectedPaymentMethod = null
                    }
                    // updatePaymentMethods runs even when no default was found and the selection
                    // is null.
                    f.updatePaymentMethods()
                }
            }
            else -> { // auth token
                // Unlike the validated-account branch, this one dismisses the dialog and stores
                // nothing in payBillData before routing on serviceType.
                val authToken = resource.getContentIfNotHandled() as AuthToken?
                if (authToken != null) {
                    f.dismissDialog()
                    val billLookupService = f.serviceType
                    if (billLookupService == 1) {
                        f.fetchAmountLimit()
                    } else if (billLookupService == 2) {
                        f.fetchPaymentDetails()
                    } else if (billLookupService == 3) {
                        f.proceedToNextStep()
                    }
                }
            }
        }
    }
}
