/*
 * Passkey listener for the login screen: a failure removes the stored password-less login flag,
 * and onResult shows the loading dialog when enabled or dismisses it otherwise.
 */
package app.help

import android.app.Activity
import app.views.ViewFinder
import com.pelnelio.scm.module.login.view.LoginActivity
import webauthn.PasskeyListener

class PasswordLessLoginCallback(private val activity: LoginActivity) : PasskeyListener {

    override fun onFailure(e: Exception) {
        ViewFinder.removePreference("KEY_ENABLE_PASSWORD_LESS_LOGIN")
    }

    override fun getActivity(): Activity = activity

    override fun onResult(enabled: Boolean) {
        if (enabled) {
            datautil.AppUtils.showLoadingDialog(activity)
        } else {
            activity.dismissProgressDialog()
        }
    }
}
