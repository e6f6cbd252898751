package com.pelnelio.scm.module.registration.view

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import app.base.BaseActivity
import app.base.ToolbarConfig
import app.font.FormField
import app.font.InputKind
import app.registration.RegistrationViewModel
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.validation.Validator
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import org.json.JSONObject
import validation2.LengthRangeValidator
import validation2.RequiredFieldRule

/**
 * A user migrated from the old portal signs in once and then chooses a user name (optional; the
 * current one stays when left blank) and a new password here (CREATE_LEGACY_USER).
 */
class LegacyUserRegistrationActivity : BaseActivity() {

    val viewModel: RegistrationViewModel by viewModels()

    lateinit var usernameValidator: FormField
    lateinit var passwordValidator: FormField
    lateinit var confirmPasswordValidator: FormField

    override fun observeViewModel() {
        // Any answer shows the confirmation; its button closes the screen.
        viewModel.legacyUserCreatedData.observe(this) {
            dismissProgressDialog()
            UiHelper.showAlertDialog(getFormattedString(R.string.result_show_alert, -1), this, positiveListener = { finish() })
        }
        viewModel.errorLiveData.observe(this) {
            val error = it?.data ?: return@observe
            dismissProgressDialog()
            UiHelper.showAlertDialog(error.message, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_legacy_user_registration, null, false)
        setContentView(root)

        usernameValidator = FormField(this, root.findViewById<ExSCMEditText>(R.id.oldUsernameInput)!!).apply {
            setInputMode(1, 1)
            editText.id = R.id.svEtUsername
            // The user name is optional, yet one that is entered must have 6 to 80 characters from
            // the allowed set and no space.
            setHint(getFormattedString(R.string.legacy_user_registration_sv_et_username_hint, R.string.legacy_user_registration_sv_et_username_hint_default) + " (optional)")
            setMaxLength(80)
            addValidators(
                LengthRangeValidator(6, 80, "Please enter a valid username: Minimum 6 characters and No Space is allowed.", false)
            )
            attachChangeWatcher("^[a-zA-Z0-9!/~@#`?|\\\\$%\\\\^\\\\&*\\\\)\\\\(\\\\}\\\\{+=._-]{6,80}$")
        }
        passwordValidator = FormField(this, root.findViewById<ExSCMEditText>(R.id.newPasswordInput)!!).apply {
            editText.id = R.id.svEtNewPassword
            setInputMode(5, 1)
            setHint(getFormattedString(R.string.legacy_user_registration_sv_et_new_password_hint, R.string.legacy_user_registration_sv_et_new_password_hint_default))
            applyValidationType(InputKind.PASSWORD)
            configureInput()
        }
        confirmPasswordValidator = FormField(this, root.findViewById<ExSCMEditText>(R.id.confirmPasswordInput)!!).apply {
            setInputMode(5, 1)
            editText.id = R.id.svEtConfirmNewPassword
            setHint(getFormattedString(R.string.legacy_user_registration_sv_et_confirm_new_password_hint, R.string.legacy_user_registration_sv_et_confirm_new_password_hint_default))
            applyValidationType(InputKind.CONFIRM_PASSWORD)
            addValidators(
                RequiredFieldRule("Please Verify Password.", true),
                // The confirmation must equal the new password.
                object : Validator("Passwords do not match.") {
                    override fun isValid(s: String): Boolean = s == passwordValidator.getUnmaskedText()
                }
            )
            configureInput()
        }
        FormDataUtils.attachSelectorView(passwordValidator, root.findViewById<LinearLayout>(R.id.passwordLayout)!!)
        FormDataUtils.attachDropdownView(usernameValidator, root.findViewById<LinearLayout>(R.id.usernameLayout)!!)

        root.findViewById<SCMButton>(R.id.primaryButton)!!.apply {
            text = getFormattedString(R.string.report_outage_btn_primary, R.string.report_outage_btn_primary_default)
            setOnClickListener { submit() }
        }
        root.findViewById<SCMButton>(R.id.secondaryButton)!!.apply {
            text = getFormattedString(R.string.action_dispatcher_no_btn_text, R.string.lbl_cancel_default)
            setOnClickListener { handleBackPress() }
        }
    }

    /** Checks the three fields and sends the new user name and password. */
    private fun submit() {
        val fields = listOf(usernameValidator, passwordValidator, confirmPasswordValidator)
        // validate() on each field shows its own error; every field is checked.
        val valid = fields.map { it.validate() }.all { it }
        if (!valid) return
        // The legacy user is created only while a session exists.
        val user = SessionManager.currentUser() ?: return
        val userName = usernameValidator.getUnmaskedText().ifBlank { user.userName }
        val device = JSONObject()
            .put("DeviceName", AppUtils.getDeviceName())
            .put("deviceId", AppUtils.getPushToken())
            .put("deviceType", 1)
        val params = hashMapOf<String, Any?>(
            "userId" to user.userId,
            "username" to userName,
            "password" to passwordValidator.getUnmaskedText(),
            "emailAddress" to user.email,
            "primaryPhone" to user.phoneNumber,
            // Device details go as one JSON object beside the flat user fields.
            "custom_Attributes" to device
        )
        datautil.AppUtils.showLoadingDialog(this)
        viewModel.createLegacyUser(params)
    }

    override fun getStartupDialog(): ToolbarConfig? = showErrorDialog("Update Your MyAccount")

    override fun handleBackPress() {
        // Back goes to the login screen instead of the default back behaviour.
        UiHelper.navigateToLoginDefault(this, false)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
