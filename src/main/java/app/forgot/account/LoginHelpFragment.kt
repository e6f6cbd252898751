/*
 * Drives account recovery screens for a lost user name, a lost password or sign-in problems, and
 * chooses the mode from the LOGIN_HELP_FOR argument read in onViewCreated. onCreateView inflates
 * the layout and binds the root plus twelve required child views, throwing if any is missing.
 * updateVisibleSections shows the section for the current mode and account count. submitRecovery
 * stores the entered email and user name, then either asks the view model for the user name or
 * posts a forgot-password request through ApiClient. The view model's result and error LiveData,
 * observed in observeViewModel, lead to showResultDialog or a plain alert, whose text depends on
 * the mode, the stored values and the fragment arguments.
 */
package app.forgot.account

import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.font.FormField
import app.forgotpassword.ForgotPasswordEndpoints
import app.forgotusername.ForgotUsernameViewModel
import app.util.UiHelper
import app.util.AppUtils
import app.util.SessionManager
import audit.AuditLogger
import com.pelnelio.scm.application.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import net.ApiClient
import org.json.JSONObject
import ui.FragmentNotificationBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings

class LoginHelpFragment : BaseFragment() {
    /**
     * Only the value 2 switches updateVisibleSections to the account-number form; any other count
     * shows the email form.
     */
    var accountCount = 1
    /**
     * Set in onCreateView and cleared in onDestroy; updateVisibleSections dereferences it with !!,
     * so it may only be called while the binding exists.
     */
    var binding: FragmentNotificationBinding? = null
    /**
     * Last email given to submitRecovery; in inline user-name mode it is appended to the result
     * text.
     */
    var emailAddress: String = ""
    // 1 = forgot username, 2 = forgot password, 3 = problems signing in, 4 = show the result dialog directly
    var loginHelpFor = 1
    /**
     * The %s is filled with the secondary account's unmasked text, or with an empty string when
     * there is no secondary account.
     */
    private val multipleAccountsMessage = "Multiple accounts are associated with %s. Please enter your Account Number."
    var primaryAccount: FormField? = null
    /**
     * Of the three account fields, only this one is read here, for the multiple-accounts message.
     */
    var secondaryAccount: FormField? = null
    /**
     * When true the result dialog is a plain alert; when false its OK button goes back to the
     * login screen.
     */
    var showInline = false
    var tertiaryAccount: FormField? = null
    /**
     * Created through viewModels, so it is scoped to this fragment and outlives configuration
     * changes.
     */
    private val viewModel by viewModels<ForgotUsernameViewModel>()
    /**
     * Last user name from submitRecovery; the password result puts it in place of {xxx}.
     */
    var username: String = ""

    /**
     * Every event goes under the Account category with a new session id and an empty extra map.
     * Any mode other than 1, including 3 and 4, is labelled Forgot Password.
     */
    private fun logNavigation(action: String, property: String, interactionType: Int = 1) {
        val str = if (loginHelpFor == 1) "Forgot Username" else "Forgot Password"
        trackEvent("Account", str, action, property, SessionManager.generateSessionId(), interactionType, HashMap())
    }

    companion object {
        /** The listeners' form of logNavigation; bit 4 of flags logs with interaction type 1. */
        fun logNavigation(fragment: LoginHelpFragment, title: String, message: String, eventName: Int = 1, flags: Int = 0) {
            // For example, flags 4 with eventName 2 logs interaction type 1, while flags 0 keeps
            // type 2.
            fragment.logNavigation(title, message, if ((flags and 4) != 0) 1 else eventName)
        }
    }

