package app.registration.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import app.base.BaseFragment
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
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import org.json.JSONObject
import validation.EmailValidator
import validation2.LengthRangeValidator
import validation2.RequiredFieldRule

/**
 * An invited guest signs up: the e-mail of the invitation (argument "email"), a user name and a
 * password. The user name is checked first (USERNAME_AVAILABLE_TAG), then the guest is registered
 * with the invitation key (argument "key", REGISTER_GUEST_USER_ACCOUNT); the screen then goes to
 * log-in.
 */
class GuestRegistrationFragment : BaseFragment() {

    private val viewModel: RegistrationViewModel by viewModels()

    var emailField: FormField? = null
    var usernameField: FormField? = null
    var passwordField: FormField? = null
    var confirmPasswordField: FormField? = null
    private var termsBox: SCMCheckBox? = null

    companion object {
        /** Logs a failed step of the guest sign-up (category Account, action Registration). */
        fun trackFailure(fragment: GuestRegistrationFragment, title: String, message: String) {
            fragment.trackEvent("Account", "Registration", title, message, SessionManager.generateSessionId(), 1, HashMap())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_guest_registration, container, false)

    /** The title row: the screen's name and its Close item. */
    override fun getToolbarConfig() = createToolbarDialog(getString(R.string.signin_guest_register))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val required = formatResourceStrings(R.string.forgot_account_message, R.string.forgot_account_message_default)
        emailField = FormField(context, view.findViewById<ExSCMEditText>(R.id.eltGuestEmail)!!).apply {
            setHint(getString(R.string.signin_email_hint))
            applyValidationType(InputKind.EMAIL)
            addValidators(RequiredFieldRule(required, true), EmailValidator(formatResourceStrings(R.string.forgot_account_rule, R.string.forgot_account_rule_default), true))
            setText(arguments?.getString("email").orEmpty())
        }
        usernameField = FormField(context, view.findViewById<ExSCMEditText>(R.id.eltGuestUsername)!!).apply {
            setHint(getString(R.string.signin_username_hint))
            setMaxLength(80)
            addValidators(
                RequiredFieldRule(required, true),
                LengthRangeValidator(6, 80, "Please enter a valid username: Minimum 6 characters and No Space is allowed.", false)
            )
        }
        passwordField = FormField(context, view.findViewById<ExSCMEditText>(R.id.eltGuestPassword)!!).apply {
            setHint(getString(R.string.signin_password_hint))
            setInputMode(5, 5)
            applyValidationType(InputKind.NEW_PASSWORD)
            configureInput()
        }
        FormDataUtils.attachSelectorView(passwordField, view.findViewById<LinearLayout>(R.id.llGuestPasswordRules)!!)
        confirmPasswordField = FormField(context, view.findViewById<ExSCMEditText>(R.id.eltGuestConfirmPassword)!!).apply {
            setHint(getString(R.string.signin_confirm_password_hint))
            setInputMode(5, 6)
            applyValidationType(InputKind.CONFIRM_PASSWORD)
            addValidators(object : Validator(getString(R.string.signin_password_mismatch)) {
                override fun isValid(input: String): Boolean = input == passwordField?.getUnmaskedText()
            })
            configureInput()
        }
        termsBox = view.findViewById<SCMCheckBox>(R.id.cbGuestTerms)
        view.findViewById<SCMButton>(R.id.btnGuestRegister)!!.setOnClickListener { onRegisterClicked() }
        view.findViewById<SCMButton>(R.id.btnGuestCancel)!!.setOnClickListener { goBack() }
    }

    override fun observeViewModel() {
        // A free user name goes on to the sign-up itself.
        viewModel.usernameAvailableData.observe(this) { registerGuestUser() }
        viewModel.guestRegisteredData.observe(this) {
            dismissDialog()
            val host = requireActivity()
            UiHelper.showAlertDialog(getString(R.string.signin_guest_registered), host, positiveListener = {
                UiHelper.navigateToLoginDefault(host, false)
                host.finish()
            })
        }
        viewModel.errorLiveData.observe(this) {
            val error = it?.data ?: return@observe
            dismissDialog()
            if (error.tag == "REGISTER_GUEST_USER_ACCOUNT") trackFailure(this, "Guest Registration", "Guest Registration has been failed")
            UiHelper.showAlertDialog(error.message, requireActivity())
        }
    }

    /** Every field must pass and the terms must be accepted before the user name is checked. */
    private fun onRegisterClicked() {
        val fields = listOfNotNull(emailField, usernameField, passwordField, confirmPasswordField)
        if (!fields.map { it.validate() }.all { it }) return
        if (termsBox?.isChecked != true) {
            UiHelper.showAlertDialog(getString(R.string.signin_accept_terms_required), requireActivity())
            return
        }
        checkUsernameAvailability()
    }

    fun checkUsernameAvailability() {
        hideKeyboard()
        showProgress()
        viewModel.checkUsername(AppUtils.sanitize(usernameField?.getUnmaskedText().orEmpty()))
    }

    fun registerGuestUser() {
        showProgress()
        val device = JSONObject()
            .put("deviceName", AppUtils.getDeviceName())
            .put("deviceId", AppUtils.getPushToken())
            .put("deviceType", 1)
        val params = hashMapOf<String, Any?>(
            "key" to arguments?.getString("key").orEmpty(),
            "email" to AppUtils.sanitize(emailField?.getUnmaskedText().orEmpty()),
            "username" to AppUtils.sanitize(usernameField?.getUnmaskedText().orEmpty()),
            "password" to passwordField?.getUnmaskedText().orEmpty(),
            "persona" to (arguments?.getInt("persona") ?: 0),
            "customAttributes" to device
        )
        viewModel.registerGuestUser(params)
    }
}
