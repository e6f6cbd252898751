package app.forgot.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import audit.AuditLogger
import app.base.BaseFragment
import app.base.FunctionObserver
import app.base.ToolbarConfig
import app.binding.FormFieldHolder
import app.binding2.FormBinding
import app.common.ChannelRole
import app.common.ChannelType
import app.forgotusername.ForgotUsernameViewModel
import app.observer.ToastObserver
import app.response.ResponseListenerHolder
import app.util.SessionManager
import app.util.hide
import app.util.sanitize
import app.util.show
import app.font.FormField

/**
 * Lets the user recover a username by email (mode 2, the default) or by alternate email (mode 1),
 * together with the phone number.
 */
class ForgotUsernameFragment : BaseFragment() {

    private val viewModel: ForgotUsernameViewModel by viewModels()

    internal var mode = 2

    internal var emailField: FormField? = null

    internal var phoneField: FormField? = null

    internal var alternateEmailField: FormField? = null

    internal var binding: FormBinding? = null

    companion object {
        /**
         * Every event is filed under category Account and action Forgot Username with the current
         * login flow.
         */
        fun logEvent(
            fragment: ForgotUsernameFragment,
            title: String,
            message: String,
            eventName: Int = 1,
            flags: Int = 0,
        ) {
            // bit 4 of flags falls back to the default event type 1
            val name = if ((flags and 4) != 0) {
                // Flag value 12 sets bit 4, so the back navigation below logs with event type 1
                // even though it passes 0.
                1
            } else {
                eventName
            }
            fragment.trackEvent(
                eventCategory = "Account",
                eventAction = "Forgot Username",
                eventLabel = title,
                eventDetail = message,
                loginFlow = SessionManager.getLoginFlow(),
                eventName = name,
                extendedData = HashMap(),
            )
        }
    }

    override fun shouldInterceptBack(): Boolean {
        logEvent(this,
            title = "",
            message = "Move to login",
            eventName = 0,
            flags = 12)
        // Returning false lets the normal back handling go on after the event is logged.
        return false
    }

    fun submitRequest() {
        hideKeyboard()
        val vm = viewModel
        // Modes other than 1 and 2 send no request.
        when (mode) {
            1 -> {
                val value = alternateEmailField?.getUnmaskedText()
                val value2 = phoneField?.getUnmaskedText()
                // toString on a null field value gives the text "null", which is then sanitized
                // and sent.
                vm.requestUsername(emailAddress = value.toString().sanitize(), phoneNumber = value2.toString().sanitize())
            }
            2 -> {
                val value = emailField?.getUnmaskedText()
                val value2 = phoneField?.getUnmaskedText()
                vm.requestUsername(emailAddress = value.toString().sanitize(), phoneNumber = value2.toString().sanitize())
            }
        }
    }

    /**
     * Syncs the two radio choices and the visible field group with mode, then clears both email
     * inputs so a value typed in one mode is not sent in the other.
     */
    fun applyModeSelection() {
        if (mode == 1) {
            binding!!.let { fb ->
                fb.spinnerField.setChecked(false)
                fb.checkField.setChecked(true)
                fb.firstField.hide()
                fb.groupView.show()
            }
        } else {
            binding!!.let { fb ->
                fb.spinnerField.setChecked(true)
                fb.checkField.setChecked(false)
                fb.firstField.show()
                fb.groupView.hide()
            }
        }
        // The binding must be set before this runs, otherwise the non-null assertions throw.
        binding!!.headerView.setChecked(false)
        emailField?.setText("")
        alternateEmailField?.setText("")
    }

    override fun observeViewModel() {
        val vm = viewModel
        // The result observer is tied to the fragment's lifecycle and stops once it is destroyed.
        vm.result.observe(this, FunctionObserver(11, RetrieveUsernameCallback(this, 1)))
        vm.repository.observe(this, ToastObserver(this, 7))
    }

    override val bottomSheetConfig: ToolbarConfig
        get() {
            val title = formatResourceStrings(frontEndTextRepoId = 2131954153, fallbackResId = 2131954155)
            return createToolbarDialog(title)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(2131558718, container, false)
        // id is updated before each lookup so the exception at the end names the first view that
        // was missing.
        var id = 2131361936
        val header = ViewBindings.findChildViewById<Barrier>(root, id)
        if (header != null) {
            id = 2131362103
            val footer = ViewBindings.findChildViewById<SCMCheckBox>(root, id)
            if (footer != null) {
                val layout = root as LinearLayout
                id = 2131362383
                val container = ViewBindings.findChildViewById<ExSCMEditText>(root, id)
                if (container != null) {
                    id = 2131362404
                    val button = ViewBindings.findChildViewById<ExSCMEditText>(root, id)
                    if (button != null) {
                        id = 2131362417
                        val checkbox = ViewBindings.findChildViewById<ExSCMEditText>(root, id)
                        if (checkbox != null) {
                            id = 2131362521
                            val divider = ViewBindings.findChildViewById<Group>(root, id)
                            if (divider != null) {
                                id = 2131362724
                                val firstField = ViewBindings.findChildViewById<IconTextView>(root, id)
                                if (firstField != null) {
                                    id = 2131362913
                                    val secondaryField = ViewBindings.findChildViewById<View>(root, id)
                                    if (secondaryField != null) {
                                        // This child is bound as its own nested form holder
                                        // instead of being used as a plain view.
                                        val fb = FormFieldHolder.bind(secondaryField)
                                        id = 2131363246
                                        val secureEntryField = ViewBindings.findChildViewById<SCMRadioButton>(root, id)
                                        if (secureEntryField != null) {
                                            id = 2131363277
                                            val spinnerField = ViewBindings.findChildViewById<SCMRadioButton>(root, id)
                                            if (spinnerField != null) {
                                                id = 2131363712
                                                val textView = ViewBindings.findChildViewById<SCMTextView>(root, id)
                                                if (textView != null) {
                                                    id = 2131363756
                                                    val view = ViewBindings.findChildViewById<SCMTextView>(root, id)
                                                    if (view != null) {
                                                        // The root LinearLayout fills two of the binding's
                                                        // slots.
                                                        binding = FormBinding(
                                                            layout, footer, layout,
                                                            container, button, checkbox,
                                                            divider, firstField, fb,
                                                            secureEntryField, spinnerField,
                                                            textView,
                                                        )
                                                        return layout
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returns null; the view is never returned half bound.
        throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(id)}")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here rather than when the view is destroyed, so the binding can outlive its view
        // until the fragment itself goes.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()
        val types = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.PreLogin, ChannelRole.ForgotUsername),
        )
        // Fetches the common channel and the pre-login forgot-username channel together; the reply
        // goes to handler 8.
        AuditLogger.fetch(mainViewModel, types, ResponseListenerHolder(this, 8))
    }
}
