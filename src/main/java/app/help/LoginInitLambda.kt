/*
 * Supplies login-screen setup work chosen by kind. Kind 0 returns a new PasswordLessLoginCallback
 * for the activity. Any other kind dismisses the progress dialog, restores saved login choices,
 * registers the payment lifecycle observer and then starts the maintenance action.
 */
package app.help

import payments.PaymentLifecycleObserver
import app.views.ViewFinder
import com.pelnelio.scm.module.login.view.LoginActivity

internal class LoginInitLambda(private val activity: LoginActivity, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> return PasswordLessLoginCallback(activity)
            else -> {
                activity.dismissProgressDialog()

                // When remember-me is stored as true, the saved login id goes into the username
                // field, and the checkbox and flag are set to match.
                if (ViewFinder.readPreference(
                        false,
                        "isrememberme",
                    ) as Boolean
                ) {
                    activity.usernameField?.setDisplayedText(
                        ViewFinder.readPreference(
                            "",
                            "loginid",
                        ) as String,
                    )
                    activity.rememberMeFlag = 1
                    activity.binding?.content?.rememberMeCheckBox?.isChecked = true
                }

                // When fingerprint login is off, the stored password is overwritten with an empty
                // string.
                if (!((ViewFinder.readPreference(
                        false,
                        "TOUCHENABBLED",
                    ) as Boolean)
                    )
                ) {
                    ViewFinder.savePreference(
                        "",
                        "password",
                    )
                }
                activity.lifecycle.addObserver(PaymentLifecycleObserver(activity))
                activity.startAction("GET_MAINTENANCE_TAG")
                return Unit
            }
        }
    }
}
