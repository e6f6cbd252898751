package app.account

import app.network2.BillingRequests
import app.network2.ServiceUrls
import app.payment.viewmodel.PaymentViewModel
import app.util.AppUtils
import app.util.SessionManager
import callbacks.ModalController

/**
 * The AutoPay payment method step's host and requests under the names its handlers use
 * (BalanceAlertHandler, PaymentMethodClickListener): the flow that holds the step, its moves, and
 * the amount check.
 */
val AutoPayFragment2.helper: ModalController?
    get() = changePageCallback

fun ModalController.proceed() = goToNextStep()

/** The flow that holds the step, as its click listener names it (PaymentMethodClickListener). */
val AutoPayFragment2.flowListener: ModalController?
    get() = changePageCallback

/** The step is done: the flow shows its review (AutoPayEnrollmentFragment.goToNextStep). */
fun ModalController.onReviewRequested() = goToNextStep()

/** The step is left: back a step, or out of the flow from its first step. */
fun ModalController.onCancel() = onBackClicked()

/**
 * The AutoPay step's check of a fixed amount (PaymentMethodClickListener kind 2): asks for the range
 * of amounts allowed on [accountNumber] for the saved method [paymentId] (GET_MIN_MAX_AMOUNT, as
 * PaymentViewModel.fetchMinMaxAmount); the answer comes back through minMaxAmount
 * (BalanceAlertHandler kind 0).
 */
fun PaymentViewModel.validatePayment(
    paymentId: String,
    accountUtilityId: String,
    amount: String?,
    accountNumber: String,
    paymentToken: String,
    utilityId: String
) {
    val params = HashMap<String, Any?>()
    params["paymentId"] = paymentId
    params["amount"] = amount
    params["accountUtilityID"] = accountUtilityId
    params["accountNumber"] = accountNumber
    val header = HashMap<String, Any?>()
    if (!SessionManager.isLoggedIn() && AppUtils.isValidValue(utilityId)) {
        header["uid"] = utilityId
    }
    header["Authorization"] = "Bearer $paymentToken"
    BillingRequests(this).sendPost(url = ServiceUrls.minMaxAmountUrl, tag = "GET_MIN_MAX_AMOUNT", jsonParams = params, headers = header)
}
