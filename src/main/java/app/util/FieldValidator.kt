/*
 * Checks one string against a rule picked by the integer type code given at construction, with one
 * branch per code in a single when expression. The branches use a password strength checker, a
 * mask check that rejects all-zero text, a Luhn checksum plus a card pattern match, a zeros-only
 * check, a positive-number parse, a masked area-code check, or an age of at least 18 from a date.
 * Codes 0, 1 and 7 share one check, as do 2 and 8, and any code other than 0–9 runs the same age
 * check as 9. The result depends only on the argument passed to isValid.
 */
package app.util

import app.card.CardType
import app.util.helpers.CardCheckResult
import app.validation.Validator
import password.PasswordStrengthChecker
import java.util.Date

class FieldValidator(value: String, private val type: Int) : Validator(value) {

    override fun isValid(value: String): Boolean {
        return when (type) {
            0 -> PasswordStrengthChecker().isValid(value)
            1 -> PasswordStrengthChecker().isValid(value)
            // Formats the text with the mask "(###) ###-####". It passes when the result is empty,
            // or when something is left after every '0' is removed.
            2 -> FormDataUtils.formatMaskedText(AppUtils.orEmpty(value), "(###) ###-####").run {
                AppUtils.isEmpty(this) || this.replace("0", "").isNotEmpty()
            }

            3 -> {
                // Strips every non-digit, so "4111-1111 1111 1111" becomes 16 digits before the
                // length check.
                val cardNumber = Regex("[^0-9]+").replace(value, "")
                val result: CardCheckResult
                // Only 12 to 19 digits go on to the checksum. Any other length yields a result
                // whose detail is "failed length check".
                if (cardNumber.length >= 12 && cardNumber.length <= 19) {
                    val length = cardNumber.length
                    // A digit is doubled when the low bit of its index equals the length's low
                    // bit, which is every second digit counting left from the rightmost. For 16
                    // digits the parity is 0, so indexes 0, 2 … 14 are doubled and index 15 is
                    // not.
                    val parity = length and 1
                    var sum = 0L
                    var digitsValid = true
                    // Luhn checksum: every second digit counted from the right is doubled
                    for (i in 0 until length) {
                        var digit: Int
                        try {
                            digit = Integer.parseInt("" + cardNumber[i])
                        } catch (e: NumberFormatException) {
                            digitsValid = false
                            break
                        }
                        if (((i and 1) xor parity) == 0) {
                            digit *= 2
                            // Subtracting 9 adds the two digits of the doubled value: 7 becomes
                            // 14, then 5.
                            if (digit > 9) {
                                digit -= 9
                            }
                        }
                        sum += digit.toLong()
                    }
                    // The sum must be a nonzero multiple of 10, so an all-zero number fails even
                    // though 0 % 10 == 0.
                    if (digitsValid && sum != 0L && sum % 10 == 0L) {
                        // Takes the first enabled CardType, in enum order, whose pattern matches
                        // the whole digit string.
                        val cardType = CardType.values().firstOrNull {
                            it.isEnabled && Regex(it.pattern).matches(cardNumber)
                        }
                        if (cardType == null) {
                            result = CardCheckResult(5)
                            result.input = cardNumber
                            result.detail = "failed card company check"
                        } else {
                            result = CardCheckResult(5)
                            result.detail = cardNumber
                            result.isValid = true
                            result.cardType = cardType
                        }
                    } else {
                        result = CardCheckResult(5)
                        result.input = cardNumber
                        result.detail = "failed luhn check"
                    }
                } else {
                    result = CardCheckResult(5)
                    result.input = cardNumber
                    result.detail = "failed length check"
                }
                // A CardCheckResult is built in every branch, but only its isValid flag leaves
                // this method, and that flag is set only when a card type matched.
                result.isValid
            }
            4 -> {
                var result = true
                // Empty text passes. Non-empty text fails when nothing but whitespace is left
                // after removing zeros, so "000" and "0 0" fail.
                if (AppUtils.isNotEmpty(AppUtils.orEmpty(value))) {
                    if (AppUtils.orEmpty(value).replace("0", "").isBlank()) {
                        result = false
                    }
                }
                result
            }

            // Unparseable text falls back to 0.0, so it fails along with zero and negative values.
            5 -> AppUtils.parseDouble(value, 0.0) > 0.0
            6 -> {
                val withMask = UiHelper.applyMask(value, "(###) ###-####")
                if (!withMask.equals("", ignoreCase = true)) {
                    val onlyDigits = withMask.trim()
                    var areaCodeValue = 0
                    // The area code is the first three characters. It stays 0 for text of three
                    // characters or fewer, so that text fails the final check.
                    if (!onlyDigits.equals("", ignoreCase = true) && onlyDigits.length > 3) {
                        val areaCode = onlyDigits.substring(
                            0,
                            3
                        )
                        areaCodeValue = areaCode.toInt()
                    }
                    // Returns false at the first character that is not a digit.
                    for (element in onlyDigits) {
                        if (!Character.isDigit(element)) return false
                    }
                    // The area code must be above 1. For example, "0015550000" gives 1 and fails,
                    // while "2125550000" gives 212 and passes.
                    areaCodeValue > 1
                } else {
                    false
                }
            }

            7 -> PasswordStrengthChecker().isValid(value)
            8 -> FormDataUtils.formatMaskedText(AppUtils.orEmpty(value), "(###) ###-####").run {
                AppUtils.isEmpty(this) || this.replace("0", "").isNotEmpty()
            }

            // Empty text fails. Otherwise the normalized date is parsed with the long date
            // pattern, and at least 18 years must lie between it and now.
            9 -> !AppUtils.isEmpty(value) &&
                    DateUtils.yearsBetween(
                        DateUtils.parseDate(AppUtils.normalizeDate(value), FormDataUtils.getLongDatePattern()),
                        Date()
                    ) >= 18

            else -> !AppUtils.isEmpty(value) &&
                    DateUtils.yearsBetween(
                        DateUtils.parseDate(AppUtils.normalizeDate(value), FormDataUtils.getLongDatePattern()),
                        Date()
                    ) >= 18
        }
    }
}
