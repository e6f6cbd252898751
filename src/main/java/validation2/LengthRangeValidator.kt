/*
 * Accepts text whose length lies between minLength and maxLength inclusive; for example, the range
 * 2..5 accepts "abc" and rejects "abcdef". Int.MIN_VALUE or Int.MAX_VALUE turns off that bound,
 * and minLength above maxLength throws IllegalStateException on every check.
 */
package validation2

import app.util.AppUtils
import app.validation.Validator
import java.util.Locale

class LengthRangeValidator(
    val minLength: Int,
    val maxLength: Int,
    message: String,
    val allowBlank: Boolean
) : Validator(message) {
    override fun isValid(s: String): Boolean {
        if (minLength > maxLength) {
            throw IllegalStateException(
                String.format(
                    Locale.getDefault(),
                    "'minLength' (%d) should be smaller than 'maxLength' (%d)",
                    minLength,
                    maxLength
                )
            )
        }
        val length = s.length
        return ((!allowBlank && AppUtils.isBlankText(s)) || minLength == Int.MIN_VALUE || length >= minLength)
                && (maxLength == Int.MAX_VALUE || length <= maxLength)
    }
}
