/*
 * Runs a bottom sheet where the user changes their password. onViewCreated builds three FormFields
 * from the binding and wires Save and Cancel to PasswordButtonListener. Save validates the fields
 * and then calls updatePassword, which stores both passwords, shows progress and sends a request
 * through the view model's repository. setupScreen observes the view model's setPassword and
 * errorLiveData, so the outcome comes back there: success leads to onPasswordChanged and sign-out,
 * an error to an alert.
 */
package password.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseBottomSheetDialogFragment
import app.font.FormField
import app.font.InputKind
import app.profile.viewmodel.MyProfileViewModel
import app.tfa.ProfileApiUrls
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util4.StringResolver
import com.pelnelio.scm.R

/**
 * The change password sheet of my profile: current, new and confirmed password; a changed password
 * signs the user out.
 */
class ChangePasswordFragment : BaseBottomSheetDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroy; onViewCreated reads it with !!, so it relies
     * on onCreateView having run first.
     */
    var binding: ChangePasswordBinding? = null

    /**
     * Scoped to this fragment, so the request started in updatePassword and the observers in
     * setupScreen use the same view model instance.
     */
    private val profileViewModel: MyProfileViewModel by viewModels()

    /**
     * Filled by updatePassword before the login check, so PasswordButtonListener's fallback action
     * can resend the last pair.
     */
    var currentPassword: String = ""
    var newPassword: String = ""
    /** A profile field waiting for the new password (set by the dashboard); null when none. */
    var pendingTask: Any? = null

    /**
     * Created in onViewCreated only when a context is present and null otherwise;
     * PasswordButtonListener and PasswordMatchValidator both read them.
     */
    var currentPasswordField: FormField? = null
    var newPasswordField: FormField? = null
    var confirmPasswordField: FormField? = null

    override fun getTitle(): String = StringResolver.resolve(R.string.change_password_screen_title, R.string.change_password_screen_title_default)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 32 is SOFT_INPUT_ADJUST_RESIZE, so the sheet resizes above the keyboard.
        dialog.window?.setSoftInputMode(32)
        return dialog
    }

    /**
     * Both observers dismiss the progress dialog that updatePassword shows, whichever way the
     * request ends.
     */
    override fun setupScreen() {
        // Observed with this fragment as owner, so the observers live as long as the fragment.
        profileViewModel.setPassword.observe(this) { onPasswordChanged() }
        profileViewModel.errorLiveData.observe(this) {
            // An event with no data is ignored and no alert appears; without an activity nothing
            // is shown either.
            val error = it?.data ?: return@observe
            val host = activity ?: return@observe
            (host as? app.base.BaseActivity)?.dismissProgressDialog()
            UiHelper.showAlertDialog(error.message, host)
        }
    }

    /** The password was changed: a dialog tells the user, and its button signs the user out. */
    private fun onPasswordChanged() {
        // A sheet already detached from its activity shows nothing and cannot sign the user out.
        val host = activity ?: return
        (host as? app.base.BaseActivity)?.dismissProgressDialog()
        // Logged before the dialog, so the event is recorded even if the user never presses its
        // button.
        logAnalyticsEvent(this, "Password updated.", "", 1)
        UiHelper.showAlertDialog(
            getString(R.string.signin_password_changed),
            host,
            positiveListener = { UiHelper.logout(host, false) },
        )
    }

    /**
     * password is the new one, current the one in use; no request is made when there is no login
     * data.
     */
    fun updatePassword(password: String, current: String) {
        // Both passwords are stored before the login check, so a later resend sees them even when
        // this call sends nothing and shows no progress.
        hideKeyboard()
        newPassword = password
        currentPassword = current
        val user = SessionManager.getLoginData() ?: return
        // Progress is shown only once a request will go out; setupScreen's observers dismiss it.
        showProgress()
        // The body carries password, currentPassword and the user's uuid.
        profileViewModel.repository().makeRequest(
            ProfileApiUrls.setPasswordUrl, "SET_PASSWORD_TAG",
            hashMapOf("password" to password, "currentPassword" to current, "uuid" to user.userId)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, data: Bundle?): View {
        val b = ChangePasswordBinding.inflate(inflater, container)
        binding = b
        return b.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // -1 is MATCH_PARENT for both width and height, so the dialog window fills the screen.
        dialog?.window?.setLayout(-1, -1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        AppUtils.styleContainer(b.container)
        val context = context
        // Without a context the fields stay null and only the buttons are set up.
        if (context != null) {
            currentPasswordField = FormField(context, b.eltCurrentPassword).apply {
                setInputMode(5, 5)
                editText.id = R.id.edit_text_5
                setHint(StringResolver.resolve(R.string.change_password_form_field_hint, R.string.change_password_form_field_hint_default))
                blankMessage = getFormattedString(R.string.change_password_blank_message_2, R.string.change_password_blank_message_2_default)
                configureInput()
            }
            newPasswordField = FormField(context, b.eltNewPassword).apply {
                setInputMode(5, 5)
                editText.id = R.id.edit_text_9
                setHint(StringResolver.resolve(R.string.change_password_form_field2_hint, R.string.change_password_form_field2_hint_default))
                blankMessage = getFormattedString(R.string.change_password_blank_message_3, R.string.change_password_blank_message_3_default)
                applyValidationType(InputKind.NEW_PASSWORD)
                // Mode 0 selects the new-field branch of PasswordMatchValidator; the confirm field
                // below uses mode 1.
                addValidators(PasswordMatchValidator(this@ChangePasswordFragment, getFormattedString(R.string.change_password_password_match_validator, R.string.change_password_password_match_validator_default), 0))
                configureInput()
            }
            FormDataUtils.attachSelectorView(newPasswordField, b.passwordRulesLayout)
            confirmPasswordField = FormField(context, b.eltConfirmPassword).apply {
                editText.id = R.id.edit_text_3
                setInputMode(5, 6)
                setHint(StringResolver.resolve(R.string.change_password_form_field3_hint, R.string.change_password_form_field3_hint_default))
                blankMessage = getFormattedString(R.string.change_password_blank_message, R.string.change_password_blank_message_default)
                applyValidationType(InputKind.CONFIRM_PASSWORD)
                // Mode 1 passes only when the confirmation equals the new field's current text.
                addValidators(PasswordMatchValidator(this@ChangePasswordFragment, getFormattedString(R.string.change_password_password_match_validator, R.string.change_password_password_match_validator_default), 1))
                configureInput()
            }
            b.tvMessage.text = getString(R.string.signin_password_length, 6, 79)
        }
        b.btnSave.text = StringResolver.resolve(R.string.delegating_secondary_button, R.string.quiet_hrs_save_row_455_default)
        // Action 0 validates and saves and 1 cancels; PasswordButtonListener treats any other code
        // as a resend.
        b.btnSave.setOnClickListener(PasswordButtonListener(this, 0))
        b.btnCancel.setOnClickListener(PasswordButtonListener(this, 1))
    }

    companion object {
        /** A My Profile event of this sheet (category Account); no extra attributes are logged. */
        fun logAnalyticsEvent(fragment: ChangePasswordFragment, actionNotes: String?, actionType: String?, value: Int) {
            // Category Account and screen My Profile are fixed; null notes or type become empty
            // strings, and each event carries the value of SessionManager.generateSessionId().
            BaseBottomSheetDialogFragment.logAnalyticsEvent(
                fragment, "Account", "My Profile", actionType.orEmpty(), actionNotes.orEmpty(),
                SessionManager.generateSessionId(), value
            )
        }
    }
}
