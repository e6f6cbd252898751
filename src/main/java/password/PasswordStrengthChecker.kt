package password

import com.bumptech.glide.c_2
import validation.PasswordRule

/**
 * Checks a new password against the password rules that the rules panel lists
 * (c_2.createPasswordRules): valid when the password meets every rule.
 */
class PasswordStrengthChecker {

    fun isValid(password: String): Boolean = buildRuleItems(password).all { (it as PasswordRule).selected }

    fun hasMatches(password: String): Boolean = isValid(password)

    companion object {
        /** The rule rows for the panel, each ticked when the password meets it. */
        @JvmStatic
        fun buildRuleItems(password: String?): ArrayList<Any> = ArrayList(c_2.createPasswordRules(password))

        @JvmStatic
        fun search(password: String?): ArrayList<Any> = buildRuleItems(password)
    }
}
