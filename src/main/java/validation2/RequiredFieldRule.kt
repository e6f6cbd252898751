package validation2

import app.util.AppUtils
import app.validation.Validator

/**
 * Validates a field with one of three rules, chosen by [kind].
 */
class RequiredFieldRule : Validator {
    val kind: Int
    var allowBlank: Boolean = false

    constructor(message: String, kind: Int) : super(message) {
        this.kind = kind
    }

    /**
     * Picking blank handling by Boolean always selects kind 2, the non-empty check.
     */
    constructor(message: String, allowBlank: Boolean) : super(message) {
        this.allowBlank = allowBlank
        this.kind = 2
    }

    override fun isValid(s: String): Boolean {
        // Kind 2, the else branch, rejects whitespace-only input only when allowBlank is true.
        return when (kind) {
            // The first three characters, without '(', must form a number of at least 100
            0 -> {
                // With allowBlank false, blank input passes without the numeric check. Example:
                // "(123)456" strips to "123)456", and 123 >= 100 passes.
                if (allowBlank || !AppUtils.isBlankText(s)) {
                    s.replace("(", "").let { it.length >= 3 && (it.substring(0, 3).toIntOrNull() ?: 0) >= 100 }
                } else {
                    true
                }
            }
            // Must contain something besides zeros
            1 -> !(if (AppUtils.isNotBlankText(s)) s.replace("0", "").isBlank() else allowBlank)
            else -> s.trim().isNotEmpty() || !allowBlank
        }
    }
}
