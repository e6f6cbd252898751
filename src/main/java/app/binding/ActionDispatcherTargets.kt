package app.binding

import app.delegate.TaggedDelegate
import app.payment.PaymentMethod
import app.payment.model.BillSummary
import app.payment.viewmodel.BillingHistoryViewModel
import billing.history.BillSummaryFragment
import payment.method.ui.PaymentInfoFragment

/*
 * The members ActionDispatcher's app branches call, under the names it calls them, on the screens
 * its callers hand it (each hands on to the member that does the work).
 */

/** Kind 2: a failed bill summary request is sent again. */
fun BillSummaryFragment.errorResponse() = fetchBillSummary()

/** The bill summary screen's view model (the branch reads it in the lazy form). */
val BillingHistoryViewModel.value: BillingHistoryViewModel get() = this

/** Kind 2: the bill PDF request sent again for the summary's bill. */
fun BillingHistoryViewModel.errorResponse(billedDate: String, accountNumber: String, premiseNumber: String) =
    fetchBillPdf(accountNumber, premiseNumber, billedDate)

/** The bill's date, account and invoice under the names of the PDF request. */
val BillSummary.billedDate: String get() = identifier
val BillSummary.accountNumber: String get() = accountNo
val BillSummary.premiseNumber: String get() = premise

/** The screen a tagged delegate was made for. */
val TaggedDelegate.target: Any? get() = context

/** The saved method the remove dialog is about (what REMOVE_PAYMENT_METHOD sends). */
var PaymentInfoFragment.paymentMethodToRemove: PaymentMethod?
    get() = selectedPaymentMethod
    set(value) {
        selectedPaymentMethod = value
    }

// writeJson kinds 11, 19, 26 and the default: the retry of a failed request, by its tag
fun app.login.otp.TwoFactorAuthFragment.errorResponse() = requestOtpData()
fun PaymentInfoFragment.errorResponse(tag: String) = handleAction(tag)
fun app.ui.tfa.TwoFactorSetupFragment.errorResponse(tag: String?) = handleApiResponse(tag)
fun billing.payment.MakePaymentFragment.errorResponse(tag: String?) = onApiEvent(tag)

/** The request tracker's row action listener (onItemSelected kind 4). */
val app.stopservice.RequestTrackerAdapter.listener get() = responseListener
