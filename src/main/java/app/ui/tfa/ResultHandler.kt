/*
 * Reacts to results in the two-factor setup fragment, with one branch per kind. Kind 0 stores a
 * verified session, notifies the parent, may register a trusted device, then continues a login or
 * dismisses. Kind 1 fetches role rights, and kind 2 opens the dashboard, each once data arrives.
 * Any other kind copies the setup message.
 */
package app.ui.tfa

import com.pelnelio.scm.R

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.widget.Toast
import app.auth.AuthAction
import app.model2.UserSession
import app.result.Resource
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.module.registration.view.LegacyUserRegistrationActivity

/** Handles the fragment's observed results and the copy click, selected by [kind]. */
class ResultHandler(
    val host: TwoFactorSetupFragment, val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                // This cast throws if the result is not a Resource, and a Resource with null data
                // returns early, leaving every state untouched.
                val session = (result as Resource<*>).data as UserSession? ?: return
                host.dismissErrorDialog()
                SessionManager.updateUserData(session)

                // With no parent callback, both the snackbar and onVerificationComplete are
                // skipped; the snackbar also needs the parent's view.
                host.parentCallback?.let { parent ->
                    parent.view?.let { view ->
                        UiHelper.showSnackbarAction(view,
                            parent.getFormattedString(R.string.success, R.string.go_tfa_msg),
                            subtitle = parent.getString(R.string.ok))
                    }
                    parent.onVerificationComplete()
                }

                // The device is registered with the session's user id, and the unmasked nickname
                // is passed through nullToEmpty.
                if (host.binding.cbTrustDevice.isChecked) {
                    host.sessionViewModel.addDevice(
                        session.userId,
                        FormDataUtils.getPushToken(),
                        AppUtils.nullToEmpty(host.deviceNicknameTooltip.getUnmaskedText()),
                    )
                }
                if (host.setupSource == AuthAction.MYPROFILE) {
                    host.trackProfileScreen("Verify token for authenticator app", "Verify TFA Token")
                }
                // Only a login flow keeps the fragment open and moves on; every other source,
                // MYPROFILE included after tracking, dismisses the fragment instead.
                if (host.setupSource == AuthAction.LOGIN) {
                    host.activity?.let { activity ->
                        AppUtils.HideKeyBoard(activity)
                        // Legacy-format logins go to registration in a fresh task, and
                        // finishAffinity closes this activity's stack.
                        if (SessionManager.loginData != null && SessionManager.loginItem?.format?.isLegacy == true) {
                            val intent = Intent(activity, LegacyUserRegistrationActivity::class.java)
                            // SINGLE_TOP | NEW_TASK | CLEAR_TASK
                            intent.addFlags(805339136)
                            activity.startActivity(intent)
                            activity.finishAffinity()
                        } else {
                            // Otherwise the account is fetched only when stored login data exists;
                            // with none, nothing further happens.
                            val passwordData = SessionManager.getLoginData()
                            if (passwordData != null) {
                                host.hideKeyboard()
                                host.addressViewModel.fetchAccount(passwordData.userId)
                            }
                        }
                    }
                } else {
                    host.dismiss()
                }
            }

            1 -> {
                if ((result as Resource<*>).data != null) {
                    host.dashboardViewModel.fetchRoleRights()
                }
            }

            2 -> {
                val accounts = (result as Resource<*>).data
                if (accounts != null) {
                    host.dismissErrorDialog()
                    UiHelper.navigateToDashboard(host.requireActivity(), true)
                }
            }

            else -> {
                val context = host.requireContext()
                val message = AppUtils.nullToEmpty(host.twoFactorData?.message)
                // If the clipboard service is missing, the copy is skipped silently; the copied
                // text is empty when twoFactorData or its message is null.
                val manager = context.getSystemService("clipboard") as? ClipboardManager
                if (manager != null) {
                    manager.setPrimaryClip(ClipData.newPlainText("", message))
                    // The toast shows only up to API 32, because from API 33 the system shows its
                    // own copy confirmation.
                    if (Build.VERSION.SDK_INT <= 32) {
                        Toast.makeText(context, "text copied", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
