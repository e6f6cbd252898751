package app.account.password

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
import app.dashboard.ui.TaskDispatcher
import audit.AuditLogger
import app.font.FormField
import app.network.AutoPayBinding
import app.profile.viewmodel.MyProfileViewModel
import app.util.AppUtils

class ResetPasswordFragment : BaseFragment() {

    private val viewModel: MyProfileViewModel by viewModels()
    /**
     * Set in onCreateView and never cleared in this class, so it outlives the view.
     */
    var binding: AutoPayBinding? = null
    private var key = ""
    var newPasswordField: FormField? = null
    var confirmPasswordField: FormField? = null

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(formatResourceStrings(R.string.lbl_reset_passowrd_screen_title, 2131955273))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AutoPayBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An absent key defaults to an empty string, which is still sent in the reset request.
        key = requireArguments().getString("com.pelnelio.scm.EXTRA_KEY", "")
        hideKeyboard()
        AuditLogger.fetchModules(
            mainViewModel,
            listOf(
                ChannelType.Common to ChannelRole.None,
                ChannelType.PreLogin to ChannelRole.ResetPassword
            ),
            TaskDispatcher(this, 9)
        )
    }

    override fun observeViewModel() {
        viewModel.resetPassword
            .observe(this, Observer(ResetPasswordObserver(this, 0)))
        viewModel.validateKeyResult
            .observe(this, Observer(ResetPasswordObserver(this, 1)))
        // Errors are observed with the activity as owner, unlike the other two, so this observer
        // is not removed when the fragment is destroyed.
        viewModel.errorResult.observe(requireActivity(), Observer(ResetPasswordObserver(this, 2)))
    }

    /**
     * Back always routes to login and consumes the event.
     */
    override fun shouldInterceptBack(): Boolean {
        requireActivity().navigateToLoginDefault(true)
        return true
    }

    fun submitPasswordReset() {
        hideKeyboard()
        // The unmasked text is encoded before it is sent. A null field passes null to
        // encodePassword.
        viewModel.resetPassword(key, AppUtils.encodePassword(newPasswordField?.getUnmaskedText()))
    }
}
