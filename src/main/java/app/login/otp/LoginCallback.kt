/*
 * Reacts to results for a TwoFactorAuthFragment, reading and writing the fragment's own state,
 * such as currentStep, verificationOption, binding and the view models it exposes. Most branches
 * unwrap a Resource, do nothing when its data is null, and clear the fragment's error dialog
 * before acting. currentStep decides whether a successful send moves from channel selection to OTP
 * entry or counts as a resend that restarts the countdown. A verified login updates the stored
 * session, may link a guest account, trust the device and fetch the account, while list results
 * lead to fetching role rights or leaving for the dashboard.
 */
package app.login.otp

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.base.BaseBottomSheetDialogFragment
import app.guestuser.viewmodel.GuestUserViewModel
import app.home.viewmodel.HomeViewModel
import app.model2.UserSession
import app.profile.viewmodel.MyProfileViewModel
import app.ui.tfa.TwoFactorSetupFragment
import app.util.AppUtils
import app.util.SessionManager
import app.util.FormDataUtils
import app.viewmodel.DashboardViewModel
import audit.AuditLogger
import app.auth.AuthAction
import com.pelnelio.scm.R
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import com.pelnelio.scm.module.registration.view.LegacyUserRegistrationActivity
import app.result.EventBus
import app.result.Resource
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelnelio.scm.module.loginhelp.view.LoginHelpActivity
import app.model3.ResultStatus
import app.model3.StatusEvent
import app.views.ViewFinder
import app.twofa.SendTwoFAData
import app.twofa.TwoFAData
import kotlin.jvm.internal.Lambda