    /**
     * Both values are stored before any request so the result dialog can use them later. Modes 3
     * and 4 store them and hide the keyboard but send nothing.
     */
    fun submitRecovery(emailAddress: String, username: String) {
        this.emailAddress = emailAddress
        this.username = username
        hideKeyboard()
        val helpFor = this.loginHelpFor
        if (helpFor == 1) {
            // User-name recovery needs only the email; the request itself is made by the view
            // model.
            this.viewModel.requestUsername(emailAddress)
            return
        } else if (helpFor == 2) {
            val repository = this.viewModel.repository.value

            val params = HashMap<String, Any>()
            params["username"] = username
            params["emailAddress"] = emailAddress
            // Device details travel as a JSON object nested in the params map: the client name,
            // the OS major version as text, the push token as deviceId, a deviceType of 1 and the
            // device name.
            val customattributes = JSONObject()
            customattributes.put("client", "Android")
            customattributes.put("version", AppUtils.getOsMajorVersion().toString())
            customattributes.put("deviceId", AppUtils.getPushToken())
            customattributes.put("deviceType", 1)
            customattributes.put("deviceName", AppUtils.getDeviceName())
            params["customattributes"] = customattributes
            val endpoint = ForgotPasswordEndpoints.forgotPassword
            val tag = "FORGOT_PASSWORD_TAG"
            ApiClient.sendPost(repository, endpoint, tag, params)
        }
    }

    /**
     * Mode 1 shows the given message unchanged. Modes 2 and 4 ignore it and build text from
     * resource strings. Any other mode, such as 3, ends with empty text.
     */
    fun showResultDialog(message: String) {
        val str = ""
        var str2 = message
        val helpFor = this.loginHelpFor
        if (helpFor != 1) {
            if (helpFor != 2) {
                if (helpFor != 4) {
                    str2 = str
                } else {
                    // A missing key or a missing arguments bundle gives an empty string, through
                    // both the default value and nullToEmpty.
                    val username = AppUtils.nullToEmpty(arguments?.getString("com.pelnelio.scm.USERNAME", str))
                    val email = AppUtils.nullToEmpty(arguments?.getString("com.pelnelio.scm.EMAIL", str))
                    val msg = formatResourceStrings(2131954121, 2131954122)
                    // Both replacements ignore case. For example, "Hi {username}, sent to {EMAIL}"
                    // with arguments u1 and e1 becomes "Hi u1, sent to e1".
                    str2 = msg.replace("{Username}", username, true).replace("{email}", email, true)
                }
            } else {
                // This replacement is case sensitive, so only an exact {xxx} token takes the
                // stored user name.
                str2 = formatResourceStrings(2131954115, 2131954116).replace("{xxx}", this.username, false)
            }
        }
        if (this.showInline) {
            if (this.loginHelpFor == 1) {
                // Only user-name recovery adds a space and the stored email after the message, and
                // only in inline mode.
                str2 = str2 + " " + this.emailAddress
            }
            UiHelper.showAlertDialog(str2, requireActivity())
            return
        }
        // OK closes the help screen and returns to the login screen.
        UiHelper.showAlertDialog(
            str2,
            requireActivity(),
            positiveText = formatResourceStrings(R.string.retrieve_username_positive_text, R.string.retrieve_username_positive_text_default),
            positiveListener = { ForgotAccountListener(this).onNavigateToLogin() },
        )
    }

