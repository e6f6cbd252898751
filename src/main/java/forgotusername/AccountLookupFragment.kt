package forgotusername

import app.base.BaseFragment
import input.InputFieldController

/**
 * The base of a sign-in help screen that looks the account up by user name and e-mail: once the
 * fields are checked (FragmentHolder.onValidated) [verify] sends the look-up.
 */
abstract class AccountLookupFragment : BaseFragment() {
    var usernameInput: InputFieldController? = null
    var emailInput: InputFieldController? = null

    abstract fun verify(email: String, username: String)
}
