/*
 * Reacts to results from the billing flow, with the action code given at construction choosing
 * which type the Resource's data is cast to. Every branch acts only when that data is non-null, so
 * a Resource with null data leaves the screen unchanged, while a value that is not a Resource
 * throws a ClassCastException. Results are written into the owner's paymentState or bill, and the
 * flow then moves on through fillPaymentDetails, goToNextStep, updatePaperless or
 * showPaymentResult, with most branches first closing the owner's dialog.
 */
package billing.payment

import app.base.BaseFragment
import app.payment.AddPaymentMethodResponseData
import app.payment.AuthToken
import app.payment.AuthToken2
import app.payment.model.AccountBalance
import app.result.Resource
import app.util5.SelectedAccountHolder
import app.util.FormDataUtils
import com.pelnelio.scm.module.registration.model.ValidatedAccount

class PaymentResultHandler internal constructor(
    private val owner: BillingFragment2,
    private val action: Int
) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        when(action) {
            0 -> {
                val data = (t as Resource<*>).data as AuthToken2?
                if (data != null) {
                    this.owner.dismissDialog()
                    this.owner.paymentState.paymentAddress = data
                    this.owner.fillPaymentDetails()
                }
            }
            1 -> {
                val data = (t as Resource<*>).data as AccountBalance?
                if (data != null) {
                    this.owner.dismissDialog()
                    this.owner.bill = data
                    // The placeholder is replaced by the transaction id, e.g. id 123 gives "Make
                    // Payment Successful for Transaction Id : 123"; this label is tracked with the
                    // state's note and attributes.
                    val string = "Make Payment Successful for Transaction Id : {detailsPlaceHolder}".replace(
                        "{detailsPlaceHolder}",
                        data.transactionId,
                        false
                    )
                    val ref = this.owner.paymentState
                    this.owner.trackEvent(
                        "Billing", "Make A Payment", "Payment Successful", string, ref.note,
                        0, ref.buildAttributes()
                    )
                    // When paymentState.isEnabled is set, the paperless update runs before any
                    // result is shown; otherwise the result screen comes straight away.
                    if (this.owner.paymentState.isEnabled) {
                        this.owner.updatePaperless()
                    } else {
                        this.owner.showPaymentResult()
                    }
                }
            }
            2 -> {
                val data = (t as Resource<*>).data as String?
                if (data != null) {
                    this.owner.dismissDialog()
                    if (this.owner.paymentState.isEnabled) {
                        this.owner.updatePaperless()
                    } else {
                        this.owner.showPaymentResult()
                    }
                }
            }
            3 -> {
                val data = (t as Resource<*>).data as AddPaymentMethodResponseData?
                if (data != null) {
                    this.owner.dismissDialog()
                    val paymentState = this.owner.paymentState
                    val card = paymentState.card
                    // Both fields are copied onto the card only when the state holds one; with a
                    // null card they are skipped and the details are still refilled.
                    card?.customerRefNum = data.customerRefNumber
                    val card2 = paymentState.card
                    card2?.paymentTokenGuid = data.paymentTokenGuid
                    this.owner.fillPaymentDetails()
                }
            }
            4 -> {
                val data = (t as Resource<*>).data as Boolean?
                if (data != null) {
                    // Any non-null Boolean, true or false, sets paperless option 1 on the current
                    // account and reselects it; the result screen is shown even when no current
                    // account is found.
                    val currentAccount = FormDataUtils.getCurrentAccount()
                    if (currentAccount != null) {
                        currentAccount.setPaperlessOption(1)
                        SelectedAccountHolder.setSelectedAccount(currentAccount)
                    }
                    this.owner.showPaymentResult()
                }
            }
            5 -> {
                val data = (t as Resource<*>).data as Boolean?
                if (data != null) {
                    // Any non-null Boolean starts another paperless update, and this branch does
                    // not close the dialog.
                    this.owner.updatePaperless()
                }
            }
            6 -> {
                val data = (t as Resource<*>).data as AuthToken?
                if (data != null) {
                    this.owner.dismissDialog()
                    // With the payment token the wizard goes on to its next step.
                    this.owner.goToNextStep()
                }
            }
            else -> {
                val data = (t as Resource<*>).data as ValidatedAccount?
                if (data != null) {
                    // Unlike most branches, this one advances without dismissing the dialog.
                    this.owner.paymentState.validatedAccount = data
                    this.owner.goToNextStep()
                }
            }
        }
    }
}
