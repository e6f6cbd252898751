/*
 * Hosts the username-recovery form and shares its state with ForgotUsernameClickListener and
 * RetrieveUsernameCallback. onCreateView inflates the binding; onViewCreated waits for channel
 * labels through AuditLogger.fetchModules and only then lets setupForm build the three fields and
 * wire the controls. A submit runs submitRequest, which sends the phone number and the email of
 * the current mode to viewModel.requestUsername. observeViewModel hands results to
 * RetrieveUsernameCallback action 1 and shows errors in an alert. The mode field decides which
 * email input is shown, validated, sent and described in the log.
 */
package app.forgot.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.font.FormField
import app.font.InputKind
import app.forgotusername.ForgotUsernameViewModel
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper
import audit.AuditLogger
import com.pelnelio.scm.R
import validation.EmailValidator
import validation2.RequiredFieldRule

/**
 * Lets the user recover a username by the account's email (mode 2, the default) or by alternate
 * email (mode 1), together with the phone number.
 */
class ForgotUsernameFragment : BaseFragment() {

    private val viewModel: ForgotUsernameViewModel by viewModels()

    /**
     * 2 selects emailField and 1 selects alternateEmailField; the click listener changes it with
     * types 1 and 2, each time followed by applyModeSelection.
     */
    internal var mode = 2

    /**
     * The three fields stay null until setupForm runs; callers use safe calls, so a null field is
     * skipped or yields empty text.
     */
    internal var emailField: FormField? = null

    internal var phoneField: FormField? = null

    internal var alternateEmailField: FormField? = null

    /**
     * Null before onCreateView and after onDestroyView, so every reader checks it or uses `!!`.
     */
    internal var binding: ForgotUsernameBinding? = null

    companion object {
        /**
         * The mask 4 overrides eventName: flags 12 (8 + 4) turns the eventName 0 from
         * shouldInterceptBack into 1, while flags 8 keeps whatever eventName is passed.
         */
        fun logEvent(
            fragment: ForgotUsernameFragment,
            title: String,
            message: String,
            eventName: Int = 1,
            flags: Int = 0,
        ) {
            // bit 4 of flags falls back to the default event type 1
            val name = if ((flags and 4) != 0) 1 else eventName
            // Each event uses the same category strings, a freshly generated session id and an
            // empty map.
            fragment.trackEvent(
                "Account",
                "Forgot Username",
                title,
                message,
                SessionManager.generateSessionId(),
                name,
                HashMap(),
            )
        }
    }

    override fun shouldInterceptBack(): Boolean {
        // The back press is logged as a move to login, and returning false does not claim the
        // press here.
        logEvent(this, title = "", message = "Move to login", eventName = 0, flags = 12)
        return false
    }

    /**
     * The keyboard is hidden and progress shown before the request; the observers in
     * observeViewModel call dismissDialog when a result or error arrives.
     */
    fun submitRequest() {
        hideKeyboard()
        showProgress()
        // The phone text is sanitized once and sent with either email, becoming an empty string
        // when the field is missing.
        val phone = AppUtils.sanitize(phoneField?.getUnmaskedText().orEmpty())
        when (mode) {
            1 -> viewModel.requestUsername(
                emailAddress = AppUtils.sanitize(alternateEmailField?.getUnmaskedText().orEmpty()),
                phoneNumber = phone
            )
            2 -> viewModel.requestUsername(
                emailAddress = AppUtils.sanitize(emailField?.getUnmaskedText().orEmpty()),
                phoneNumber = phone
            )
        }
    }

    /**
     * Syncs the two radio choices and the visible email field with mode, then clears both email
     * inputs so a value typed in one mode is not sent in the other.
     */
    fun applyModeSelection() {
        // Returns without effect if called before the view exists or after it is destroyed.
        val b = binding ?: return
        b.rbEmail.isChecked = mode == 2
        b.rbAlternateEmail.isChecked = mode == 1
        b.eltEmail.visibility = if (mode == 2) View.VISIBLE else View.GONE
        b.eltAlternateEmail.visibility = if (mode == 1) View.VISIBLE else View.GONE
        // The terms checkbox is also unchecked on every switch and on first setup.
        b.cbTerms.isChecked = false
        emailField?.setText("")
        alternateEmailField?.setText("")
    }