    /**
     * Mode 3 shows only the sign-in help block. Mode 4 changes no layout and opens the result
     * dialog with an empty message. Every other mode first hides all the verbiage blocks and
     * fields, then reveals only the ones it needs.
     */
    fun updateVisibleSections() {
        val viewBinding = this.binding!!
        val loginHelpFor = this.loginHelpFor
        val cLForgotPasswordOrUsername = viewBinding.llForgotPasswordOrUsername
        val llProblemSignIn = viewBinding.llProblemSignIn
        if (loginHelpFor == 3) {
            AppUtils.show(llProblemSignIn)
            AppUtils.hide(cLForgotPasswordOrUsername)
            return
        } else if (loginHelpFor == 4) {
            showResultDialog("")
            return
        } else {
            AppUtils.hide(llProblemSignIn)
            AppUtils.show(cLForgotPasswordOrUsername)
            val llUsernameVerbiage = viewBinding.llUsernameVerbiage
            AppUtils.hide(llUsernameVerbiage)
            val llPasswordVerbiage = viewBinding.llPasswordVerbiage
            AppUtils.hide(llPasswordVerbiage)
            val llTwoAccountVerbiage = viewBinding.llTwoAccountVerbiage
            AppUtils.hide(llTwoAccountVerbiage)
            val elEmail = viewBinding.eltEmail
            AppUtils.hide(elEmail)
            val elAccount = viewBinding.eltServiceAccountNumber
            AppUtils.hide(elAccount)

            // With two accounts the email form stays hidden, whatever the mode, and only the
            // multiple-accounts text and the account-number field appear.
            if (this.accountCount == 2) {
                val account = this.secondaryAccount
                val formatted =
                    String.format(
                        this.multipleAccountsMessage,
                        if (account != null) account.getUnmaskedText() else ""
                    )
                viewBinding.tvMultipleAccounts.setText(
                    formatted
                )
                AppUtils.show(llTwoAccountVerbiage)
                AppUtils.show(elAccount)
                return
            } else {
                // The email field is shown first. Mode 1 keeps it and hides the user name field.
                // Mode 2 hides it again and shows the user name field. Any other mode leaves the
                // email field alone.
                AppUtils.show(elEmail)
                val currentHelpFor = this.loginHelpFor
                val eltUsername = viewBinding.eltUsername
                if (currentHelpFor == 1) {
                    AppUtils.show(llUsernameVerbiage)
                    AppUtils.hide(eltUsername)
                    return
                } else if (currentHelpFor == 2) {
                    AppUtils.show(llPasswordVerbiage)
                    AppUtils.show(eltUsername)
                    AppUtils.hide(elEmail)
                    return
                } else {
                    return
                }
            }
        }
    }

    override fun observeViewModel() {
        // The user name or reset link was sent: the server's message is shown.
        this.viewModel.result.observe(this) {
            // Null events and events without data are ignored, so no dialog opens for them.
            val data = it?.data ?: return@observe
            showResultDialog(data.message)
        }
        // A failed request shows the server's message in an alert, so no result dialog appears.
        this.viewModel.errorLiveData.observe(this) {
            // As with results, a null event or one without data is dropped silently.
            val error = it?.data ?: return@observe
            UiHelper.showAlertDialog(error.message, requireActivity())
        }
    }

    /**
     * Each mode takes its title from its own pair of resource ids. An unknown mode falls back to
     * the same pair as mode 2.
     */
    override fun getBottomSheetConfig(): ToolbarConfig {
        val loginHelpFor = this.loginHelpFor
        val string: String
        if (loginHelpFor == 1) {
            string = formatResourceStrings(2131954153, 2131954155)
        } else if (loginHelpFor == 2) {
            string = formatResourceStrings(2131954150, 2131954152)
        } else if (loginHelpFor == 3) {
            string = formatResourceStrings(2131954178, 2131954179)
        } else if (loginHelpFor == 4) {
            string = formatResourceStrings(2131954119, 2131954120)
        } else {
            string = formatResourceStrings(2131954150, 2131954152)
        }
        return createToolbarDialog(string)
    }

