/*
 * Dispatches a settings-screen callback by mode. Mode 0 treats the argument as a clicked View and
 * opens MY_PROFILE, through the owner's fragmentCommListener when one is set, otherwise as a
 * module activity. The other modes read Resource data from the argument, and an argument of any
 * other type throws ClassCastException at the cast.
 */
package app.notifications

import com.pelnelio.scm.R

import android.view.View
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.SessionManager
import app.util.UiHelper

/** Callback shared by several observers; [mode] selects the body. */
class NotificationActionLambda(
    val owner: SettingsFragment,
    val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                arg as View
                val listener = owner.fragmentCommListener
                if (listener != null) {
                    listener.navigate(null, "MY_PROFILE")
                } else {
                    UiHelper.startModuleActivity(
                        owner.requireContext(),
                        "MY_PROFILE",
                        null,
                    )
                }
            }
            1 -> {
                // A non-null String payload marks success: the dialog is dismissed, the session's
                // tfaEnabled is set to the inverse of the owner's flag, and a click on the alert
                // sends the owner back.
                if ((arg as Resource<*>).data as String? != null) {
                    owner.dismissDialog()
                    SessionManager.getLoginData()?.tfaEnabled = !owner.tfaEnabled
                    UiHelper.showAlertDialog(
                        message = owner.formatResourceStrings(R.string.pref_tfa_419, R.string.pref_tfa_403),
                        mActivity = owner.requireActivity(),
                        dialogCallback = FragmentClickListener(owner, 1),
                    )
                }
            }
            else -> {
                // Every mode above 1 expects ApiErrorDetails. The dialog is dismissed for any
                // error, but the alert appears only for the UPDATE_TFA tag.
                val error = (arg as Resource<*>).data as ApiErrorDetails?
                if (error != null) {
                    owner.dismissDialog()
                    if (error.tag == "UPDATE_TFA") {
                        UiHelper.showAlertDialog(
                            message = owner.formatResourceStrings(R.string.pref_face_417, R.string.pref_tfa_418),
                            mActivity = owner.requireActivity(),
                        )
                    }
                }
            }
        }
    }
}
