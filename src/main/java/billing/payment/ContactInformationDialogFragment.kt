/*
 * Shows a bottom-sheet form with a phone field and an email field prefilled from its arguments. On
 * a valid submit it passes both values to a ContactInformationListener and dismisses itself.
 * onAttach picks the listener, onCreateView builds the binding, and onViewCreated wires the
 * fields, validators and submit button, so binding must exist before onViewCreated runs.
 */
package billing.payment

import app.base.BaseBottomSheetDialogFragment
import app.font.FormField
import app.util.AppUtils
import app.util.FieldValidator
import app.validation.Validator
import validation.EmailValidator
import validation2.MaskedPhoneField as LengthValidator
import validation2.RequiredFieldRule
import payments.ButtonBinding
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class ContactInformationDialogFragment : BaseBottomSheetDialogFragment() {

    private var binding: ContactInformationBinding? = null
    var phoneField: FormField? = null
    var emailField: FormField? = null
    var listener: ContactInformationListener? = null
    /**
     * These hold the argument values until a valid submit replaces them with the fields' displayed
     * text.
     */
    private var phoneNumber: String = ""
    private var email: String = ""

    init {
        lazy(FactoryLambda.FIRST)
    }

    /**
     * Phone hint built from the first formatted string followed by the second in parentheses, as
     * in "X (Y)".
     */
    private val validatePhone: kotlin.String
        get() = getFormattedString(
            2131952806,
            2131952807
        ) + " (" + getFormattedString(
            2131952337,
            2131952338
        ) + ")"

    override fun getTitle(): kotlin.String =
        getFormattedString(
            2131952733,
            2131952734
        )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the host context. If neither implements the
        // interface, this method leaves listener untouched, and after onDetach it is null, so
        // submits report to nobody.
        if (parentFragment is ContactInformationListener) {
            listener = parentFragment as ContactInformationListener
        } else if (context is ContactInformationListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // All three views are required. A missing one raises NullPointerException with its
        // resource name, and binding is assigned only when all three are found.
        val root: LinearLayout =
            inflater.inflate(2131558543, parent, false)
                as LinearLayout
        val etEmail = root.findViewById<ExSCMEditText>(2131362383)
        if (etEmail != null) {
            val etPhone = root.findViewById<ExSCMEditText>(2131362404)
            if (etPhone != null) {
                val buttonUpdate = root.findViewById<View>(2131362913)
                if (buttonUpdate != null) {
                    binding = ContactInformationBinding(root, root, etEmail, etPhone, ButtonBinding.bind(buttonUpdate), 13)
                    return root
                } else {
                    throw NullPointerException(
                        "Missing required view with ID: " + root.resources.getResourceName(2131362913)
                    )
                }
            } else {
                throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(2131362404)
                )
            }
        } else {
            throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(2131362383)
            )
        }
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // Neither an outside touch nor back cancels the sheet, so it closes through dismiss, as
        // the submit handler calls it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        val selfBinding = binding!!
        (selfBinding.clContainer as LinearLayout).apply { AppUtils.setupContainer(this) }
        // Missing keys fall back to empty strings, so those fields start blank; requireArguments
        // throws when no arguments were set.
        phoneNumber = requireArguments().getString("com.pelnelio.scm.EXTRA_PHONE_NUMBER", "")
        email = requireArguments().getString("com.pelnelio.scm.EXTRA_EMAIL", "")
        val phoneField = FormField(activity, selfBinding.eltPhoneNumber as ExSCMEditText).apply {
            hint = validatePhone
            editText.id = 2131362656
            setInputMode(6, 1)
            // The mask has ten digit slots, matching maxLength 10 and the 10, 10 given as the
            // length validator's first two arguments.
            setMask("(###) ###-####")
            maxLength = 10
            validators = listOf<Validator>(
                LengthValidator(
                    10,
                    10,
                    getFormattedString(2131952848, 2131952849),
                    "(###) ###-####",
                    false
                ),
                FieldValidator(getFormattedString(2131952848, 2131952849), 4)
            )
        }

        val emailField = FormField(activity, selfBinding.eltEmailAddress as ExSCMEditText).apply {
            editText.id = 2131362638
            setInputMode(2, 1)
            hint = getFormattedString(
                2131952746,
                2131952747
            )
            maxLength = 80
            validators = listOf<Validator>(
                RequiredFieldRule(getFormattedString(2131953309, 2131953310), true),
                EmailValidator(getFormattedString(2131953333, 2131953334), true)
            )
        }
        this.phoneField = phoneField
        this.emailField = emailField
        this.phoneField?.setDisplayedText(phoneNumber)
        this.emailField?.setDisplayedText(email)
        ((selfBinding.buttons as ButtonBinding).btnSubmit as SCMButton).text =
            getFormattedString(2131953277, 2131953279)
        // The cancel button is hidden, leaving submit as the visible action.
        AppUtils.hide((selfBinding.buttons as ButtonBinding).btnCancel as SCMButton)
        ((selfBinding.buttons as ButtonBinding).btnSubmit as SCMButton).setOnClickListener { _ ->
            if (phoneField.validate() && emailField.validate()) {
                phoneNumber = phoneField.getDisplayedText()
                email = emailField.getDisplayedText()
                listener?.onContactInformationUpdated(phoneNumber, email)
                dismiss()
            }
        }
    }
}
