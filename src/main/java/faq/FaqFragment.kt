package faq

import app.base.BaseFragment
import app.font.FormField

/**
 * A form that asks for an e-mail address twice (MultiTextWatcher kind 9): each edit clears the
 * earlier check and result, and matching addresses (ignoring case) go to [onFieldsMatched].
 * No screen of this dump extends it yet; the matched-address step is the screen's own.
 */
abstract class FaqFragment : BaseFragment() {
    var isValidated: Boolean = false
    var resultField: FormField? = null
    var emailField: FormField? = null
    var confirmEmailField: FormField? = null

    abstract fun onFieldsMatched(email: String)
}
