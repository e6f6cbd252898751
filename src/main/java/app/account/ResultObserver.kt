/*
 * Turns values from androidx Observer subscriptions into on-screen reactions, mostly to failed
 * network calls on account, billing, usage, login, service and media picker screens. One
 * ResultObserver is made per subscription with the screen it serves and an integer kind. onChanged
 * switches on kind, casts owner to the matching screen class, and either handles the value inline
 * or passes it to one of the private on...Result methods. Most branches unwrap an Event with
 * getContentIfNotHandled, hide the screen's progress, log a failure event for some tags, then
 * choose a reaction by status code: an action snackbar with retry for 102 and 103, a no-connection
 * prompt for 105, logout for 401 on some screens, and an alert, snackbar or error view otherwise.
 * The media kinds read a MediaResult or a selection list instead, and only change adapter contents
 * and view visibility.
 */
package app.account

import app.account4.AccountFragment
import app.account4.AccountInfoFragment
import alert.AlertDialogLauncher
import analytics.InstallmentAnalytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import billing.history.BillSummaryFragment as BillDetailFragment
import billing.history.BillingHistoryFragment
import com.pelnelio.mediapicker.ui.imagepicker.MediaPickerActivity
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.deeplink.DeeplinkActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.registration.view.LegacyUserRegistrationActivity
import review.ReviewItem as DetailRow
import app.json.NoConnectionDialog as NoConnectionDialogFragment
import net.DialogBuilder as DialogArgsBuilder
import app.result.Resource as Event
import app.forgot.account.LoginHelpFragment as ForgotPasswordFragment
import app.forgot.account.ForgotUsernameFragment
import app.format.NumberFormatter as NumberFormats
import app.callback.EfficiencyDetailFragment
import app.registration.ui.GuestRegistrationFragment
import app.util4.StringResolver as Labels
import app.help.EnrollPasswordLessLoginBottomSheet
import media.LoadedState
import media.LoadingState
import app.media.MediaItem as Media
import model.AlbumItem as MediaFolder
import media.MediaResult
import app.login.otp.VerificationStep as MfaState
import app.stopservice.StopServiceFragment
import app.stopservice.TransferServiceFragment
import app.error2.ApiErrorDetails as ErrorResponse
import password.ui.ChangePasswordFragment as UpdatePasswordFragment
import app.callbacks.PaymentLocationsFragment as PaymentLocationFragment
import payment.method.ui.PaymentInfoFragment
import app.payment.viewmodel.PaymentArrangementViewModel as InstallmentPlanViewModel
import transaction.status.PaymentSuccessFragment as PaymentSuccessDialogFragment
import app.notifications.NotificationPreferencesFragment2
import app.account.password.MyProfileFragment
import billing.extension.ProfileFragment
import app.account.password.DashboardFragment as ProfileSettingsFragment
import app.views.ViewFinder as Preferences
import app.init2.BillingServiceProvider as CustomerService
import app.billing.texttopay.TextToPayFragment2
import app.login.otp.TwoFactorAuthFragment as TwoFactorFragment
import app.chart.UsageOverviewFragment as UsageFragment
import usagemeter.UsageMeterTags
import app.util.AppUtils
import app.util.SessionManager as Session
import app.util.UiHelper as UiUtils
import app.util.Utility

/**
 * owner is the fragment or activity that receives the reactions, and kind chooses the branch; the
 * two must agree. Every branch casts owner to one concrete screen type with as, so an owner of
 * another type makes onChanged throw ClassCastException on the first value. The observer keeps no
 * state of its own: every counter and flag it changes belongs to the owner. As a val field, owner
 * is held for as long as this observer stays registered.
 */
