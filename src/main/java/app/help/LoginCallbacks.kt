/*
 * Handles login screen events for a LoginActivity: language changes, chooser dismissals, login
 * clicks and login dismissals. A language change may record a tracked event, and the layout is
 * always rebuilt afterwards. A dismissal that carries a delegate branches on the activity's
 * loginType. A login click sets rememberMeEnabled and starts login with either the typed field
 * values or values read from ViewFinder. onLoginDismissed clears that flag again.
 */
package app.help

import app.base.ViewClickHandler
import app.delegate.TaggedDelegate
import app.util.AppUtils
import app.util.UiHelper
import bindings.LoginContentBinding
import chooser.ui.DismissCallback
import com.pelnelio.scm.module.login.view.LoginActivity
import listeners.AcceptListener
import loginflow.LoginFormCallback
import app.views.ViewFinder

class LoginCallbacks(
    @JvmField val activity: LoginActivity,
) : LoginFormCallback, DismissCallback {

    override fun onLanguageChanged() {
        // A language change is tracked only when a language name value is present; the layout is
        // always set up again afterwards.
        val changedLanguage = ViewFinder.getValue("", "com.pelnelio.scm.language_name") as String?
        val languageName: String? = if (AppUtils.hasValue(changedLanguage)) changedLanguage else null
        if (languageName != null) {
            // Example: the name French gives "Changing language to French".
            val msg = "Changing language to {Language}".replace("{Language}", languageName, false)
            LoginActivity.trackEvent(
                activity,
                details = msg,
            )
        }
        activity.setupLayout()
    }

    /** The language chooser closed: the screen takes the chosen language. */
    override fun onDismiss() = onLanguageChanged()

    override fun onDismiss(pair: TaggedDelegate) {
        // loginType 0 notifies the context if it is an AcceptListener and then sets up
        // fingerprint. loginType 1 shows an alert whose positive button uses a ViewClickHandler
        // built with 5. Any other value does nothing.
        when (activity.loginType) {
            0 -> {
                (pair.context as AcceptListener?)?.onAccept()
                activity.setupFingerprint()
            }
            1 -> {
                val mysignInTitle = activity.getFormattedString(
                    2131953206,
                    2131953207,
                )
                UiHelper.showAlertDialog(
                    mysignInTitle,
                    activity,
                    positiveListener = ViewClickHandler(
                        5,
                        pair,
                        activity,
                    ),
                )
            }
        }
    }

    override fun onLoginClick() {
        activity.rememberMeEnabled = true
        // binding!! throws if the activity's binding has not been set yet.
        val holder = activity.binding!!
        val rememberMe = holder.content.rememberMeCheckBox
        // Typed field text is used only when the checkbox has visibility 0 and is checked.
        // Otherwise the values ViewFinder returns for the keys "loginid" and "password" are used.
        if (rememberMe.visibility == 0 && rememberMe.isChecked) {
            activity.startLogin(
                activity.usernameField?.getUnmaskedText().toString(),
                activity.passwordField?.getUnmaskedText().toString(),
            )
        } else {
            activity.startLogin(
                ViewFinder.getString("loginid"),
                ViewFinder.getString("password"),
            )
        }
    }

    override fun onLoginDismissed() {
        activity.rememberMeEnabled = false
    }
}
