package rules

import app.validation.Validator

/**
 * A card number check: [minDigits] to [maxDigits] digits (spaces of the [mask] aside) passing the
 * Luhn sum; an empty field passes when [allowBlank]. [flags] is kept as the card form passes it.
 */
class CardNumberRule(
    val minDigits: Int,
    val maxDigits: Int,
    val flags: Int,
    message: String,
    val mask: String,
    val allowBlank: Boolean
) : Validator(message) {
    override fun isValid(input: String): Boolean {
        val digits = input.filter { it != ' ' && it != '-' }
        if (digits.isEmpty()) return allowBlank
        if (!digits.all { it.isDigit() } || digits.length !in minDigits..maxDigits) return false
        var sum = 0
        for ((i, c) in digits.reversed().withIndex()) {
            var d = c - '0'
            if (i % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }
}
