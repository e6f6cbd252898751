package password.ui

import app.base.BaseBottomSheetDialogFragment
import app.account.ResultObserver
import app.billing.budget.ResultCallbackLambda
import app.stopservice.FunctionObserver
import app.binding.CustomTabsResult
import app.font.FormField
import app.font.InputKind
import app.profile.viewmodel.MyProfileViewModel
import app.tfa.ApiRequests
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.SupportLinks
import app.util.ViewUtils
import layouts.ContentBinding
import resources.ResourceUtils
import payments.ButtonBinding
import app.views.ViewFinder
import app.util4.StringResolver
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels

class ChangePasswordFragment : BaseBottomSheetDialogFragment() {
    var binding: ContentBinding? = null
    /**
     * Scoped to this fragment, so it is recreated with the fragment.
     */
    private val viewModel23: MyProfileViewModel by viewModels()
    /**
     * Both hold the last values sent by updatePassword.
     */
    var currentPassword: String = ""
    var newPassword: String = ""
    var pendingTask: CustomTabsResult? = null

    /**
     * Null until onViewCreated runs with a context.
     */
    var currentPasswordField: FormField? = null
    var newPasswordField: FormField? = null
    var confirmPasswordField: FormField? = null

    override fun getScreenTitle(): String {
        return StringResolver.resolve(2131951636, 2131951637)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            // Value 32 is SOFT_INPUT_ADJUST_RESIZE, so the sheet resizes above the keyboard.
            window.setSoftInputMode(32)
        }
        return dialog
    }

    override fun setupScreen() {
        val vm = this.viewModel23
        val setPasswordLiveData = vm.setPassword
        val lifecycleOwner = this.requireActivity()
        // Observed with the activity as owner, so the observers live as long as the activity, not
        // this dialog.
        setPasswordLiveData.observe(lifecycleOwner, FunctionObserver(8, ResultCallbackLambda(this, 12)))
        val breadcrumbLiveData = this.viewModel23.errorLiveData
        breadcrumbLiveData.observe(this.requireActivity(), ResultObserver(this, 14))
    }

    /**
     * str is the new password, str2 the current one; no request is made when there is no login
     * data.
     */
    fun updatePassword(str: String, str2: String) {
        this.hideKeyboard()
        this.newPassword = str
        this.currentPassword = str2
        val loginData = SessionManager.getLoginData()
        if (loginData != null) {
            val vm = this.viewModel23
            val accountId = loginData.accountId
            val http = vm.getService()
            val curChallenge = ApiRequests.SET_PASSWORD
            // Body carries password, currentPassword and uuid set from the account id.
            val sDKsManifest = ResourceUtils.createMap("password", str, "currentPassword", str2)
            sDKsManifest.put("uuid", accountId)
            http.makeRequest(curChallenge, "SET_PASSWORD_TAG", sDKsManifest)
        }
    }

    override fun onCreate(data: Bundle?) {
        super.onCreate(data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, data: Bundle?) : View {
        val view = inflater.inflate(2131558535, container, false)
        val layout = view as LinearLayout
        // Tracks the view currently looked up so the exception below can name the first missing
        // one.
        var id = 2131362372
        val eltConfirmPassword = ViewFinder.findChildViewById(view, 2131362372) as ExSCMEditText?
        if (eltConfirmPassword != null) {
            id = 2131362377
            val eltCurrentPassword = ViewFinder.findChildViewById(view, 2131362377) as ExSCMEditText?
            if (eltCurrentPassword != null) {
                id = 2131362399
                val eltNewPassword = ViewFinder.findChildViewById(view, 2131362399) as ExSCMEditText?
                if (eltNewPassword != null) {
                    id = 2131362538
                    val passwordRulesLayout = ViewFinder.findChildViewById(view, 2131362538) as LinearLayout?
                    if (passwordRulesLayout != null) {
                        id = 2131362913
                        val buttonView = ViewFinder.findChildViewById(view, 2131362913)
                        if (buttonView != null) {
                            val buttonLayout = ButtonBinding.bind(buttonView)
                            id = 2131363850
                            val tvMessage = ViewFinder.findChildViewById(view, 2131363850) as SCMTextView?
                            if (tvMessage != null) {
                                this.binding = ContentBinding(
                                    layout,
                                    layout,
                                    eltConfirmPassword,
                                    eltCurrentPassword,
                                    eltNewPassword,
                                    passwordRulesLayout,
                                    buttonLayout,
                                    tvMessage
                                )
                                return layout
                            }
                        }
                    }
                }
            }
        }
        // Reached only if a required child view is absent from the inflated layout.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        // Drops view references; any access through binding!! afterwards throws.
        this.binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog
        if (dialog != null) {
            val window = dialog.getWindow()
            if (window != null) {
                // -1 is MATCH_PARENT for both width and height, making the sheet full screen.
                window.setLayout(-1, -1)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set by onCreateView, which either assigns it or throws.
        val b = this.binding!!
        val container = b.container as LinearLayout
        ViewUtils.prepareContainer(container)
        val b3 = this.binding!!
        val context = this.getContext()
        if (context != null) {
            val formField = FormField(
                context,
                b3.eltCurrentPassword as ExSCMEditText
            )
            // Current and new fields use mode 5, 5; the confirm field uses 5, 6.
            formField.setInputMode(5, 5)
            // Explicit ids give each edit text a distinct id for state saving.
            formField.editText.setId(2131362635)
            val companion = SupportLinks.helper
            formField.setHint(
                StringResolver.resolve(2131951643, 2131951644)
            )
            formField.blankMessage = this.getFormattedString(2131953307, 2131953308) as String
            formField.configureInput()
            this.currentPasswordField = formField

            val formField2 = FormField(
                context,
                b3.eltNewPassword as ExSCMEditText
            )
            formField2.setInputMode(5, 5)
            formField2.editText.setId(2131362652)
            formField2.setHint(
                StringResolver.resolve(2131951715, 2131951716)
            )
            formField2.blankMessage = this.getFormattedString(2131953315, 2131953316) as String

            formField2.applyValidationType(InputKind.NEW_PASSWORD)
            val formattedString = this.getFormattedString(2131951726, 2131951727) as String
            // Mode 0 pairs with the new password field.
            formField2.addValidators(
                PasswordMatchValidator(
                    this,
                    formattedString,
                    0x00
                )
            )

            formField2.configureInput()
            this.newPasswordField = formField2

            // Links the rules layout to the new password field.
            FormDataUtils.attachSelectorView(formField2, b3.passwordRulesLayout as LinearLayout)

            val formField3 = FormField(
                context,
                b3.eltConfirmPassword as ExSCMEditText
            )
            formField3.editText.setId(2131362625)
            // The id is set before the input mode here, unlike the other two fields.
            formField3.setInputMode(5, 6)
            formField3.setHint(
                StringResolver.resolve(2131951766, 2131951767)
            )
            formField3.blankMessage = this.getFormattedString(2131953248, 2131953249) as String

            formField3.applyValidationType(InputKind.CONFIRM_PASSWORD)
            // Any mode other than 0 checks the confirm value against the new field.
            formField3.addValidators(
                PasswordMatchValidator(
                    this,
                    this.getFormattedString(2131951726, 2131951727) as String,
                    1
                )
            )
            formField3.configureInput()

            this.confirmPasswordField = formField3

            val scmTextView = b3.tvMessage as SCMTextView
            // 8 and 32 are the format arguments for the message string.
            val resString: String = this.getString(2131956492, 8, 32)
            scmTextView.setText(resString as CharSequence?)
        }

        val b7 = this.binding!!
        val buttonLayout = b7.buttonLayout as ButtonBinding

        (buttonLayout.btnSave as SCMButton).setText(
            StringResolver.resolve(2131952349, 2131952353) as CharSequence?
        )
        (buttonLayout.btnSave as SCMButton).setOnClickListener(
            PasswordButtonListener(this, 0x00)
        )
        (buttonLayout.btnCancel as SCMButton).setOnClickListener(
            PasswordButtonListener(this, 1)
        )
    }

    companion object {
        fun logAnalyticsEvent(
            fragment: ChangePasswordFragment,
            str: String?,
            str2: String?,
            i: Int
        ) {
            // Sent empty; no extra attributes are logged.
            var hashMap = HashMap<String?, Any?>()

            fragment.logAnalyticsEvent(
                "Account",
                "My Profile",
                str2,
                str, SessionManager.generateSessionId(),
                i,
                hashMap
            )
        }
    }
}
