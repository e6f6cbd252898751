package loginflow

import app.delegate.TaggedDelegate

/**
 * The login screen's reactions (LoginCallbacks): a new language, the fingerprint choice of a
 * sign-in (pair carries the choice's listener), a sign-in with the typed or stored credentials, and
 * closing the sign-in prompt.
 */
interface LoginFormCallback {
    fun onLanguageChanged()

    fun onDismiss(pair: TaggedDelegate)

    fun onLoginClick()

    fun onLoginDismissed()
}
