/*
 * Lets a user set a new password with a key passed in the fragment arguments. onViewCreated reads
 * the key, then waits for AuditLogger to load the Common and PreLogin/ResetPassword modules before
 * setupForm builds the two password fields and buttons and asks the view model to validate the
 * key. The results of validation, reset and errors come back through the three observers
 * registered in observeViewModel. Submit validates both fields before calling submitPasswordReset,
 * which sends the key with the encoded new password. Cancel and back both lead to login.
 */
package app.account.password

import com.pelnelio.scm.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.common.FormResultListener
import app.font.InputKind
import app.util.UiHelper
import audit.AuditLogger
import app.font.FormField
import app.profile.viewmodel.MyProfileViewModel
import app.util.AppUtils

class ResetPasswordFragment : BaseFragment() {

    /**
     * viewModels() scopes the view model to this fragment.
     */
    private val viewModel: MyProfileViewModel by viewModels()
    /**
     * Public because ResetPasswordObserver reads it. It is set in onCreateView.
     */
    var binding: ResetPasswordBinding? = null
    private var key = ""
    /**
     * These stay null until setupForm runs. ResetPasswordClickListener reads them with !!, which
     * is safe only because its listeners are attached in setupForm too.
     */
    var newPasswordField: FormField? = null
    var confirmPasswordField: FormField? = null

    /** Whether the password was reset and its confirmation is still to be shown. */
    var shouldShowSuccess: Boolean = false

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(formatResourceStrings(R.string.lbl_reset_passowrd_screen_title, 2131955273))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ResetPasswordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getString's default applies when the argument is missing, and that value is still sent
        // to validateKey.
        key = requireArguments().getString("com.pelnelio.scm.EXTRA_KEY", "")
        hideKeyboard()
        // setupForm runs only from this callback, so no field or button exists until the modules
        // are loaded.
        AuditLogger.fetchModules(
            mainViewModel,
            listOf(
                ChannelType.Common to ChannelRole.None,
                ChannelType.PreLogin to ChannelRole.ResetPassword
            ),
            FormResultListener { setupForm() }
        )
    }

    /** The password fields with their rules and the buttons; the link's key is checked first. */
    fun setupForm() {
        // Returns early without building anything when binding is null.
        val binding = binding ?: return
        newPasswordField = FormField(requireActivity(), binding.eltNewPassword).apply {
            setHint(getString(R.string.reset_password_new))
            applyValidationType(InputKind.NEW_PASSWORD)
        }
        confirmPasswordField = FormField(requireActivity(), binding.eltConfirmPassword).apply {
            setHint(getString(R.string.reset_password_confirm))
            applyValidationType(InputKind.CONFIRM_PASSWORD)
            // With target 1, the matcher compares the confirmation text with the new field's
            // unmasked text, so only the confirmation field reports a mismatch.
            addValidators(PasswordFieldMatcher(this@ResetPasswordFragment, getString(R.string.reset_password_mismatch), 1))
        }
        binding.buttons.primaryButton.text = getString(R.string.reset_password_submit)
        binding.buttons.secondaryButton.text = getString(android.R.string.cancel)
        binding.buttons.primaryButton.setOnClickListener(ResetPasswordClickListener(this, 0))
        binding.buttons.secondaryButton.setOnClickListener(ResetPasswordClickListener(this, 1))
        // Progress is shown before the request; the observers call dismissDialog on success and on
        // error.
        showProgress()
        viewModel.validateKey(key)
    }

    override fun observeViewModel() {
        viewModel.resetPassword
            .observe(this, Observer(ResetPasswordObserver(this, 0)))
        viewModel.validateKeyResult
            .observe(this, Observer(ResetPasswordObserver(this, 1)))
        // Errors are observed with the fragment as owner, like the other two, so this observer
        // is removed when the fragment is destroyed.
        viewModel.errorLiveData.observe(this, Observer(ResetPasswordObserver(this, 2)))
    }

    override fun shouldInterceptBack(): Boolean {
        // Returning true consumes back, so leaving always goes to login instead of the previous
        // screen.
        UiHelper.navigateToLoginDefault(requireActivity(), true)
        return true
    }

    fun submitPasswordReset() {
        hideKeyboard()
        // If newPasswordField is still null, encodePassword receives null.
        viewModel.resetPassword(key, AppUtils.encodePassword(newPasswordField?.getUnmaskedText()))
    }
}
