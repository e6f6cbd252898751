package app.payment.model

import app.payment.AuthToken2
import app.payment.PaymentMethod
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import java.util.Date

/**
 * What the bill payment wizard collects across its steps (verify account, payment details, review)
 * and what the payment request is built from. card is the chosen payment method, createdDate the
 * payment date, and isDefault marks a payment scheduled for that date.
 */
class SavedPaymentData {
    var card: PaymentMethod? = null
    var validatedAccount: ValidatedAccount? = null
    var currentBill: AccountResponse? = null
    var createdDate: Date? = null
    var isDefault: Boolean = false
    var amount: Double = 0.0
    var accountNumber: String = ""
    var title: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var email: String = ""
    var description: String = ""
    var note: String = ""
    var saved: Boolean = false
    var isEnabled: Boolean = false
    var isPaymentMethodLocked: Boolean = false
    var accountInfo: ConvenienceFeeInfo? = null
    var amountLimit: MinMaxAmount? = null
    var bankInfo: AccountBalance? = null
    var paymentAddress: AuthToken2? = null

    /** The analytics attributes of this payment: amount, fee, method type and whether it is scheduled. */
    fun buildAttributes(): HashMap<String, Any> = hashMapOf(
        "Amount" to amount,
        "ConvenienceFee" to (accountInfo?.fee ?: 0.0),
        "PaymentMethodType" to (card?.type ?: ""),
        "IsScheduled" to isDefault,
    )
}
