package payment.method.ui

import app.validation.Validator

/**
 * The bank form's confirmation check: the confirmation field must repeat the routing number
 * (kind 0) or the bank account number (kind 1) typed above it.
 */
class MatchFieldRule(
    private val fragment: BankAccountFragment,
    message: String,
    private val kind: Int
) : Validator(message) {
    override fun isValid(input: String): Boolean {
        val original = when (kind) {
            0 -> fragment.routingNumberField
            else -> fragment.bankAccountNumberField
        }
        return input == original?.getValue().orEmpty()
    }
}
