package app.registration.ui

import app.result.Resource
import app.error2.ApiErrorDetails
import app.model3.MessageData
import app.model3.UserStatus
import app.util.UiHelper
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import com.pelnelio.scm.R

/**
 * The registration form's view model results ([kind] 0: the registration answer, 1: whether the
 * user name is free, 2: whether the user already exists, 3: the validated account, 4: an error).
 */
class RegistrationObserver(private val fragment: RegistrationFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val resource = value as? Resource<*> ?: return
        val data = resource.getContentIfNotHandled() ?: return
        val host = fragment.activity ?: return
        fragment.hideProgress()
        when (kind) {
            // Registered: the server's message, then the log-in screen.
            0 -> {
                fragment.logAnalyticsEvent("Registration Successful", "")
                UiHelper.showAlertDialog((data as MessageData).value.orEmpty(), host, positiveListener = {
                    UiHelper.navigateToLoginDefault(host, false)
                    host.finish()
                })
            }
            // A free user name lets the form go on; a taken one is said so.
            1 -> if (data as Boolean) {
                fragment.moveToNextStep()
            } else {
                UiHelper.showAlertDialog(fragment.getString(R.string.signin_username_taken), host)
            }
            // A user that already exists is told so (the server's text); else the form goes on.
            2 -> {
                val status = (data as UserStatus).value
                if (status.isNullOrEmpty()) fragment.moveToNextStep() else UiHelper.showAlertDialog(status, host)
            }
            3 -> fragment.onAccountValidated(data as ValidatedAccount)
            else -> UiHelper.showAlertDialog((data as ApiErrorDetails).message, host)
        }
    }
}
