package validation2

import app.validation.Validator

/**
 * A validator for character limit: kind 0 checks a maximum, any other kind a minimum.
 */
class LengthLimitValidator(
    limit: Int,
    kind: Int,
    message: String
) : Validator(message) {

    val kind: Int
    val limit: Int

    override fun isValid(s: String): Boolean {
        return when (kind) {
            // Both limits are inclusive. With limit 5, kind 0 and every other kind accept exactly
            // 5 characters.
            0 -> s.length <= limit
            else -> s.length >= limit
        }
    }

    init {
        this.limit = limit
        this.kind = kind
    }
}
