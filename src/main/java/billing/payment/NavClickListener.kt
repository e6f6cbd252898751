/*
 * Routes a tap to a BillingFragment2 step chosen by the action code: 0 refills the payment
 * details, 1 closes the host activity, and any other code shows the payment result.
 */
package billing.payment

import android.view.View
import app.payment.model.SavedPaymentData

class NavClickListener internal constructor(
    private val owner: BillingFragment2,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        when(action) {
            0 -> {
                val savedPaymentData = this.owner.paymentState
                // Only a SavedPaymentData state gets its saved flag set; any other state goes
                // straight to refilling the payment details.
                if (savedPaymentData is SavedPaymentData) {
                    savedPaymentData.saved = true
                }
                this.owner.fillPaymentDetails()
            }
            1 -> {
                this.owner.requireActivity().finish()
            }
            else -> {
                this.owner.showPaymentResult()
            }
        }
    }
}
