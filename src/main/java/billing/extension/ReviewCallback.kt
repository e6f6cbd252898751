package billing.extension

import app.payment.viewmodel.PaymentArrangementViewModel

/** Review step action: go back to the first step and change the request. */
const val REQUEST_STEP_EDIT = 0

/** Review step action: send the request. */
const val REQUEST_STEP_APPLY = 1

/**
 * Host of a request flow's review step (the payment extension and installment plan requests): the
 * review step hands it the user's choice and reads the flow's data and view model from it.
 */
interface ReviewCallback {
    /** [action] is REQUEST_STEP_EDIT or REQUEST_STEP_APPLY. */
    fun paymentCallbacks(action: Int)

    fun getArrangementViewModel(): PaymentArrangementViewModel

    /** The data of the flow. */
    fun getStepperData(): Any?

    /** Leaves the review to change the request. */
    fun handleRequestAction() = paymentCallbacks(REQUEST_STEP_EDIT)

    /** Sends the request. */
    fun submitExtension() = paymentCallbacks(REQUEST_STEP_APPLY)
}
