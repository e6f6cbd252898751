package billing.payment

import app.payment.model.SavedPaymentData

/** The host of a payment result sheet: the payment's state, whose verified account holds a guest's token. */
interface TokenDetailsCallback {
    val accountHolder: SavedPaymentData?
}
