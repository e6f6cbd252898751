/*
 * Checks the length of a phone number after UiHelper.applyMask with ignoredChars, so only the
 * length of the masked text is compared with minLength and maxLength. When allowBlank is false, an
 * empty string is accepted before any length check; otherwise every string goes through
 * isValidLength.
 */
package validation2

import app.util.UiHelper
import app.validation.Validator
import java.util.Locale

class MaskedPhoneField(
    val minLength: Int,
    val maxLength: Int,
    message: String,
    val ignoredChars: String,
    val allowBlank: Boolean = true
) : Validator(message) {

    /** The form the screens call, with the default-argument mask ([flags]) of the original calls. */
    constructor(minLength: Int, maxLength: Int, flags: Int, message: String, ignoredChars: String, allowBlank: Boolean) :
        this(minLength, maxLength, message, ignoredChars, allowBlank)

    /**
     * The Char flags value is ignored, as it is in the Int form.
     */
    constructor(minLength: Int, maxLength: Int, flags: Char, message: String, ignoredChars: String, allowBlank: Boolean) :
        this(minLength, maxLength, message, ignoredChars, allowBlank)

    /**
     * Always false, so isValidLength measures the masked text.
     */
    val stripped: Boolean = false

    override fun isValid(s: String): Boolean {
        return if (allowBlank)
            isValidLength(s)
        else
            s.isEmpty() || isValidLength(s)
    }

    fun isValidLength(s: String): Boolean {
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

        val length = if (stripped) s.length else UiHelper.applyMask(s, ignoredChars).length
        // Int.MIN_VALUE or Int.MAX_VALUE switches off that bound, and minLength above maxLength
        // throws IllegalStateException before any length is compared.
        return (minLength == Int.MIN_VALUE || length >= minLength)
                && (maxLength == Int.MAX_VALUE || length <= maxLength)
    }
}