    override fun shouldInterceptBack(): Boolean {
        // Logs the back press with an empty action and the Move to login property, then returns
        // false on every call.
        val string = ""
        logNavigation(string, "Move to login")
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching to the container; the fragment framework adds
        // the returned root itself.
        val inflate = inflater.inflate(2131558719, container, false)
        // The required children are looked up in a fixed order. The first one missing throws a
        // NullPointerException naming its resource, so later views are never checked.
        val btnNext = ViewBindings.findChildViewById<SCMButton>(inflate, R.id.btnNext)
        if (btnNext != null) {
            val button = ViewBindings.findChildViewById<SCMButton>(inflate, R.id.button)
            if (button != null) {
                val clProblemSignIn = ViewBindings.findChildViewById<RelativeLayout>(inflate, R.id.clProblemSignIn)
                if (clProblemSignIn != null) {
                    val eltEmail = ViewBindings.findChildViewById<ExSCMEditText>(inflate, R.id.eltEmail)
                    if (eltEmail != null) {
                        val eltServiceAccountNumber = ViewBindings.findChildViewById<ExSCMEditText>(inflate, R.id.eltServiceAccountNumber)
                        if (eltServiceAccountNumber != null) {
                            val eltUsername = ViewBindings.findChildViewById<ExSCMEditText>(inflate, R.id.eltUsername)
                            if (eltUsername != null) {
                                val llForgotPasswordOrUsername = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.llForgotPasswordOrUsername)
                                if (llForgotPasswordOrUsername != null) {
                                    val llPasswordVerbiage = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.llPasswordVerbiage)
                                    if (llPasswordVerbiage != null) {
                                        val llProblemSignIn = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.llProblemSignIn)
                                        if (llProblemSignIn != null) {
                                            val llTwoAccountVerbiage = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.llTwoAccountVerbiage)
                                            if (llTwoAccountVerbiage != null) {
                                                val llUsernameVerbiage = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.llUsernameVerbiage)
                                                if (llUsernameVerbiage != null) {
                                                    val tvMultipleAccounts = ViewBindings.findChildViewById<SCMTextView>(inflate, R.id.tvMultipleAccounts)
                                                    if (tvMultipleAccounts != null) {
                                                        // The root must be a ConstraintLayout; any other
                                                        // root type fails this cast.
                                                        val constraintLayout2 = inflate as ConstraintLayout
                                                        this.binding = FragmentNotificationBinding(
                                                            constraintLayout2, btnNext, button,
                                                            clProblemSignIn, eltEmail, eltServiceAccountNumber, eltUsername,
                                                            llForgotPasswordOrUsername, llPasswordVerbiage, llProblemSignIn,
                                                            llTwoAccountVerbiage, llUsernameVerbiage, tvMultipleAccounts
                                                        )
                                                        return constraintLayout2
                                                    }
                                                    val missingId11 = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.tvMultipleAccounts)
                                                    throw NullPointerException(missingId11)
                                                }
                                                val missingId10 = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.llUsernameVerbiage)
                                                throw NullPointerException(missingId10)
                                            }
                                            val missingId9 = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.llTwoAccountVerbiage)
                                            throw NullPointerException(missingId9)
                                        }
                                        val missingId8 = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.llProblemSignIn)
                                        throw NullPointerException(missingId8)
                                    }
                                    val missingId7 = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.llPasswordVerbiage)
                                    throw NullPointerException(missingId7)
                                }
                                val missingId6 = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.llForgotPasswordOrUsername)
                                throw NullPointerException(missingId6)
                            }
                            val missingId5 = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.eltUsername)
                            throw NullPointerException(missingId5)
                        }
                        val missingId4 = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.eltServiceAccountNumber)
                        throw NullPointerException(missingId4)
                    }
                    val missingId3 = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.eltEmail)
                    throw NullPointerException(missingId3)
                }
                val missingId2 = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.clProblemSignIn)
                throw NullPointerException(missingId2)
            }
            val missingId = "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.button)
            throw NullPointerException(missingId)
        }
        val str = inflate.getResources().getResourceName(R.id.btnNext)
        throw NullPointerException("Missing required view with ID: " + str)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, binding is null, so a later updateVisibleSections call would throw.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing key and a missing arguments bundle both fall back to mode 1.
        this.loginHelpFor = arguments?.getInt("LOGIN_HELP_FOR", 1) ?: 1
        hideKeyboard()
        // Modules are requested for the common channel and for the forgot-password and
        // forgot-username roles of the pre-login channel.
        val list = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.PreLogin, ChannelRole.ForgotPassword),
            Pair(ChannelType.PreLogin, ChannelRole.ForgotUsername)
        )
        // The fetch goes through mainViewModel, and a ForgotAccountListener bound to this fragment
        // receives the result.
        AuditLogger.fetchModules(mainViewModel, list, ForgotAccountListener(this))
    }
}