    override fun observeViewModel() {
        // Each emitted value gets a new callback with action 1, which takes the callback's
        // response branch.
        viewModel.result.observe(this) { RetrieveUsernameCallback(this, 1).invoke(it) }
        // A failed request shows the server's message in an alert.
        viewModel.errorLiveData.observe(this) {
            // An emission with null data is ignored and leaves the dialog open.
            val error = it?.data ?: return@observe
            dismissDialog()
            UiHelper.showAlertDialog(error.message, requireActivity())
        }
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        val title = formatResourceStrings(frontEndTextRepoId = R.string.retrieve_username_dialog_title, fallbackResId = R.string.retrieve_username_dialog_title_default)
        return createToolbarDialog(title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = ForgotUsernameBinding.inflate(inflater, container)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so the destroyed view hierarchy is not kept.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the binding again in case onDestroy runs without a prior onDestroyView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()
        val types = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.PreLogin, ChannelRole.ForgotUsername),
        )
        // The labels of the common and forgot-username channels are loaded first; the form is
        // built once they are in.
        AuditLogger.fetchModules(mainViewModel, types) { setupForm() }
    }

    /** Builds the three fields, wires the controls and shows the form. */
    private fun setupForm() {
        // The fetch callback can arrive after the view is destroyed or the fragment is detached;
        // either case leaves the form unbuilt.
        val b = binding ?: return
        val context = context ?: return
        // Both email fields share these two messages, so changing them affects both modes.
        val required = formatResourceStrings(frontEndTextRepoId = R.string.forgot_account_message, fallbackResId = R.string.forgot_account_message_default)
        val invalidEmail = formatResourceStrings(frontEndTextRepoId = R.string.forgot_account_rule, fallbackResId = R.string.forgot_account_rule_default)
        emailField = FormField(context, b.eltEmail).apply {
            setHint(getString(R.string.signin_email_hint))
            applyValidationType(InputKind.EMAIL)
            addValidators(RequiredFieldRule(message = required, allowBlank = true), EmailValidator(invalidEmail, true))
        }
        alternateEmailField = FormField(context, b.eltAlternateEmail).apply {
            setHint(getString(R.string.signin_alt_email_hint))
            applyValidationType(InputKind.EMAIL)
            addValidators(RequiredFieldRule(message = required, allowBlank = true), EmailValidator(invalidEmail, true))
        }
        phoneField = FormField(context, b.eltPhone).apply {
            setHint(getString(R.string.signin_phone_hint))
            applyValidationType(InputKind.PHONE_NUMBER)
            // Optional: the e-mail address alone finds the user name.
            setMask("(###) ###-####")
        }
        // The codes 0 to 4 match the branches of ForgotUsernameClickListener: info, alternate
        // email, email, submit and cancel.
        b.itvInfo.setOnClickListener(ForgotUsernameClickListener(this, 0))
        b.rbAlternateEmail.setOnClickListener(ForgotUsernameClickListener(this, 1))
        b.rbEmail.setOnClickListener(ForgotUsernameClickListener(this, 2))
        b.btnSubmit.setOnClickListener(ForgotUsernameClickListener(this, 3))
        b.btnCancel.setOnClickListener(ForgotUsernameClickListener(this, 4))
        // Applies the default mode 2, showing the account email field and clearing both inputs
        // before the form appears.
        applyModeSelection()
        // The root is made visible only after every control has been wired.
        b.root.visibility = View.VISIBLE
        // Flags 8 lacks mask 4, so the event is logged with eventName 1.
        logEvent(this, "", "Navigation to forgot username", 1, 8)
    }
}
