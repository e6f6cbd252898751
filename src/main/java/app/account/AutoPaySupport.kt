package app.account

import android.view.View
import app.network2.BillingRequests
import app.payment.viewmodel.PaymentProfileViewModel
import app.payment.viewmodel.PaymentViewModel
import payment.parser.AutoPayRequestBuilder

/**
 * The requests and streams the AutoPay screens call on their view models, under the names they
 * call them by: the saved payment methods (GET_PAYMENT_PROFILE_LIST), the current bill
 * (CURRENT_BILL_DETAIL) and the error stream. The answers come back through each view model's
 * handleResponse.
 */

fun PaymentProfileViewModel.fetchPaymentProfileList(userId: String) =
    AutoPayRequestBuilder(this).getPaymentProfileList(userId)

fun PaymentProfileViewModel.fetchCurrentBill(accountNumber: String, tokenDetail: app.common.TokenDetail?, utilityId: String) =
    BillingRequests(this).fetchCurrentBill(accountNumber, tokenDetail, utilityId)

fun PaymentProfileViewModel.getErrorLiveHanding() = errorLiveData

fun PaymentViewModel.getErrorLiveHanding() = errorLiveData

fun PaymentViewModel.getCurrentBillDetailLive() = currentBillDetail

fun PaymentViewModel.fetchCurrentBillData(accountNumber: String) =
    BillingRequests(this).fetchCurrentBill(accountNumber, null, "")

/**
 * A button shown dimmed while the form is incomplete. It still takes taps (unlike disable()): its
 * click tells what is missing (PaymentMethodClickListener kind 2's snackbars).
 */
fun View.setInactive() {
    alpha = 0.5f
}

/** The sheet's title from a toolbar's (possibly missing) title. */
fun net.DialogBuilder.setHeader(text: String?) = setHeader(text.orEmpty())
