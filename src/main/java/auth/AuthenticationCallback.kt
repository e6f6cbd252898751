package auth

import app.payment.model.ScheduledPaymentItem

/** Told when a scheduled payment is to be confirmed and when an outage report went through. */
interface AuthenticationCallback {
    fun showConfirmation(item: ScheduledPaymentItem)

    fun onOutageReported()
}
