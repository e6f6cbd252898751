/*
 * Handles three kinds of asynchronous result for the owning autopay fragment, choosing the branch
 * from a kind value fixed at construction. Each branch casts its argument without a check and then
 * reads or writes the owner's state. The range result either shows an alert naming the violated
 * bound or lets the owner's helper proceed. The payment-method result rebuilds the owner's list
 * and picks the selected method. Any other kind triggers a profile refresh.
 */
package app.account

import app.payment.PaymentMethod
import app.payment.model.AccountResponse
import app.payment.model.MinMaxAmount
import app.util.AppUtils
import text.StringUtils
import app.util.UiHelper
import com.pelnelio.scm.R
import app.result.Resource
import app.format.NumberFormatter
import kotlin.math.abs

/**
 * kind 0 checks the amount range, kind 1 handles payment methods, and any other value handles the
 * account response.
 */
class BalanceAlertHandler(private val owner: AutoPayFragment2, private val kind: Int) : Function1<Any?, Unit> {
    
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> { // Checks the entered amount against the allowed range
                val res = p1 as Resource<MinMaxAmount>
                val data = res.getData()
                if (data != null) {
                    owner.dismissDialog()
                    // Bounds are enforced only when isMaxAmount is set; otherwise the flow
                    // proceeds with no comparison.
                    if (data.isMaxAmount) {
                        val amountEntered = owner.lastAmount
                        if (amountEntered < data.minAmount) {
                            val minAmount = owner.formatResourceStrings(R.string.moreThan, R.string.moreThanMore)
                            val format = NumberFormatter.getDecimalFormat(2, 2)
                            // The absolute value is formatted and a negative bound is marked with
                            // a CR suffix instead of a minus sign, so -25.5 shows as the symbol,
                            // the formatted 25.5 and CR.
                            val minAmountText = AppUtils.getCurrencySymbol() + format.format(abs(data.minAmount))
                            UiHelper.showAlertDialog(
                                minAmount.replace("{Amount}", if (data.minAmount < 0.0) minAmountText + " CR" else minAmountText, false),
                                owner.requireActivity()
                            )
                        } else if (amountEntered > data.maxAmount) {
                            val maxAmount = owner.formatResourceStrings(R.string.lessThen, R.string.lessThenMore)
                            val format = NumberFormatter.getDecimalFormat(2, 2)
                            val maxAmountText = AppUtils.getCurrencySymbol() + format.format(abs(data.maxAmount))
                            UiHelper.showAlertDialog(
                                maxAmount.replace("{Amount}", if (data.maxAmount < 0.0) maxAmountText + " CR" else maxAmountText, false),
                                owner.requireActivity()
                            )
                        } else {
                            // Reached when the amount lies within the range, both ends included.
                            owner.helper?.proceed()
                        }
                    } else {
                        owner.helper?.proceed()
                    }
                }
            }
            1 -> { // Payment methods loaded
                val res = p1 as Resource<List<PaymentMethod>>
                owner.dismissDialog()
                val data = res.getData()
                if (data != null) {
                    owner.paymentMethods.clear()
                    // Expired cards are dropped from the owner's list, but the default lookup
                    // below searches the unfiltered data.
                    owner.paymentMethods.addAll(data.filter { !it.isCardExpired })
                    // If two methods share a token, the later one wins.
                    val paymentMethodMap = owner.paymentMethods.associateBy { it.paymentToken }
                    
                    if (!StringUtils.isNotNullOrEmpty(owner.bankDetails?.paymentToken)) {
                        val defaultMethod = data.find { it.isDefault }
                        owner.selectedPaymentMethod = defaultMethod
                        // A default card that has expired is not selected.
                        if (defaultMethod?.type == "CARD" && owner.selectedPaymentMethod?.isCardExpired == true) {
                            owner.selectedPaymentMethod = null
                        }
                    } else {
                        // A saved token that is missing from the filtered list, for example an
                        // expired card, leaves the selection null.
                        owner.selectedPaymentMethod = paymentMethodMap[owner.bankDetails?.paymentToken]
                    }
                    owner.updatePaymentMethodView()
                }
            }
            else -> { // Fetch Payment Profiles
                val res = p1 as Resource<AccountResponse>
                owner.dismissDialog()
                // The refresh runs whether or not the response carries data.
                owner.fetchPaymentProfiles()
                res.getData()
            }
        }
    }
}
