package common

import app.validation.Validator

/** Passes when the input holds at least [minDigits] digits and nothing else (spaces aside). */
class DigitsRule(message: String, val minDigits: Int) : Validator(message) {
    override fun isValid(input: String): Boolean {
        val digits = input.filter { it != ' ' }
        return digits.length >= minDigits && digits.all { it.isDigit() }
    }
}