class ResultObserver(
    val owner: Any,
    val kind: Int,
) : Observer<Any?> {

    /**
     * Handles kind 14 for the password change screen. Both status branches send the same failure
     * through trackFailure before anything is shown, so the analytics do not depend on the status;
     * only the UI differs. 102 and 103 get a retry snackbar that calls retry() with no argument.
     * Every other status gets a plain alert with the server message, because there is no 105 or
     * 401 branch here.
     */
    private fun onPasswordUpdateResult(result: Any?) {
        val resource = result as Event<*>
        val fragment = owner as UpdatePasswordFragment
        // When getContentIfNotHandled yields null, nothing else runs, hideLoader included, so this
        // method hides the loader only for a non-null error.
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            fragment.hideLoader()
            when (error.statusCode) {
                102, 103 -> {
                    UpdatePasswordFragment.trackFailure(fragment, "Unable to update password.", "Update Password", 0)
                    // activity is read through ?.let, so a fragment that is no longer attached
                    // skips the snackbar instead of throwing. The retry lambda captures the
                    // fragment, not the activity.
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showActionSnackbar(
                            appCompatActivity,
                            error.message,
                            -2,
                            Labels.getLabel(2131953610, 2131953611),
                            { fragment.retry() },
                            480
                        )
                    }
                }
                else -> {
                    UpdatePasswordFragment.trackFailure(fragment, "Unable to update password.", "Update Password", 0)
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showAlert(error.message, appCompatActivity)
                    }
                }
            }
        }
    }

    /**
     * Handles kind 15 for the account information screen in two independent passes. A switch on
     * tag only records analytics for the failed operation, then a switch on status decides what
     * the user sees. An UPDATE_PAPERLESS failure with status 105 is therefore both tracked and
     * answered with the no-connection prompt.
     */
    private fun onPaperlessResult(result: Any?) {
        val resource = result as Event<*>
        val fragment = owner as AccountInfoFragment
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            fragment.hideProgress()
            val tag = error.tag
            when (tag) {
                "UPDATE_PAPERLESS" -> {
                    // paperlessAction.ordinal picks the wording: ordinal 0 logs an unenrollment
                    // failure, 1 and 2 log an enrollment failure, and any other ordinal logs
                    // nothing. Because ordinal follows declaration order, reordering the enum's
                    // constants changes which message is sent.
                    when (fragment.paperlessAction.ordinal) {
                        0 -> fragment.trackFailure("paperless unenrollment failed", 0, "Unenrollment Paperless failed")
                        1, 2 -> fragment.trackFailure("paperless enrollment failed", 0, "Enrollment in Paperless failed")
                    }
                }
                "GET_ENROLL_STATUS" -> {
                    fragment.trackFailure("failure to Unlink Account", 0, "Unlink Account failed")
                }
                "PUT_DEFAULT_SERVICE_ADDRESS" -> {
                    fragment.trackFailure("failed to make account default", 0, "Make Default is failed")
                }
                "DELETE_ACCOUNT" -> {
                    fragment.trackFailure("failure to Unlink Account", 0, "Unlink Account failed")
                }
                "TEXT_TO_PAY_ENROLL_STATUS" -> {
                    fragment.trackFailure("failure to Unlink Account", 0, "Unlink Account failed")
                }
                "POST_NICK_NAME" -> {
                    fragment.trackFailure("failure to Edit Nickname", 0, "Edit Nickname failed")
                }
                else -> {}
            }
            // Only statuses 102, 103, 105 and 401 have their own handling here. Every other status
            // shows an error message chosen by tag.
            when (error.statusCode) {
                102, 103 -> {
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showActionSnackbar(
                            appCompatActivity,
                            error.message,
                            -2,
                            Labels.getLabel(2131953610, 2131953611),
                            { fragment.retry(error) },
                            480
                        )
                    }
                }
                // 105 goes through the fragment's showNoConnection helper. Its lambda hands the
                // original ErrorResponse, tag included, back to retry.
                105 -> {
                    fragment.showNoConnection {
                        fragment.retry(error)
                    }
                }
                // 401 ends the session through Utility.logout. requireActivity throws
                // IllegalStateException when the fragment is detached, unlike the ?.let used by
                // the snackbar branch.
                401 -> {
                    val appCompatActivity = fragment.requireActivity()
                    Utility.logout(appCompatActivity)
                }
                else -> {
                    // Two tag groups replace the server text with a fixed label from the fragment.
                    // CIS_UPDATE_PAPERLESS shares the paperless label, although the tracking
                    // switch above has no case for it. Any other tag shows error.message as
                    // received.
                    when (tag) {
                        "PUT_DEFAULT_SERVICE_ADDRESS" -> {
                            fragment.showErrorMessage(fragment.getLabel(2131951859, 2131951860))
                        }
                        "CIS_UPDATE_PAPERLESS", "UPDATE_PAPERLESS" -> {
                            fragment.showErrorMessage(fragment.getLabel(2131951846, 2131951847))
                        }
                        else -> {
                            fragment.showErrorMessage(error.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles kind 16 for the account list screen. Only PUT_DEFAULT_SERVICE_ADDRESS failures are
     * logged, through BaseFragment.trackEvent with the user id from Session. Every tag then goes
     * through the same status switch, which ends in an alert for unmatched statuses.
     */
    private fun onAccountResult(result: Any?) {
        val resource = result as Event<*>
        val fragment = owner as AccountFragment
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            fragment.hideProgress()
            // The tag check only adds analytics; it does not change which status branch runs next.
            if (error.tag == "PUT_DEFAULT_SERVICE_ADDRESS") {
                BaseFragment.trackEvent(fragment, "Account", "Account Information", "failed to make account default", "Make Default is failed", Session.getUserId(), 0, null, 448)
            }
            when (error.statusCode) {
                102, 103 -> {
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showActionSnackbar(
                            appCompatActivity,
                            error.message,
                            -2,
                            Labels.getLabel(2131953610, 2131953611),
                            { fragment.retry(error) },
                            480
                        )
                    }
                }
                105 -> {
                    fragment.showNoConnection {
                        fragment.retry(error)
                    }
                }
                401 -> {
                    val appCompatActivity = fragment.requireActivity()
                    Utility.logout(appCompatActivity)
                }
                else -> {
                    // Here requireActivity is used instead of the ?.let of the 102 and 103 branch,
                    // so a fragment that is detached when the value arrives throws rather than
                    // skipping the alert.
                    val appCompatActivity = fragment.requireActivity()
                    UiUtils.showAlert(error.message, appCompatActivity)
                }
            }
        }
    }

    /**
     * Handles kind 17 for the profile screen. Its 105 branch builds the no-connection dialog
     * itself instead of calling a showNoConnection helper: a new NoConnectionDialogFragment gets
     * an empty Bundle as arguments and the retry lambda, and is shown on childFragmentManager
     * under a fixed tag. There is no 401 branch, so that status reaches the alert.
     */
    private fun onServiceResult(result: Any?) {
        val resource = result as Event<*>
        val fragment = owner as MyProfileFragment
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            fragment.hideLoader()
            when (error.statusCode) {
                102, 103 -> {
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showActionSnackbar(
                            appCompatActivity,
                            error.message,
                            -2,
                            Labels.getLabel(2131953610, 2131953611),
                            { fragment.retry(error) },
                            480
                        )
                    }
                }
                105 -> {
                    val fragmentManager = fragment.childFragmentManager
                    // The retry lambda is set as a property on the dialog instance, not placed in
                    // its arguments Bundle. It hands the same error object back to retry.
                    val onRetry = { fragment.retry(error) }
                    val noConnectionDialog = NoConnectionDialogFragment()
                    noConnectionDialog.arguments = Bundle()
                    noConnectionDialog.onRetry = onRetry
                    noConnectionDialog.show(fragmentManager, "NoConnectionDialogFragment")
                }
                else -> {
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showAlert(
                            error.message,
                            appCompatActivity
                        )
                    }
                }
            }
        }
    }

    /**
     * Handles kind 18 with the same reactions as kind 17, but for ProfileFragment. hideLoader runs
     * before the content is read, so the loader is hidden on every delivery, including those where
     * getContentIfNotHandled yields null.
     */
    private fun onConnectionDialogResult(result: Any?) {
        val resource = result as Event<*>
        val fragment = owner as ProfileFragment
        fragment.hideLoader()
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            when (error.statusCode) {
                102, 103 -> {
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showActionSnackbar(
                            appCompatActivity, error.message,
                            -2,
                            Labels.getLabel(2131953610, 2131953611),
                            { fragment.retry(error) },
                            480
                        )
                    }
                }
                105 -> {
                    val fragmentManager = fragment.childFragmentManager
                    val onRetry = { fragment.retry(error) }
                    val noConnectionDialog = NoConnectionDialogFragment()
                    noConnectionDialog.arguments = Bundle()
                    noConnectionDialog.onRetry = onRetry
                    noConnectionDialog.show(fragmentManager, "NoConnectionDialogFragment")
                }
                else -> {
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showAlert(
                            error.message,
                            appCompatActivity
                        )
                    }
                }
            }
        }
    }

    /**
     * Handles kind 19 for the screen that edits email, mobile number, username and passkeys. A
     * first switch on tag records the failed change with its old and new values, and a second
     * switch on status picks the message. The local unit acts as a flag: it is set once a snackbar
     * has been placed on a child fragment's view, and the activity-level fallback further down
     * runs only when that did not happen.
     */
    private fun onEmailPhoneUpdateResult(result: Any?) {
        val resource = result as Event<*>
        val fragment = owner as ProfileSettingsFragment
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            fragment.hideProgress()
            val tag = error.tag
            // Stays null unless the snackbar on a child view is shown below, and is checked before
            // the activity snackbar fallback.
            var unit: Unit? = null
            when (tag) {
                "SET_EMAIL_TAG" -> {
                    // An email failure is acted on here only while emailUpdateState is 5. The
                    // block writes newEmail back into inputValue, refills both email fields after
                    // resetFields, and sets the state to 0. A second SET_EMAIL_TAG failure then
                    // skips this block until the state is 5 again.
                    if (fragment.emailUpdateState == 5) {
                        val newEmailAddress = fragment.newEmail
                        val newConfirmationEmail = fragment.confirmEmail
                        fragment.inputValue = newEmailAddress
                        // The confirmation value is captured in a local before resetFields runs,
                        // written back, and then passed to setEmailFields together with
                        // inputValue.
                        fragment.confirmEmail = newConfirmationEmail
                        fragment.resetFields()
                        fragment.setEmailFields(fragment.inputValue, newConfirmationEmail)
                        fragment.emailUpdateState = 0
                        val profileDetails = fragment.profileDetails
                        // The template is filled by two replace calls, and a null stored email
                        // becomes the empty string through AppUtils.orEmpty. For example, an old
                        // value A and a new value B give the text ending in <Old email : A, New
                        // email : B>.
                        var message: String =
                            "Update primary email Address has been failed <Old email : {oldValuePlaceHolder}, New email : {newValuePlaceHolder}>"
                        message = message.replace("{oldValuePlaceHolder}", AppUtils.orEmpty(profileDetails?.email), false)
                        message = message.replace("{newValuePlaceHolder}", fragment.newEmail, false)
                        ProfileSettingsFragment.trackEvent(fragment, message, "Update Primary Email Address", 1, 8)
                    }
                }

                "SET_PHONE_TAG" -> {
                    // A mobile number failure is logged only while pendingUpdate is set with type
                    // 2. A null pendingUpdate or any other type logs nothing.
                    val pendingUpdate = fragment.pendingUpdate
                    if (pendingUpdate != null && pendingUpdate.type == 2) {
                        val profileDetails = fragment.profileDetails
                        var message: String =
                            "Unable to update mobile contact number: <Old number : {oldValuePlaceHolder}, New number : {newValuePlaceHolder}>"
                        message = message.replace("{oldValuePlaceHolder}", AppUtils.orEmpty(profileDetails?.mobileNumber), false)
                        message = message.replace("{newValuePlaceHolder}", fragment.newMobileNumber, false)
                        ProfileSettingsFragment.trackEvent(fragment, message, "Update Mobile Contact Number", 1, 8)
                    }
                }

                "SET_USERNAME_TAG" -> {
                    // The old username comes from the session user, not from the screen, and the
                    // new one comes from inputValue. Both placeholders are replaced before
                    // trackEvent, whose fourth argument is 0 here, where the email and phone
                    // events pass 1.
                    val person = Session.getUser()
                    var message: String =
                        "Unable to update username : <Old username : {oldValuePlaceHolder}, New Username : {newValuePlaceHolder}>"
                    message = message.replace("{oldValuePlaceHolder}", AppUtils.orEmpty(person?.userName), false)
                    ProfileSettingsFragment.trackEvent(fragment, message.replace("{newValuePlaceHolder}", fragment.inputValue, false), "Update Username", 0, 8)
                }
            }
            // This status switch has no 401 branch, so a 401 lands in the tag-driven else below.
            when (error.statusCode) {
                102, 103 -> {
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showActionSnackbar(
                            appCompatActivity,
                            error.message,
                            -2,
                            Labels.getLabel(2131953610, 2131953611),
                            { fragment.retry(error) },
                            480
                        )
                    }
                }
                105 -> {
                    fragment.showNoConnection {
                        fragment.retry(error)
                    }
                }
                else -> {
                    // Passkey tags set the passkey switch directly. A creation or
                    // assertion-options failure sets it off and a delete failure sets it on, and
                    // each is followed by an activity snackbar with the server message.
                    when (tag) {
                        "MAKE_ASSERTION_OPTIONS", "MAKE_CREDENTIALS" -> {
                            fragment.setPasskeyEnabled(false)
                            val appCompatActivity = fragment.requireActivity()
                            UiUtils.showActivitySnackbar(appCompatActivity, error.message, 0,
                                fragment.getString(2131956315), null, 2, 3508
                            )
                        }
                        "DELETE_PASSKEY" -> {
                            fragment.setPasskeyEnabled(true)
                            val appCompatActivity = fragment.requireActivity()
                            UiUtils.showActivitySnackbar(appCompatActivity, error.message, 0,
                                fragment.getString(2131956315), null, 2, 3508
                            )
                        }
                        else -> {
                            // For any tag other than the passkey ones, a pending update of type 5
                            // logs the email failure in this branch. That test uses pendingUpdate,
                            // while the SET_EMAIL_TAG block above uses emailUpdateState.
                            val pendingUpdate = fragment.pendingUpdate
                            if (pendingUpdate != null && pendingUpdate.type == 5) {
                                // The placeholders are filled with the profile email and the new
                                // email before the event is logged.
                                ProfileSettingsFragment.trackEvent(fragment,
                                    "Update primary email Address has been failed <Old email : {oldValuePlaceHolder}, New email : {newValuePlaceHolder}>"
                                        .replace("{oldValuePlaceHolder}", AppUtils.orEmpty(fragment.profileDetails?.email), false)
                                        .replace("{newValuePlaceHolder}", fragment.newEmail, false),
                                    "Update Primary Email Address", 1, 8)
                            }
                            // pendingUpdate is cleared only on this path, and the tag is compared
                            // ignoring case. After a 102, 103 or 105 status the pending update
                            // stays set.
                            if (tag.equals("SET_PHONE_TAG", true)) {
                                fragment.pendingUpdate = null
                            }
                            fragment.activity?.let { appCompatActivity ->
                                var fragmentListNotEmpty: List<androidx.fragment.app.Fragment>? = fragment.childFragmentManager.fragments
                                // An empty child fragment list is turned into null, so one null
                                // check covers both cases. The snackbar is then anchored to the
                                // view of the last fragment in the list: with two child fragments
                                // the second one's view is used. With no child fragments, or with
                                // a null view, unit stays null and the activity snackbar below is
                                // shown.
                                if (fragmentListNotEmpty!!.isEmpty()) {
                                    fragmentListNotEmpty = null
                                }
                                // Error code GEN001, matched ignoring case, replaces the server
                                // text with a fixed label in both snackbar paths. Any other code
                                // shows error.message.
                                val errorCode = error.errorCode
                                if (fragmentListNotEmpty != null) {
                                    val rootView = fragmentListNotEmpty.last().view
                                    if (rootView != null) {
                                        UiUtils.showSnackbar(
                                            rootView,
                                            if (errorCode.equals("GEN001", true)) fragment.getLabel(
                                                2131951723,
                                                2131951724
                                            ) else error.message,
                                            0,
                                            fragment.getString(2131956443),
                                            0, null, null, 2, 3508
                                        )
                                        unit = Unit
                                    }
                                }
                                if (unit == null) {
                                    UiUtils.showActivitySnackbar(appCompatActivity,
                                        if (errorCode.equals("GEN001", true)) fragment.getLabel(
                                            2131951723,
                                            2131951724
                                        ) else error.message,
                                        0, fragment.getString(2131956443), null, 2, 3508
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles kind 20 for the verification code screen. For 105 it shows the no-connection dialog
     * on parentFragmentManager, where kinds 17 and 18 use childFragmentManager. For unmatched
     * statuses it first logs the failed operation by tag, then either counts a failed code entry
     * or shows a snackbar in the binding's snackbarContainer.
     */
    private fun onTwoFactorResult(result: Any?) {
        val resource = result as Event<*>
        val fragment = owner as TwoFactorFragment
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            fragment.hideLoader()
            when (error.statusCode) {
                102, 103 -> {
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showActionSnackbar(
                            appCompatActivity,
                            error.message,
                            -2,
                            Labels.getLabel(2131953610, 2131953611),
                            { fragment.retry(error) },
                            480
                        )
                    }
                }
                105 -> {
                    val fragmentManager = fragment.parentFragmentManager
                    val onRetry = { fragment.retry(error) }
                    val noConnectionDialog = NoConnectionDialogFragment()
                    noConnectionDialog.arguments = Bundle()
                    noConnectionDialog.onRetry = onRetry
                    noConnectionDialog.show(fragmentManager, "NoConnectionDialogFragment")
                }
                else -> {
                    when (error.tag) {
                        "VERIFY_2FA_CODE" -> {
                            fragment.trackVerifyCode(0)
                        }
                        "RESEND_2FA_CODE" -> {
                            fragment.trackResendCode(0)
                        }
                        "SEND_2FA_CODE" -> {
                            fragment.trackSendCode(0)
                        }
                    }
                    // A failure is counted only in the OTP state: failedAttempts goes up and the
                    // pass code view is cleared. With the counter at 2, this failure makes it 3,
                    // so the state becomes MFA_FAILED and showMfaFailed replaces the snackbar. The
                    // test is == 3, so it matches only when the count reaches exactly three.
                    // binding must be non-null here, because !! throws once the view binding has
                    // been cleared.
                    if (fragment.mfaState == MfaState.OTP) {
                        fragment.failedAttempts++
                        val binding = fragment.binding!!
                        binding.passCodeView.clear()
                        if (fragment.failedAttempts == 3) {
                            fragment.mfaState = MfaState.MFA_FAILED
                            fragment.showMfaFailed()
                        } else {
                            val currentBinding = fragment.binding!!
                            val message = error.message
                            val okText = fragment.getString(2131956315)
                            val view = currentBinding.snackbarContainer as CoordinatorLayout
                            UiUtils.showSnackbar(view, message,
                                0, okText, 0, null, null, 2, 3508
                            )
                        }
                    } else {
                        val binding = fragment.binding!!
                        val message = error.message
                        val okText = fragment.getString(2131956315)
                        val view = binding.snackbarContainer as CoordinatorLayout
                        UiUtils.showSnackbar(view, message,
                            0, okText, 0, null, null, 2, 3508
                        )
                    }
                }
            }
        }
    }

    /**
     * Handles kind 21 for notification preferences. On 102 and 103, GET_PREFERENCE gets the retry
     * snackbar and every other tag gets showError. retry takes no argument here.
     */
    private fun onPreferenceResult(result: Any?) {
        val resource = result as Event<*>
        val fragment = owner as NotificationPreferencesFragment2
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            fragment.hideProgress()
            val tag = error.tag
            when (error.statusCode) {
                102, 103 -> {
                    fragment.activity?.let { appCompatActivity ->
                        if (tag == "GET_PREFERENCE") {
                            UiUtils.showActionSnackbar(appCompatActivity, error.message,
                                -2,
                                Labels.getLabel(2131953610, 2131953611),
                                { fragment.retry() },
                                480
                            )
                        } else {
                            fragment.showError(error)
                        }
                    }
                }
                105 -> {
                    fragment.showNoConnection {
                        fragment.retry()
                    }
                }
                else -> {
                    // For unmatched statuses, GET_PREFERENCE and GET_USAGE_METER failures show no
                    // message at all, although progress has already been hidden above. Every other
                    // tag goes to showError.
                    if (tag != "GET_PREFERENCE" && tag != "GET_USAGE_METER") {
                        fragment.showError(error)
                    }
                }
            }
        }
    }

    /**
     * Handles kind 22 for the dashboard activity. owner is the activity itself, so no ?.let is
     * needed before showing UI. 105 calls showNoConnection with null, which gives no retry action.
     */
    private fun onDashboardResult(result: Any?) {
        val resource = result as Event<*>
        val activity = owner as DashboardActivity
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            activity.hideLoader()
            val tag = error.tag
            // IPIFY_TAG failures are dropped after hideLoader: no status is examined and nothing
            // is shown.
            if (tag != "IPIFY_TAG") {
                when (error.statusCode) {
                    102, 103 -> {
                        UiUtils.showActionSnackbar(activity, error.message,
                            -2,
                            Labels.getLabel(2131953610, 2131953611),
                            { activity.retry(error) },
                            480)
                    }
                    105 -> activity.showNoConnection(null)
                    // 106 offers an action that calls openStore on the activity. It uses a
                    // different label pair from the retry action.
                    106 -> {
                        UiUtils.showActionSnackbar(activity, error.message,
                            -2,
                            Labels.getLabel(2131953715, 2131953717),
                            { activity.openStore() },
                            480
                        )
                    }
                    else -> {
                        // GET_ACCOUNT_ADDRESS_TAG gets a non-cancelable alert whose positive
                        // action retries with the same error. Every other tag gets a plain alert.
                        if (tag == "GET_ACCOUNT_ADDRESS_TAG") {
                            UiUtils.showAlert(error.message, activity,
                                isCancelable = false,
                                positiveText = Labels.getLabel(2131953610, 2131953611),
                                positiveListener = { activity.retry(error) }
                            )
                        } else {
                            UiUtils.showAlert(error.message, activity
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles kind 23 for the deeplink activity, and never reads the status code. A guest
     * verification failure shows a dialog built through DialogArgsBuilder, with a title, title
     * color, header, positive label and the server message. Every other tag shows a plain alert.
     */
    private fun onDeeplinkResult(result: Any?) {
        val resource = result as Event<*>
        val activity = owner as DeeplinkActivity
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            activity.hideLoader()
            if (error.tag == "VERIFY_GUEST_USER_TAG") {
                val builder = DialogArgsBuilder()
                builder.title = Utility.getLabelById(2131956338)
                builder.titleColor = activity.getColor(2131099795)
                builder.showTitle = true
                builder.positiveButtonText = Labels.getLabel(2131954193, 2131954194)
                builder.header = activity.getLabel(2131952315, 2131952316)
                builder.setMessage(error.message)
                val bundle = builder.build()
                AlertDialogLauncher.show(
                    activity.supportFragmentManager,
                    bundle,
                    {
                        val intent = Intent(activity, LoginActivity::class.java).apply {
                            // The incoming intent's extras are copied onto the login intent, or an
                            // empty Bundle when there are none, so whatever the deeplink carried
                            // reaches LoginActivity. finish runs after startActivity, so the
                            // deeplink activity is closed once login starts.
                            putExtras(activity.intent.extras ?: Bundle())
                        }
                        activity.startActivity(intent)
                        activity.finish()
                    },
                    null, null, 56
                )
            } else {
                UiUtils.showAlert(error.message, activity
                )
            }
        }
    }

    /**
     * Handles kind 24 for the usage chart screen, the most branched handler. The tag first decides
     * a chart fallback, and many chart tags return before the status switch, so they never show a
     * snackbar, prompt, alert or logout. GET_NET_USAGE skips the switch as well, because the
     * switch sits inside the else branch. Only GET_WEATHER_DATA, the AMI status tag,
     * GET_USAGE_RATES, GET_USAGE_METER and unlisted tags reach it.
     */
    private fun onUsageResult(result: Any?) {
        val resource = result as Event<*>
        val fragment = owner as UsageFragment
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            fragment.hideProgress()
            val tag = error.tag
            // Net usage: with comparison on and chart entries present, the entries are bound again
            // and the comparison is shown. Comparison on with zero entries does nothing more, and
            // comparison off shows the empty state.
            if (tag == "GET_NET_USAGE") {
                if (fragment.getUsageState().getOptions().isComparisonEnabled) {
                    if (fragment.chartData.entries.size != 0) {
                        fragment.bindUsage(fragment.chartData.entries)
                        fragment.showComparison()
                    }
                } else {
                    fragment.showEmptyUsage()
                }
            } else {
                // Weather data and AMI status failures fall back to the empty chart, the AMI one
                // also hiding its status view. Both then continue to the status switch.
                if (tag == "GET_WEATHER_DATA") {
                    fragment.showEmptyUsage()
                } else if (tag == UsageMeterTags.GET_USAGE_AMI_STATUS) {
                    fragment.hideAmiStatus()
                    fragment.showEmptyUsage()
                } else if (tag != "GET_USAGE_RATES") {
                    // A failed main series, whether electric, water, gas or generation, clears
                    // usageItems and resets the charts before the empty state. The demand and
                    // projection branches that test usageItems.size then see 0 on later failures.
                    if (tag == "GET_ELECTRIC" || tag == "GET_WATER" || tag == "GET_GAS") {
                        fragment.usageItems.clear()
                        fragment.resetCharts()
                        fragment.showEmptyUsage()
                        return
                    }
                    if (tag == "GET_GENERATION") {
                        fragment.usageItems.clear()
                        fragment.resetCharts()
                        fragment.showEmptyUsage()
                        return
                    }
                    // Electric demand has four outcomes, tested in order. Demand and comparison
                    // both on shows demand whatever usageItems holds. Comparison alone with items
                    // binds again and shows comparison. Demand alone with items binds again and
                    // shows demand. Anything else, such as both off or no items, shows the empty
                    // state.
                    if (tag == "GET_DEMAND_ELECTRIC") {
                        if (fragment.getUsageState().getOptions().isDemandEnabled && fragment.getUsageState().getOptions().isComparisonEnabled) {
                            fragment.showDemand()
                            return
                        }
                        if (fragment.getUsageState().getOptions().isComparisonEnabled && !fragment.getUsageState().getOptions().isDemandEnabled && fragment.usageItems.size != 0) {
                            fragment.bindUsage(fragment.chartData.entries)
                            fragment.showComparison()
                            return
                        }
                        if (fragment.getUsageState().getOptions().isDemandEnabled && !fragment.getUsageState().getOptions().isComparisonEnabled && fragment.usageItems.size != 0) {
                            fragment.bindUsage(fragment.chartData.entries)
                            fragment.showDemand()
                            return
                        }
                        fragment.showEmptyUsage()
                        return
                    }
                    // Water demand never checks usageItems. With comparison on, it always binds
                    // chartData.entries again, even when that list is empty; otherwise it hides
                    // progress a second time and shows the empty state.
                    if (tag == "GET_DEMAND_WATER") {
                        if (fragment.getUsageState().getOptions().isComparisonEnabled) {
                            fragment.bindUsage(fragment.chartData.entries)
                            fragment.showComparison()
                            return
                        }
                        fragment.hideProgress()
                        fragment.showEmptyUsage()
                        return
                    }
                    // isProjectionRequested is set first, so it stays true whichever branch
                    // follows. When Utility.getUsageViewType() returns 2, monthly load factor is
                    // loaded only if the meter supports it and isLoadFactorRequested is false, and
                    // then the projection is shown. After that, demand takes priority over
                    // comparison, each needing at least one usage item, before the empty state.
                    if (tag == "GET_PROJECTED_ELECTRIC") {
                        fragment.isProjectionRequested = true
                        if (Utility.getUsageViewType() == 2) {
                            val meterData = fragment.meterData
                            if (meterData?.isLoadFactorSupported() == true && !fragment.isLoadFactorRequested) {
                                fragment.loadMonthlyLoadFactor()
                            }
                            fragment.showProjection()
                        }
                        if (fragment.getUsageState().getOptions().isDemandEnabled && fragment.usageItems.size > 0) {
                            fragment.showDemand()
                            return
                        }
                        if (fragment.getUsageState().getOptions().isComparisonEnabled && fragment.usageItems.size > 0) {
                            fragment.bindUsage(fragment.chartData.entries)
                            fragment.showComparison()
                            return
                        }
                        fragment.showEmptyUsage()
                        return
                    }
                    if (tag == "GET_PROJECTED_WATER") {
                        // The water projection is shown for any intervalType other than the string
                        // D. Comparison is then tried if there is at least one usage item, with
                        // the empty state as the fallback.
                        if (fragment.getUsageState().getOptions().intervalType != "D") {
                            fragment.showProjection()
                        }
                        if (fragment.getUsageState().getOptions().isComparisonEnabled && fragment.usageItems.size > 0) {
                            fragment.bindUsage(fragment.chartData.entries)
                            fragment.showComparison()
                            return
                        }
                        fragment.hideProgress()
                        fragment.showEmptyUsage()
                        return
                    }
                    // Gas and generation projections show no projection on failure. They only try
                    // comparison when usage items exist, and otherwise show the empty state.
                    if (tag == "GET_PROJECTED_GAS" || tag == "GET_PROJECTED_GENERATION") {
                        if (fragment.getUsageState().getOptions().isComparisonEnabled && fragment.usageItems.size > 0) {
                            fragment.bindUsage(fragment.chartData.entries)
                            fragment.showComparison()
                            return
                        }
                        fragment.hideProgress()
                        fragment.showEmptyUsage()
                        return
                    }
                    // A failed load factor call clears isLoadFactorRequested, which lets the
                    // projected electric branch above request it again on a later failure. Nothing
                    // is shown.
                    if (tag == "GET_MONTHLY_LOAD_FACTOR_DATA_ELECTRIC") {
                        fragment.isLoadFactorRequested = false
                        return
                    }
                    // An empty meter list is set, then execution continues to the status switch.
                    // There the else branch still shows an alert for this tag.
                    if (tag == "GET_USAGE_METER") {
                        fragment.setUsageMeters(ArrayList())
                    }
                } else {
                    // GET_USAGE_RATES shows the no-rates text and hides both rate charts. Its
                    // alert is suppressed in the status switch below, but 102, 103, 105 and 401
                    // still act. Each binding!! requires the view binding to be present.
                    val binding = fragment.binding!!
                    AppUtils.show(binding.tvNoUsageRatesData)
                    val binding2 = fragment.binding!!
                    AppUtils.hide(binding2.usageRatesChart)
                    val binding3 = fragment.binding!!
                    AppUtils.hide(binding3.usageRatesChartWater)
                }
                // Here retry takes no argument, and the snackbar label comes from the fragment's
                // getLabel rather than from Labels as in the other handlers.
                when (error.statusCode) {
                    102, 103 -> {
                        fragment.activity?.let { appCompatActivity ->
                            UiUtils.showActionSnackbar(
                                appCompatActivity,
                                error.message,
                                -2,
                                fragment.getLabel(2131953610, 2131953611),
                                { fragment.retry() },
                                480
                            )
                        }
                    }
                    105 -> {
                        fragment.showNoConnection {
                            fragment.retry()
                        }
                    }
                    401 -> {
                        val appCompatActivity = fragment.requireActivity()
                        Utility.logout(appCompatActivity)
                    }
                    else -> {
                        // Rate failures were already reflected in the layout above, so they skip
                        // the alert; every other tag that gets here is shown one.
                        if (tag != "GET_USAGE_RATES") {
                            fragment.activity?.let { appCompatActivity ->
                                UiUtils.showAlert(error.message, appCompatActivity)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles kind 26 for the payment methods screen. Two tags log an event before the status
     * switch. The switch gives the usual retry and no-connection reactions and picks a reaction by
     * tag for the rest. There is no 401 branch, so that status takes the tag path.
     */
    private fun onPaymentResult(result: Any?) {
        val resource = result as Event<*>
        val fragment = owner as PaymentInfoFragment
        val error = resource.getContentIfNotHandled() as ErrorResponse?
        if (error != null) {
            fragment.hideProgress()
            val tag = error.tag
            // These two tags are logged before the status switch, so whether they are logged does
            // not depend on the status.
            if (tag == "SET_DEFAULT_PAYMENT_METHOD") {
                fragment.trackEvent("Set As Default Payment Method", 0, "Payment method set as default successfully")
            } else if (tag == "REMOVE_PAYMENT_METHOD") {
                fragment.trackEvent("Remove Payment Method", 0, "Removed Payment Method successfully")
            }
            when (error.statusCode) {
                102, 103 -> {
                    fragment.activity?.let { appCompatActivity ->
                        UiUtils.showActionSnackbar(
                            appCompatActivity,
                            error.message,
                            -2,
                            Labels.getLabel(2131953610, 2131953611),
                            { fragment.retry(error) },
                            480
                        )
                    }
                }
                105 -> {
                    fragment.showNoConnection {
                        fragment.retry(error)
                    }
                }
                else -> {
                    // For unmatched statuses: a failed profile list empties both lists and shows
                    // the empty state. A failed enroll status calls loadEnrollStatus on the view
                    // model with the default account's contract account, or does nothing when
                    // there is no default account. A text-to-pay status failure goes to
                    // onTextToPayStatusFailed, FUTURE_PAYMENT_LIST shows nothing, and any other
                    // tag gets a snackbar on the fragment's view when it exists.
                    if (tag == "GET_PAYMENT_PROFILE_LIST") {
                        fragment.paymentProfiles.clear()
                        fragment.savedPaymentMethods.clear()
                        fragment.showEmptyState()
                    } else if (tag == "GET_ENROLL_STATUS") {
                        Utility.getDefaultAccount()?.let {
                            fragment.enrollStatusViewModel.value.loadEnrollStatus(it.getContractAccount())
                        }
                    } else if (tag == "TEXT_TO_PAY_ENROLL_STATUS") {
                        fragment.onTextToPayStatusFailed()
                    } else if (tag != "FUTURE_PAYMENT_LIST") {
                        fragment.view?.let { view ->
                            UiUtils.showSnackbar(view, error.message, -1, fragment.getString(2131956315), 0, null, null, 2, 3568)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles kind 27 by rendering the media picker's folder list from a MediaResult. The status
     * drives three views: the recycler shows only for a loaded, non-empty result, emptyText only
     * for a loaded, empty one, and progressWheel only while loading. Any other status hides all
     * three.
     */
    private fun onFolderListChanged(result: Any?) {
        val folderListState = result as MediaResult
        val fragment = owner as MediaPickerActivity
        val binding = fragment.binding!!
        val type = folderListState.status
        val isLoaded = type is LoadedState
        val folderRecyclerView: View = binding.recyclerView as RecyclerView
        val mediaList = folderListState.items
        if (isLoaded && !mediaList.isEmpty()) {
            // Group the media items into folders, keeping the order of first appearance
            val categoryMap = LinkedHashMap<Long, MediaFolder>()
            // For example, items in folders 7, 3 and 7 give two folders: folder 7 with two items,
            // listed first, then folder 3 with one. Each folder's name is taken from its first
            // item.
            for (item in mediaList) {
                val folderId = item.folderId
                var categoryModel = categoryMap[folderId]
                if (categoryModel == null) {
                    val folderMedia = ArrayList<Media>()
                    val folderName = item.folderName
                    categoryModel = MediaFolder(folderId, folderName, folderMedia)
                    categoryMap[folderId] = categoryModel
                }
                categoryModel.mediaList.add(item)
            }

            // The adapter's own list is cleared and refilled in place, and notifyDataSetChanged
            // redraws every row; the adapter object is not replaced.
            val categories = ArrayList<MediaFolder>(categoryMap.values)
            val adapter = fragment.folderAdapter
            val items = adapter.items
            items.clear()
            items.addAll(categories)
            adapter.notifyDataSetChanged()
            folderRecyclerView.visibility = View.VISIBLE
        } else {
            folderRecyclerView.visibility = View.GONE
        }
        binding.emptyText.visibility = if (isLoaded && mediaList.isEmpty()) View.VISIBLE else View.GONE
        binding.progressWheel.visibility = if (type is LoadingState) View.VISIBLE else View.GONE
    }

    /**
     * Handles kind 28 by rendering the media grid, limited to the owner's folderId when one is
     * set. A null folderId shows every item; otherwise only items with an equal folderId are
     * shown, so a folder with no matches leaves the grid hidden.
     */
    private fun onMediaListChanged(result: Any?) {
        val mediaListState = result as MediaResult
        val fragment = owner as MediaPickerActivity
        val binding = fragment.binding!!
        val type = mediaListState.status
        val isLoaded = type is LoadedState
        val mediaRecyclerView: View = binding.recyclerView as RecyclerView
        val mediaList = mediaListState.items
        if (isLoaded) {
            val folderId = fragment.folderId
            val filteredList: List<Media>
            if (folderId == null) {
                filteredList = mediaList
            } else {
                val folderMedia = ArrayList<Media>()
                for (mediaItem in mediaList) {
                    if (mediaItem.folderId == folderId) {
                        folderMedia.add(mediaItem)
                    }
                }
                filteredList = folderMedia
            }

            if (!filteredList.isEmpty()) {
                val mediaAdapter = fragment.mediaAdapter
                val mediaItemList = mediaAdapter.items
                mediaItemList.clear()
                mediaItemList.addAll(filteredList)
                mediaAdapter.notifyDataSetChanged()
                mediaRecyclerView.visibility = View.VISIBLE
            } else {
                mediaRecyclerView.visibility = View.GONE
            }
        } else {
            mediaRecyclerView.visibility = View.GONE
        }
        // emptyText follows the recycler rather than the raw list. It shows when loading finished
        // but nothing was put in the grid, which covers both an empty result and a filter that
        // matched nothing.
        binding.emptyText.visibility = if (isLoaded && mediaRecyclerView.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        binding.progressWheel.visibility = if (type is LoadingState) View.VISIBLE else View.GONE
    }

    /**
     * Entry point for every delivered value. Each kind is tied to one owner type and one value
     * type, and the value is cast with as, so a value of the wrong class throws here instead of
     * being ignored.
     */
    override fun onChanged(o: Any?) {
        when (kind) {
            // Kind 0, auto payment. Only UN_ENROLL_AUTO_PAY failures are logged, with the session
            // user id. The status switch includes logout on 401, and for unmatched statuses a
            // GET_PROFILE_BY_TOKEN_GUID failure stays silent while every other tag goes to
            // showError.
            0 -> {
                val result = o as Event<*>
                val autoPayFragment = owner as AutoPayFragment
                val autoPayError = result.getContentIfNotHandled() as ErrorResponse?
                if (autoPayError != null) {
                    autoPayFragment.hideProgress()
                    val tag = autoPayError.tag
                    if (tag == "UN_ENROLL_AUTO_PAY") {
                        BaseFragment.trackEvent(
                            autoPayFragment, "Billing", "Auto Payment",
                            "Auto payment unenrollment failed",
                            "Unenrollment in auto payment failed",
                            Session.getUserId(), 0, null, 448
                        )
                    }
                    when (autoPayError.statusCode) {
                        102, 103 -> {
                            autoPayFragment.activity?.let { activity ->
                                UiUtils.showActionSnackbar(
                                    activity,
                                    autoPayError.message,
                                    -2,
                                    Labels.getLabel(2131953610, 2131953611),
                                    { autoPayFragment.retry(autoPayError) },
                                    480
                                )
                            }
                        }
                        105 -> {
                            autoPayFragment.showNoConnection {
                                autoPayFragment.retry(autoPayError)
                            }
                        }
                        401 -> {
                            val activity = autoPayFragment.requireActivity()
                            Utility.logout(activity)
                        }
                        else -> {
                            if (tag != "GET_PROFILE_BY_TOKEN_GUID") {
                                autoPayFragment.showError(autoPayError)
                            }
                        }
                    }
                }
            }
            // Kind 1, payment methods. hideProgress runs before the content is read, so it happens
            // on every delivery. The statuses get retry, no-connection, logout on 401, and
            // showError otherwise, with no tag checks.
            1 -> {
                val result = o as Event<*>
                val fragment = owner as PaymentInfoFragment
                fragment.hideProgress()
                val error = result.getContentIfNotHandled() as ErrorResponse?
                if (error != null) {
                    when (error.statusCode) {
                        102, 103 -> {
                            fragment.activity?.let { appCompatActivity ->
                                UiUtils.showActionSnackbar(
                                    appCompatActivity,
                                    error.message,
                                    -2,
                                    Labels.getLabel(2131953610, 2131953611),
                                    { fragment.retry(error) },
                                    480
                                )
                            }
                        }
                        105 -> {
                            fragment.showNoConnection {
                                fragment.retry(error)
                            }
                        }
                        401 -> {
                            val appCompatActivity = fragment.requireActivity()
                            Utility.logout(appCompatActivity)
                        }
                        else -> {
                            fragment.showError(error)
                        }
                    }
                }
            }
            // Kind 2, login activity. The loader is hidden on every delivery. 102 and 103 offer
            // retry, 105 shows the no-connection prompt without a retry action, and 106 offers an
            // action that calls openStore.
            2 -> {
                val result = o as Event<*>
                val loginActivity = owner as LoginActivity
                loginActivity.hideLoader()
                val loginError = result.getContentIfNotHandled() as ErrorResponse?
                if (loginError != null) {
                    val tag = loginError.tag
                    // Failures from the IP lookup tag show nothing here.
                    if (tag != "IPIFY_TAG") {
                        when (loginError.statusCode) {
                            102, 103 -> {
                                UiUtils.showActionSnackbar(
                                    loginActivity,
                                    loginError.message,
                                    -2,
                                    loginActivity.getLabel(2131953610, 2131953611),
                                    { loginActivity.retry(loginError) },
                                    480
                                )
                            }
                            105 -> {
                                loginActivity.showNoConnection(null)
                            }
                            106 -> {
                                UiUtils.showActionSnackbar(
                                    loginActivity,
                                    loginError.message,
                                    -2,
                                    loginActivity.getLabel(2131953715, 2131953717),
                                    { loginActivity.openStore() },
                                    480
                                )
                            }
                            else -> {
                                // In this when, every handled case returns, except LOGIN_AUTH_TAG
                                // and MAKE_ASSERTION with an error code not listed below. Those,
                                // like any tag not listed, fall through to the plain alert at the
                                // end of the branch after the attempt has been logged and counted.
                                val errorCode = loginError.errorCode
                                when (tag) {
                                    "GET_MAINTENANCE_TAG" -> {
                                        UiUtils.showAlert(
                                            loginError.message, loginActivity, isCancelable = false,
                                            positiveText = loginActivity.getLabel(2131953610, 2131953611),
                                            positiveListener = { loginActivity.retry(loginError) }
                                        )
                                        return
                                    }
                                    "MAKE_ASSERTION_OPTIONS" -> {
                                        // LOG065 opens the passwordless enrollment sheet unless a
                                        // fragment with the same tag is already added, so repeated
                                        // failures do not stack sheets. The new instance is
                                        // created before that check and is simply not shown when
                                        // one exists. Any other code shows an activity snackbar
                                        // with the server text.
                                        if (errorCode == "LOG065") {
                                            val fragmentManager = loginActivity.supportFragmentManager
                                            val bottomSheet = EnrollPasswordLessLoginBottomSheet()
                                            bottomSheet.arguments = null
                                            val existingSheet = fragmentManager
                                                .findFragmentByTag("EnrollPasswordLessLoginBottomSheet")
                                            if (existingSheet?.isAdded == true) {
                                                return
                                            }
                                            bottomSheet.show(fragmentManager, "EnrollPasswordLessLoginBottomSheet")
                                            return
                                        }
                                        UiUtils.showActivitySnackbar(
                                            loginActivity, loginError.message, 0,
                                            loginActivity.getString(2131956315),
                                            null, 2, 3572
                                        )
                                        return
                                    }
                                    "LOGIN_AUTH_TAG", "MAKE_ASSERTION" -> {
                                        if (errorCode == "LOGIN_AUTH_TAG") {
                                            loginActivity.passwordInput?.setValue("")
                                            Preferences.save(null, "KEY_ENABLE_PASSWORD_LESS_LOGIN")
                                        }
                                        val usernameInput = loginActivity.usernameInput
                                        val userName = usernameInput?.getValue()
                                        // The failed attempt is logged with the entered username
                                        // under customAttribute5. It becomes an empty string when
                                        // the input or its value is null.
                                        LoginActivity.trackEvent(
                                            loginActivity, null, null,
                                            "Sign In", "Login Attempt Failed",
                                            hashMapOf(Pair("customAttribute5", AppUtils.orEmpty(userName))),
                                            19
                                        )
                                        // failedLoginAttempts is capped at 5. From 4 it becomes 5;
                                        // from 5 the increment gives 6, which is set back to 5, so
                                        // after this step the counter is never above 5.
                                        loginActivity.failedLoginAttempts++
                                        if (loginActivity.failedLoginAttempts >= 5) {
                                            loginActivity.failedLoginAttempts = 5
                                        }
                                        // ERR001, ERR002, ERR003 and LOG008 show the server
                                        // message as an alert. LOG009 shows a snackbar with a
                                        // fixed label instead of the server text, and LOG010 a
                                        // snackbar with the server text. Each of these returns.
                                        if (errorCode == "ERR001" || errorCode == "ERR002"
                                            || errorCode == "ERR003" || errorCode == "LOG008") {
                                            UiUtils.showAlert(
                                                loginError.message,
                                                loginActivity
                                            )
                                            return
                                        }
                                        if (errorCode == "LOG009") {
                                            UiUtils.showActivitySnackbar(
                                                loginActivity,
                                                loginActivity.getLabel(2131954312, 2131954314),
                                                0,
                                                loginActivity.getString(2131956315),
                                                null, 2, 3572
                                            )
                                            return
                                        }
                                        if (errorCode == "LOG010") {
                                            UiUtils.showActivitySnackbar(
                                                loginActivity,
                                                loginError.message,
                                                0,
                                                loginActivity.getString(2131956315),
                                                null, 2, 3572
                                            )
                                            return
                                        }
                                    }
                                }
                                UiUtils.showAlert(
                                    loginError.message, loginActivity
                                )
                            }
                        }
                    }
                }
            }
            // Kind 3, guest registration. Only REGISTER_GUEST_USER_ACCOUNT failures are logged.
            // Unmatched statuses, 401 included, get a snackbar with the server message.
            3 -> {
                val result = o as Event<*>
                val registrationFragment = owner as GuestRegistrationFragment
                val registrationError = result.getContentIfNotHandled() as ErrorResponse?
                if (registrationError != null) {
                    registrationFragment.hideProgress()
                    if (registrationError.tag == "REGISTER_GUEST_USER_ACCOUNT") {
                        GuestRegistrationFragment.trackFailure(
                            registrationFragment,
                            "Guest Registration",
                            "Guest Registration has been failed"
                        )
                    }
                    when (registrationError.statusCode) {
                        102, 103 -> {
                            registrationFragment.activity?.let { activity ->
                                UiUtils.showActionSnackbar(
                                    activity,
                                    registrationError.message,
                                    -2,
                                    Labels.getLabel(2131953610, 2131953611),
                                    { registrationFragment.retry(registrationError) },
                                    480
                                )
                            }
                        }
                        105 -> {
                            registrationFragment.showNoConnection {
                                registrationFragment.retry(registrationError)
                            }
                        }
                        else -> {
                            // The snackbar needs the fragment's view. When the view is null,
                            // nothing is shown for these statuses.
                            registrationFragment.view?.let { view ->
                                UiUtils.showSnackbar(view, registrationError.message, -1, registrationFragment.getString(2131956315), 0, null, null, 2, 3568)
                            }
                        }
                    }
                }
            }
            // Kind 4, legacy registration activity. Whatever value arrives, the branch hides the
            // loader and shows a fixed label as an alert whose positive action finishes the
            // activity.
            4 -> {
                val activity = owner as LegacyUserRegistrationActivity
                activity.hideLoader()
                UiUtils.showAlert(
                    activity.getLabel(2131954402, -1), activity,
                    positiveListener = {
                        activity.finish()
                    }
                )
            }
            // Kind 5, billing history. hideProgress runs on every delivery. For unmatched
            // statuses, the three list tags have error.message overwritten in place with one fixed
            // label before the snackbar, so the error object itself keeps that label afterwards;
            // other tags keep the server message.
            5 -> {
                val result = o as Event<*>
                val fragment = owner as BillingHistoryFragment
                fragment.hideProgress()
                val error = result.getContentIfNotHandled() as ErrorResponse?
                if (error != null) {
                    when (error.statusCode) {
                        102, 103 -> {
                            fragment.activity?.let { appCompatActivity ->
                                UiUtils.showActionSnackbar(
                                    appCompatActivity,
                                    error.message,
                                    -2,
                                    Labels.getLabel(2131953610, 2131953611),
                                    { fragment.retry(error) },
                                    480
                                )
                            }
                        }
                        105 -> {
                            fragment.showNoConnection {
                                fragment.retry(error)
                            }
                        }
                        401 -> {
                            val appCompatActivity = fragment.requireActivity()
                            Utility.logout(appCompatActivity)
                        }
                        else -> {
                            val tag = error.tag
                            if (tag == "GET_BILLING_HISTORY") {
                                error.message = fragment.getLabel(2131952991, 2131952996)
                            } else if (tag == "GET_PAYMENT_HISTORY") {
                                error.message = fragment.getLabel(2131952991, 2131952996)
                            } else if (tag == "FUTURE_PAYMENT_LIST") {
                                error.message = fragment.getLabel(2131952991, 2131952996)
                            }
                            fragment.view?.let { view ->
                                UiUtils.showSnackbar(view, error.message, -1, fragment.getString(2131956315), 0, null, null, 2, 3568)
                            }
                        }
                    }
                }
            }
            // Kind 6, bill detail. A PDF data failure is handled before the status switch and
            // instead of it: the download state is set to 0 and a fixed label is shown as an alert
            // for any status, 401 included.
            6 -> {
                val result = o as Event<*>
                val fragment = owner as BillDetailFragment
                val error = result.getContentIfNotHandled() as ErrorResponse?
                if (error != null) {
                    fragment.hideProgress()
                    fragment.hideProgress()
                    if (error.tag == "GET_BILL_PDF_DATA") {
                        fragment.setDownloadState(0)
                        val pdfErrorMessage = fragment.getLabel(2131952591, 2131952592)
                        val activity = fragment.requireActivity()
                        UiUtils.showAlert(pdfErrorMessage, activity)
                    } else {
                        when (error.statusCode) {
                            102, 103 -> {
                                fragment.activity?.let { appCompatActivity ->
                                    UiUtils.showActionSnackbar(
                                        appCompatActivity,
                                        error.message,
                                        -2,
                                        Labels.getLabel(2131953610, 2131953611),
                                        { fragment.retry(error) },
                                        480
                                    )
                                }
                            }
                            105 -> {
                                fragment.showNoConnection {
                                    fragment.retry(error)
                                }
                            }
                            401 -> {
                                val appCompatActivity = fragment.requireActivity()
                                Utility.logout(appCompatActivity)
                            }
                            else -> {
                                fragment.showError(error)
                            }
                        }
                    }
                }
            }
            // Kind 7, forgotten username. retry takes no argument, and unmatched statuses show the
            // server message as an alert.
            7 -> {
                val result = o as Event<*>
                val fragment = owner as ForgotUsernameFragment
                val error = result.getContentIfNotHandled() as ErrorResponse?
                if (error != null) {
                    fragment.hideProgress()
                    // This event is sent for every failure, whatever its tag or status, before any
                    // UI is chosen.
                    ForgotUsernameFragment.trackEvent(fragment, "", "Retrieved Username from email", 0, 8)
                    when (error.statusCode) {
                        102, 103 -> {
                            fragment.activity?.let { appCompatActivity ->
                                UiUtils.showActionSnackbar(
                                    appCompatActivity,
                                    error.message,
                                    -2,
                                    Labels.getLabel(2131953610, 2131953611),
                                    { fragment.retry() },
                                    480
                                )
                            }
                        }
                        105 -> {
                            fragment.showNoConnection {
                                fragment.retry()
                            }
                        }
                        else -> {
                            val appCompatActivity = fragment.requireActivity()
                            UiUtils.showAlert(
                                error.message,
                                appCompatActivity
                            )
                        }
                    }
                }
            }
            // Kind 8, login help for forgotten usernames and passwords. The tag chooses which
            // event is logged, then the status chooses the reaction.
            8 -> {
                val result = o as Event<*>
                val forgotPasswordFragment = owner as ForgotPasswordFragment
                val error = result.getContentIfNotHandled() as ErrorResponse?
                if (error != null) {
                    forgotPasswordFragment.hideProgress()
                    val tag = error.tag
                    if (tag == "FORGOT_USERNAME_TAG") {
                        ForgotPasswordFragment.trackEvent(
                            forgotPasswordFragment,
                            "",
                            "Retrieved Username from email",
                            0, 8
                        )
                    } else if (tag == "FORGOT_PASSWORD_TAG") {
                        ForgotPasswordFragment.trackEvent(
                            forgotPasswordFragment,
                            "Forgot Password",
                            "Forgot password submitted for <Username: <{detailsPlaceHolder}>>",
                            0, 8
                        )
                    }
                    when (error.statusCode) {
                        // The retry label here comes from Utility.getLabelById with a single id,
                        // unlike the two-id Labels lookup in the other branches.
                        102, 103 -> {
                            forgotPasswordFragment.activity?.let { appCompatActivity ->
                                UiUtils.showActionSnackbar(
                                    appCompatActivity,
                                    error.message,
                                    -2,
                                    Utility.getLabelById(2131954138),
                                    { forgotPasswordFragment.retry() },
                                    480
                                )
                            }
                        }
                        105 -> {
                            forgotPasswordFragment.showNoConnection {
                                forgotPasswordFragment.retry()
                            }
                        }
                        // 409 sets the fragment's screen to 2 and redraws it, with no message of
                        // its own.
                        409 -> {
                            forgotPasswordFragment.screen = 2
                            forgotPasswordFragment.showScreen()
                        }
                        else -> {
                            // popupType 2 uses the entered email, 1 uses the entered username, and
                            // any other value shows nothing. In each case one error code, REG030
                            // for email and LOG010 for username, shows the server message as an
                            // alert. Any other code shows a dialog whose subtitle is a label with
                            // [xxx] replaced by the entered value, and whose positive action calls
                            // contactCustomerService.
                            val popupType = forgotPasswordFragment.popupType
                            val errorCode = error.errorCode
                            if (popupType == 2) {
                                val yourEmpRegisterEmail = forgotPasswordFragment.getLabel(
                                    2131954115,
                                    2131954116
                                ).replace("[xxx]", forgotPasswordFragment.email, false)
                                if (errorCode == "REG030") {
                                    val activity = forgotPasswordFragment.requireActivity()
                                    UiUtils.showAlert(
                                        error.message,
                                        activity
                                    )
                                } else {
                                    val builder = DialogArgsBuilder()
                                    builder.subtitle = yourEmpRegisterEmail
                                    builder.positiveButtonText = forgotPasswordFragment.getLabel(
                                        2131954123,
                                        2131954125
                                    )
                                    val bundle = builder.build()
                                    AlertDialogLauncher.show(
                                        forgotPasswordFragment.childFragmentManager,
                                        bundle,
                                        { forgotPasswordFragment.contactCustomerService() },
                                        null, null, 56
                                    )
                                }
                            } else if (popupType == 1) {
                                val yourEmpRegisterUsername = forgotPasswordFragment.getLabel(
                                    2131954117,
                                    2131954118
                                ).replace("[xxx]", forgotPasswordFragment.userName, false)
                                if (errorCode == "LOG010") {
                                    val activity = forgotPasswordFragment.requireActivity()
                                    UiUtils.showAlert(
                                        error.message,
                                        activity
                                    )
                                } else {
                                    val builder = DialogArgsBuilder()
                                    builder.subtitle = yourEmpRegisterUsername
                                    builder.positiveButtonText = forgotPasswordFragment.getLabel(
                                        2131954141,
                                        2131954143
                                    )
                                    val bundle = builder.build()
                                    AlertDialogLauncher.show(
                                        forgotPasswordFragment.childFragmentManager,
                                        bundle,
                                        { forgotPasswordFragment.contactCustomerService() },
                                        null, null, 56
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Kind 9, installment plan confirmation on ProfileFragment. Whatever value arrives,
            // the branch hides progress, logs the plan against the default account, and shows a
            // summary dialog built from planData if the fragment still has a context. Without a
            // default account, both numbers are logged as empty strings through AppUtils.orEmpty.
            9 -> {
                val fragment = owner as ProfileFragment
                fragment.hideProgress()
                val account = Utility.getDefaultAccount()
                val contractAccount = AppUtils.orEmpty(account?.getContractAccount())
                val viewModel = fragment.viewModel.value
                val account2 = Utility.getDefaultAccount()
                InstallmentPlanViewModel.trackEvent(
                    viewModel,
                    AppUtils.orEmpty(account2?.getAccountNumber()),
                    contractAccount,
                    "Installment Plan",
                    InstallmentAnalytics.SCREEN_NAME,
                    "Contract Account: " + contractAccount
                )
                // A null context means the fragment is not attached. Then only the tracking above
                // runs and no dialog is built.
                if (fragment.context != null) {
                    val registerBuilder = DialogArgsBuilder()
                    val list = ArrayList<DetailRow>(0)
                    val planData = fragment.planData
                    val schedule = planData.schedule
                    if (schedule != null) {
                        val headerTitle = fragment.getString(2131956402)
                        val headerLabel = fragment.getLabel(2131952940, 2131952941)
                        val currentSchedule = planData.schedule
                        // The header row shows the tenure formatted by AppUtils.formatNumber,
                        // followed by a label. It is added only when planData.schedule is
                        // non-null, so a plan without a schedule gives a dialog with no rows.
                        val headerValue = AppUtils.formatNumber(0, currentSchedule?.tenure) + " " + fragment.getLabelText(2131952882, 2131952889)
                        list.add(DetailRow(headerTitle, headerLabel, headerValue))
                        val installmentCount = schedule.getInstallmentCount()
                        // Installment rows are numbered from 1. The loop writes rows 1 to count
                        // minus 1 with installmentAmount, and the row after the loop uses
                        // lastInstallmentAmount. With a count of 3, rows 1 and 2 carry the regular
                        // amount and row 3 the last one. A count of 1 skips the loop and gives one
                        // row with the last amount, and a count of 0 or less adds no installment
                        // rows.
                        if (installmentCount > 0) {
                            var installmentNumber = 1
                            while (installmentNumber < installmentCount) {
                                val installmentPlanPaymentLabelTitle = fragment.getString(2131956321)
                                val installmentPlanPaymentLabel = fragment.getLabel(2131952882, 2131952890) + " " + installmentNumber
                                val installmentAmount = schedule.installmentAmount
                                val formatHelper = NumberFormats.decimal(2, 2)
                                val formattedAmount = Utility.getCurrencySymbol() + formatHelper.format(Math.abs(installmentAmount))
                                // Amounts are formatted by absolute value and a negative one gets
                                // the CR suffix, so -40 and 40 show the same digits and differ
                                // only by CR.
                                val installmentLineAmount = if (installmentAmount < 0.0) formattedAmount + " CR" else formattedAmount
                                list.add(DetailRow(installmentPlanPaymentLabelTitle, installmentPlanPaymentLabel, installmentLineAmount))
                                installmentNumber++
                            }
                            val installmentPlanPaymentLabelTitle = fragment.getString(2131956321)
                            val installmentPlanPaymentLabel = fragment.getLabel(2131952882, 2131952890) + " " + installmentNumber
                            val lastInstallmentAmount = schedule.lastInstallmentAmount
                            val formatHelper = NumberFormats.decimal(2, 2)
                            val formattedAmount = Utility.getCurrencySymbol() + formatHelper.format(Math.abs(lastInstallmentAmount))
                            val installmentLineAmount = if (lastInstallmentAmount < 0.0) formattedAmount + " CR" else formattedAmount
                            list.add(DetailRow(installmentPlanPaymentLabelTitle, installmentPlanPaymentLabel, installmentLineAmount))
                        }
                    }
                    registerBuilder.rows = list
                    registerBuilder.header = fragment.getLabel(2131952942, 2131952943)
                    registerBuilder.subtitle = fragment.getLabel(2131952918, 2131952919)
                    val totalLabel = fragment.getLabel(2131952860, 2131952861)
                    val totalAmount = if ("T" == "T") {
                        planData.summary?.totalAmount ?: 0.0
                    } else {
                        planData.summary?.remainingAmount ?: 0.0
                    }
                    // The total is read from the plan summary, or 0.0 when the summary is null. It
                    // is formatted with the same absolute-value and CR rule and placed after the
                    // total label, with a blank line between them.
                    val totalFormat = NumberFormats.decimal(2, 2)
                    val formattedTotal = Utility.getCurrencySymbol() + totalFormat.format(Math.abs(totalAmount))
                    registerBuilder.setMessage(totalLabel + "\n\n" + (if (totalAmount < 0.0) formattedTotal + " CR" else formattedTotal))
                    val bundle = registerBuilder.build()
                    val childManager = fragment.childFragmentManager
                    // The success dialog gets the built Bundle as arguments and a dismiss callback
                    // that calls onPaymentCompleted. It is shown on the child fragment manager
                    // with its class name as tag.
                    val onDismiss = { fragment.onPaymentCompleted() }
                    val successDialog = PaymentSuccessDialogFragment()
                    successDialog.arguments = bundle
                    successDialog.onDismiss = onDismiss
                    successDialog.show(childManager, "PaymentSuccessDialogFragment")
                }
            }
            // Kind 10, payment locations. On 102 and 103, only GET_PAYMENT_LOCATION gets a retry
            // snackbar and every other tag goes to showError, both only while the fragment is
            // attached. There is no 401 branch.
            10 -> {
                val result = o as Event<*>
                val fragment = owner as PaymentLocationFragment
                val error = result.getContentIfNotHandled() as ErrorResponse?
                if (error != null) {
                    fragment.hideProgress()
                    val tag = error.tag
                    when (error.statusCode) {
                        102, 103 -> {
                            fragment.activity?.let { appCompatActivity ->
                                if (tag != "GET_PAYMENT_LOCATION") {
                                    fragment.showError(error)
                                } else {
                                    UiUtils.showActionSnackbar(appCompatActivity, error.message, -2,
                                        Labels.getLabel(2131953610, 2131953611),
                                        { fragment.retry(error) },
                                        480)
                                }
                            }
                        }
                        105 -> {
                            fragment.showNoConnection {
                                fragment.retry(error)
                            }
                        }
                        else -> {
                            if (tag == "GET_PAYMENT_LOCATION") {
                                // For a failed location search, the message is a label chosen by
                                // isOfficeLocation, with {radius} replaced by 5 ignoring case.
                                // {distanceUnit} becomes the first unit label when
                                // Utility.getDistanceUnit() equals mi ignoring case, and the other
                                // label for any other unit.
                                fragment.activity?.let { appCompatActivity ->
                                    val switchMessage = (if (fragment.isOfficeLocation()) fragment.getLabel(2131953048, 2131953049) else fragment.getLabel(2131954954, 2131954955))
                                        .replace("{radius}", "5", true)
                                    val unit = if (Utility.getDistanceUnit().equals("mi", true)) Labels.getLabel(2131953044, 2131953045) else fragment.getLabel(2131953040, 2131953041)
                                    UiUtils.showAlert(switchMessage.replace("{distanceUnit}", unit, false), appCompatActivity)
                                }
                            } else {
                                fragment.showError(error)
                            }
                        }
                    }
                }
            }
            // Kind 11, stop service. The status code is never read; the tag alone decides. Three
            // tags show their own dialog and return. Every other failure is logged as a failed
            // save or a failed submit, depending on isSaveRequest, and shows the server message.
            11 -> {
                val result = o as Event<*>
                val fragment = owner as StopServiceFragment
                val error = result.getContentIfNotHandled() as ErrorResponse?
                if (error != null) {
                    fragment.hideProgress()
                    when (error.tag) {
                        "VALIDATE_USER_ACCOUNT" -> {
                            StopServiceFragment.trackFailure(fragment, "Stop Service Address Validation has been failed", "Stop Service Address Validation", 0, 12)
                            fragment.showErrorDialog(fragment.getLabel(2131955466, 2131955467))
                            return
                        }
                        "MOVE_OUT_SERVICE_EXECUTE" -> {
                            // {CustomerServiceNumber} in the label is replaced with the number
                            // returned by CustomerService.getPhoneNumber.
                            fragment.showErrorDialog(
                                fragment.getLabel(2131955458, 2131955459)
                                    .replace("{CustomerServiceNumber}", CustomerService.getPhoneNumber(), false)
                            )
                            return
                        }
                        "GET_PREMISE_BY_NUMBER" -> {
                            fragment.showErrorDialog(error.message)
                            return
                        }
                    }
                    if (fragment.isSaveRequest) {
                        StopServiceFragment.trackFailure(fragment, "Save stop service request has been failed", "", 0, 12)
                    } else {
                        StopServiceFragment.trackFailure(fragment, "Submit stop service request has been failed", "", 0, 12)
                    }
                    fragment.showErrorDialog(error.message)
                }
            }
            // Kind 12, transfer service, also decided by tag only, with no status switch. A
            // premise lookup failure shows the server message in the fragment's dialog. An execute
            // failure shows an alert with the customer service number inserted, and a validation
            // failure is logged and shown as an alert.
            12 -> {
                val result = o as Event<*>
                val fragment = owner as TransferServiceFragment
                val error = result.getContentIfNotHandled() as ErrorResponse?
                if (error != null) {
                    fragment.hideProgress()
                    when (error.tag) {
                        "GET_PREMISE_BY_NUMBER" -> {
                            fragment.showErrorDialog(error.message)
                        }
                        "TRANSFER_SERVICE_EXECUTE" -> {
                            val message = fragment.getLabel(2131955534, 2131955535)
                                .replace("{CustomerServiceNumber}", CustomerService.getPhoneNumber(), false)
                            val activity = fragment.requireActivity()
                            UiUtils.showAlert(
                                message,
                                activity
                            )
                        }
                        "VALIDATE_USER_ACCOUNT" -> {
                            TransferServiceFragment.trackFailure(fragment,
                                "Transfer service validation for stop service address validation has been failed",
                                "Transfer Service Validation for Stop Service"
                            )
                            val activity = fragment.requireActivity()
                            UiUtils.showAlert(
                                error.message,
                                activity
                            )
                        }
                        else -> {
                            val activity = fragment.requireActivity()
                            UiUtils.showAlert(error.message, activity)
                        }
                    }
                }
            }
            // Kind 13, text to pay. Unenroll and resend failures are logged first. For statuses
            // other than 102, 103, 105 and 401, an enrollment status failure shows the
            // not-enrolled state. A profile lookup by token sets the account row to a dash before
            // showError, and every other tag goes straight to showError.
            13 -> {
                val result = o as Event<*>
                val fragment = owner as TextToPayFragment2
                val error = result.getContentIfNotHandled() as ErrorResponse?
                if (error != null) {
                    fragment.hideProgress()
                    val tag = error.tag
                    if (tag == "TEXT_TO_PAY_UN_ENROLL") {
                        fragment.trackFailure("Text To Pay unenrollment failed", 0, "Unenrollment in Text To Pay failed failed")
                    } else if (tag == "TEXT_TO_PAY_RESEND_ENROLL_REQUEST") {
                        fragment.trackFailure("Failure in resending activation link", 0, "Resend activation link failed")
                    }
                    when (error.statusCode) {
                        102, 103 -> {
                            fragment.activity?.let { appCompatActivity ->
                                UiUtils.showActionSnackbar(appCompatActivity, error.message, -2, Labels.getLabel(2131953610, 2131953611),
                                    { fragment.retry(error) }, 480)
                            }
                        }
                        105 -> {
                            fragment.showNoConnection {
                                fragment.retry(error)
                            }
                        }
                        401 -> {
                            val appCompatActivity = fragment.requireActivity()
                            Utility.logout(appCompatActivity)
                        }
                        else -> {
                            fragment.hideProgress()
                            if (tag == "TEXT_TO_PAY_ENROLL_STATUS") {
                                fragment.showNotEnrolled()
                            } else {
                                if (tag == "GET_PROFILE_BY_TOKEN_GUID") {
                                    val binding = fragment.binding!!
                                    (binding.content.accountRow.valueText as SCMTextView).text = "-"
                                }
                                fragment.showError(error)
                            }
                        }
                    }
                }
            }
            // Kinds 14 to 24 and 26 to 28 go to the private handlers above; kind 25 stays inline.
            14 -> onPasswordUpdateResult(o)
            15 -> onPaperlessResult(o)
            16 -> onAccountResult(o)
            17 -> onServiceResult(o)
            18 -> onConnectionDialogResult(o)
            19 -> onEmailPhoneUpdateResult(o)
            20 -> onTwoFactorResult(o)
            21 -> onPreferenceResult(o)
            22 -> onDashboardResult(o)
            23 -> onDeeplinkResult(o)
            24 -> onUsageResult(o)
            // Kind 25, efficiency detail. Any failure hides progress and goes straight to
            // showError, with no status or tag checks.
            25 -> {
                val result = o as Event<*>
                val fragment = owner as EfficiencyDetailFragment
                val error = result.getContentIfNotHandled() as ErrorResponse?
                if (error != null) {
                    fragment.hideProgress()
                    fragment.showError(error)
                }
            }
            26 -> onPaymentResult(o)
            27 -> onFolderListChanged(o)
            28 -> onMediaListChanged(o)
            else -> {
                // Every kind not matched above, such as 29 or a negative number, treats the value
                // as the media picker's current selection and only toggles the done text in the
                // toolbar. The value must be an ArrayList or null, and config must be non-null.
                val selectedMedia = o as ArrayList<*>?
                val activity = owner as MediaPickerActivity
                val binding = activity.binding!!
                val config = activity.config!!
                var showDone = 1
                // When alwaysShowDone is set, the done text is always visible and the selection is
                // never read. Otherwise it shows only for a non-empty selection, and the !! on the
                // selection means it must not be null in that case.
                if (!config.alwaysShowDone) {
                    if (selectedMedia!!.isEmpty()) {
                        showDone = 0
                    }
                }
                val doneText = binding.toolbar.doneText
                doneText.visibility = if (showDone != 0) View.VISIBLE else View.GONE
            }
        }
    }
}