// One observer class for several results of the two-factor screen; branch selects which one.
class LoginCallback(val fragment: TwoFactorAuthFragment, val branch: Int) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (branch) {
            0 ->{
                // A null TwoFAData makes this branch do nothing; otherwise the fragment takes the
                // channel data once the error dialog is gone.
                val channelData = (data as Resource<*>).data as TwoFAData?
                channelData?.let {
                    fragment.dismissErrorDialog()
                    fragment.applyChannelData(it)
                }
            }
            1 -> {
                // A true status continues inside this fragment; a false status hands the same
                // SendTwoFAData to a TwoFactorSetupFragment and closes this one.
                val state = (data as Resource<*>).data as SendTwoFAData?
                if (state != null) {
                    fragment.dismissErrorDialog()
                    if (state.status) {
                        when (fragment.currentStep) {
                            // First successful send: a send event is tracked, the verification
                            // option is built and the step becomes OTP, and updateUi runs only
                            // after both fields are set.
                            VerificationStep.CHANNEL_SELECTION -> {
                                fragment.trackSendEvent(1)
                                fragment.verificationOption = fragment.createVerificationOption()
                                fragment.currentStep = VerificationStep.OTP
                                fragment.updateUi()
                            }
                            // On the OTP step the same success counts as a resend, so the
                            // countdown restarts and the server message is shown in a snackbar.
                            VerificationStep.OTP -> {
                                fragment.trackResendEvent(1)
                                fragment.startOtpCountdown()
                                fragment.showSnackbar(0, state.message)
                            }
                            else -> {}
                        }
                    } else {
                        // The setup sheet's arguments carry a new session id, the logged-in user's
                        // id (empty when there is no login data), a source of 0 and the
                        // SendTwoFAData itself.
                        val sessionId = SessionManager.generateSessionId()
                        val authAction = AuthAction.LOGIN
                        val userSession = SessionManager.getLoginData()
                        val userId = AppUtils.nullToEmpty(userSession?.userId)
                        Bundle().apply {
                            putString("com.pelnelio.scm.USER_ID", userId)
                            putString("com.pelnelio.scm.SESSION_ID", sessionId)
                            putInt("com.pelnelio.scm.SOURCE", 0)
                            putParcelable("com.pelnelio.scm.2FA_DATA", state)
                        }.also { bundle ->
                            val fm = fragment.requireActivity().supportFragmentManager
                            (fm.findFragmentByTag("AuthenticatorBottomSheetDialogFragment") as? TwoFactorSetupFragment)?.dismissNow()
                            // A previous setup sheet under the same tag has just been dismissed
                            // synchronously, so the tag check normally finds nothing added and the
                            // new sheet is shown; if it does find an added fragment, no second
                            // sheet is shown.
                            TwoFactorSetupFragment().apply { arguments = bundle }
                                .also { f -> if (fm.findFragmentByTag("AuthenticatorBottomSheetDialogFragment")?.isAdded != true) f.show(fm, "AuthenticatorBottomSheetDialogFragment") }
                            val dialog = fragment.getDialog()
                            if (dialog is BottomSheetDialog) {
                                dialog.behavior.skipCollapsed
                            }
                            // This fragment closes after the setup sheet has been shown, leaving
                            // the sheet in its place.
                            fragment.dismiss()
                        }
                    }
                }
            }
            2 -> {
                // This branch gets a plain message string, not a Resource; it treats the resend as
                // done and shows the message in a snackbar, and the message must not be null.
                val msg = data as String?
                fragment.dismissErrorDialog()
                fragment.trackResendEvent(1)
                fragment.startOtpCountdown()
                fragment.showSnackbar(-1, msg!!)
            }
            3 ->{
                // Same step handling as a successful send above, but driven by TwoFAData with no
                // status check, so any non-null payload advances the step or restarts the
                // countdown.
                val channelData = (data as Resource<*>).data as TwoFAData?
                channelData?.let {
                    fragment.dismissErrorDialog()
                    when (fragment.currentStep) {
                        VerificationStep.CHANNEL_SELECTION -> {
                            fragment.trackSendEvent(1)
                            fragment.verificationOption = fragment.createVerificationOption()
                            fragment.currentStep = VerificationStep.OTP
                            fragment.updateUi()
                        }
                        VerificationStep.OTP -> {
                            fragment.trackResendEvent(1)
                            fragment.startOtpCountdown()
                            fragment.showSnackbar(0, it.message)
                        }
                        else -> {}
                    }
                }
            }
            4 -> {
                // The returned UserSession is stored before anything below reads SessionManager,
                // so every later getLoginData call sees the verified user.
                val userSession = (data as Resource<*>).data as UserSession?
                if (userSession != null) {
                    fragment.dismissErrorDialog()
                    fragment.trackVerifyEvent(1)
                    SessionManager.updateUserData(userSession)
                    // A non-empty verifyUserKey starts guest account linking: the query carries
                    // persona, the user's uuid and username from the updated login data and the
                    // key, and the headers describe the device.
                    if (AppUtils.isNotEmpty(fragment.verifyUserKey)) {
                        val queryMap = HashMap<String, String>()
                        val headerMap = HashMap<String, String>()
                        queryMap.put("persona", "1")
                        val loginData = SessionManager.getLoginData()
                        queryMap.put("uuid", AppUtils.nullToEmpty(loginData?.userId.toString()))
                        val loginData2 = SessionManager.getLoginData()
                        queryMap.put("username", AppUtils.nullToEmpty(loginData2?.userName.toString()))
                        queryMap.put("verificationKey", fragment.verifyUserKey)
                        headerMap.put("os", "Android")
                        headerMap.put("client", "Android")
                        headerMap.put("version", FormDataUtils.getOsMajorVersion().toString())
                        headerMap.put("deviceId", "")
                        headerMap.put("deviceName", FormDataUtils.getDeviceName())
                        val deviceViewModel1: GuestUserViewModel = fragment.guestUserViewModel
                        deviceViewModel1.linkGuestUserAccount(queryMap, headerMap)
                    }
                    // A checked trust-device box registers this device for the user with the push
                    // token and the unmasked nickname, or an empty nickname when there is no
                    // helper; binding must be non-null here.
                    if (fragment.binding!!.cbTrustDevice.isChecked) {
                        val myProfileViewModel1: MyProfileViewModel = fragment.profileViewModel
                        myProfileViewModel1.addDevice(
                            userSession.userId,
                            FormDataUtils.getPushToken(),
                            AppUtils.nullToEmpty(fragment.nicknameHelper?.getUnmaskedText())
                        )
                    }

                    // With no activity attached, nothing more happens, though the session update
                    // and the view-model calls above have already been made.
                    val activity = fragment.getActivity()
                    if (activity != null) {
                        AppUtils.prepareForNavigation(activity)
                        val formItem = SessionManager.loginData
                        val format = SessionManager.loginItem?.format
                        // Only login data whose format is legacy leads to legacy registration,
                        // which finishes the login activities behind it; every other case fetches
                        // the account instead.
                        if (formItem != null && format != null && format.isLegacy) {
                            // 805339136 = NEW_TASK | CLEAR_TASK | SINGLE_TOP
                            val intent = Intent(activity, LegacyUserRegistrationActivity::class.java)
                            intent.addFlags(805339136)
                            activity.startActivity(intent)
                            activity.finishAffinity()
                        } else {
                            // Without login data, no account fetch is started and the keyboard
                            // stays as it is.
                            val loginData1 = SessionManager.getLoginData()
                            loginData1?.let {
                                fragment.hideKeyboard()
                                val passwordViewModel: HomeViewModel =
                                    fragment.dashboardViewModel
                                passwordViewModel.fetchAccount(it.userId)
                            }
                        }
                    }
                }
            }
            5 -> {
                // Only whether the list is present matters; its contents are never read, and a
                // non-null list starts the role-rights fetch.
                if (((data as Resource<*>).data as ArrayList<*>?) != null) {
                    val dashboardViewModel1: DashboardViewModel = fragment.accountViewModel
                    dashboardViewModel1.fetchRoleRights()

                }
            }
            6 -> {
                // A non-null list completes login: an analytics event is logged with a new session
                // id before the language check decides where to go.
                if (((data as Resource<*>).data as ArrayList<*>?) != null) {
                    fragment.dismissErrorDialog()
                    BaseBottomSheetDialogFragment.logAnalyticsEvent(fragment, 
                        "Account", "Login", "Sign In",
                        "Redirect to Dashboard from Login Page", SessionManager.generateSessionId()
                    )
                    // The comparison below ignores case, so a preference of EN_US matches a user
                    // languageCode of en_us; if both values are null it also counts as a match,
                    // while a null on only one side does not.
                    val languageCode = ViewFinder.getPreference(
                        "EN_US",
                        "com.pelnelio.scm.language_code"
                    ) as String?
                    val loginData2 = SessionManager.getLoginData()
                    // A case-insensitive match goes straight to the dashboard. A mismatch first
                    // requests the languages; LoginLanguageCallback then opens the dashboard.
                    if (languageCode.equals(loginData2?.languageCode, true)) {
                        // The dashboard opens on the HOME module with from_tfa and from_login set,
                        // and finishAffinity then closes the login activities beneath it.
                        val activity1 = fragment.requireActivity()
                        Intent(activity1, DashboardActivity::class.java)
                            .putExtra("com.pelnelio.scm.KEY_MODULE_ID", "HOME")
                            .addFlags(805339136)
                            .putExtras(Bundle().apply { putBoolean("from_tfa", true); putBoolean("from_login", true) })
                            .also { intent1 ->
                                activity1.startActivity(intent1)
                                activity1.finishAffinity()
                            }
                    } else {
                        // The keyboard is hidden before the module request, which is given the
                        // hosting activity rather than this fragment.
                        fragment.hideKeyboard()
                        val profileViewModel1: AuditLogger = fragment.myProfileViewModel
                        profileViewModel1.requestModules(app.help.LoginLanguageCallback(fragment.requireActivity()))

                    }
                }
            }
            7 -> {
                // After revalidation, only an account that reports MFA restarts the countdown and
                // shows the snackbar built from the two string resources; any other account just
                // clears the error dialog.
                val account = (data as Resource<*>).data as ValidatedAccount?
                if (account != null) {
                    fragment.dismissErrorDialog()
                    if (account.isMFA()) {
                        fragment.startOtpCountdown()
                        fragment.showSnackbar(
                            0,
                            fragment.getFormattedString(R.string.msgEmailOrPhoneNumberHaveChangedOnAccount, R.string.msgOtpChannelUpdatedHint)
                        )
                    }
                }
            }
            8 -> {
                // The account is posted on the event bus as a SUCCESS StatusEvent before the
                // fragment closes, so listeners receive it while the fragment is being dismissed.
                val account = (data as Resource<*>).data as ValidatedAccount?
                if (account != null) {
                    fragment.dismissErrorDialog()
                    EventBus.sendEventWithData(21, StatusEvent(ResultStatus.SUCCESS, account))
                    fragment.dismiss()
                }
            }

            else -> {
                // The fallback expects a View, so it works as a click handler: it opens login help
                // with LOGIN_HELP_FOR 2 and then finishes the hosting activity.
                data as View
                val activity = fragment.getActivity()
                if (activity != null) {
                    val bundle = Bundle()
                    bundle.putInt("LOGIN_HELP_FOR", 2)
                    fragment.startActivity(Intent(activity, LoginHelpActivity::class.java).putExtras(bundle))
                    activity.finish()
                }
            }

        }
    }
}
