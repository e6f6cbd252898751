package accountselector

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelStore
import app.base.BaseBottomSheetDialogFragment
import app.font.FormField
import app.font.InputKind
import app.validation.Validator
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import payments.ButtonBinding
import validation.EmailValidator
import validation.RequiredValidator

/**
 * The dialog that edits one value (a nickname, an e-mail, a user name), as FieldEditDialogBuilder
 * describes it in its arguments: the label, the current value, its kind, the checks and their
 * messages, and whether the change needs the password. Save hands the value (and the password) to
 * [textFieldResultListener]; cancel tells [actionListener]. The buttons are ReviewClickListener's.
 */
class SingleTextFieldDialogFragment : BaseBottomSheetDialogFragment() {

    @JvmField
    var textFieldResultListener: TextFieldResultListener? = null

    @JvmField
    var actionListener: ActionListener? = null

    var textField: FormField? = null
    var passwordField: FormField? = null

    private val args: Bundle get() = arguments ?: Bundle.EMPTY

    private val itemType: String get() = args.getString("com.pelnelio.scm.extra_item_type").orEmpty()
    private val label: String get() = args.getString("com.pelnelio.scm.extra_field_label").orEmpty()
    private val initialValue: String get() = args.getString("com.pelnelio.scm.extra_field_value").orEmpty()
    private val fieldType: FieldInputType
        get() = FieldInputType.entries.firstOrNull { it.name == args.getString("com.pelnelio.scm.extra_field_type") } ?: FieldInputType.TEXT

    /** Whether the value is checked before it is handed on. */
    val hasValidation: Boolean get() = args.getBoolean("com.pelnelio.scm.extra_has_validation")

    /** Whether the change needs the user's password. */
    val passwordRequired: Boolean get() = args.getBoolean("com.pelnelio.scm.isPasswordRequired")

    /** The view models of this dialog (cancel drops them with the typed value). */
    val viewModel: ViewModelStore? get() = if (isAdded) viewModelStore else null

    override fun getTitle(): String = label

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = args.getBoolean("com.pelnelio.scm.extra_cancelable", true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_single_text_field, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val blank = args.getString("com.pelnelio.scm.extra_blank_message").orEmpty()
        val invalid = args.getString("com.pelnelio.scm.extra_invalid_message").orEmpty()
        val mandatory = args.getBoolean("com.pelnelio.scm.extra_is_mandatory", true)
        textField = FormField(context, view.findViewById<ExSCMEditText>(R.id.edtValue)!!).apply {
            setHint(label)
            when (fieldType) {
                FieldInputType.EMAIL -> applyValidationType(InputKind.EMAIL)
                else -> configureInput()
            }
            if (args.getBoolean("com.pelnelio.scm.extra_multi_line")) {
                editText.isSingleLine = false
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
            val max = args.getInt("com.pelnelio.scm.extra_max_length", -1)
            if (max > 0) setMaxLength(max)
            setText(initialValue)
            blankMessage = blank
            if (hasValidation) {
                addValidator(RequiredValidator(blank, mandatory))
                if (fieldType == FieldInputType.EMAIL) addValidator(EmailValidator(invalid, mandatory))
                if (args.getBoolean("com.pelnelio.scm.extra_has_same_value_validation")) {
                    addValidator(DifferentValueRule(args.getString("com.pelnelio.scm.extra_has_same_value_error_message")
                        .orEmpty().ifEmpty { getString(R.string.single_field_same_value) }, initialValue))
                }
            }
            if (args.getBoolean("com.pelnelio.scm.extra_show_helper_text")) {
                layout?.helperText = args.getString("com.pelnelio.scm.extra_helper_text").orEmpty().ifEmpty { blank }
            }
        }
        if (passwordRequired) {
            passwordField = FormField(context, view.findViewById<ExSCMEditText>(R.id.edtPassword)!!).apply {
                rootView?.visibility = View.VISIBLE
                setHint(getLabel(R.string.lbl_password, R.string.lbl_password_default))
                applyValidationType(InputKind.PASSWORD)
                addValidator(RequiredValidator(blank, true))
            }
        }
        val buttons = ButtonBinding(view)
        buttons.primaryButton.text = getString(R.string.single_field_save)
        buttons.secondaryButton.text = getLabel(R.string.lbl_cancel, R.string.lbl_cancel_default)
        buttons.primaryButton.setOnClickListener(ReviewClickListener(this, 0))
        buttons.secondaryButton.setOnClickListener(ReviewClickListener(this, 1))
        if (args.getBoolean("com.pelnelio.scm.extra_show_keyboard", true)) {
            textField?.editText?.let { field ->
                field.requestFocus()
                (context.getSystemService(InputMethodManager::class.java))?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    /** Hands the value (and the password, or "") on; the dialog closes itself unless the builder said the screen closes it. */
    fun submit() {
        val value = textField?.getValue().orEmpty()
        val password = passwordField?.getValue().orEmpty()
        textFieldResultListener?.onTextEntered(itemType, value, password, this)
        if (args.getBoolean("com.pelnelio.scm.extra_dismiss_dialog", true)) dismiss()
    }

    /** The checks passed (the validation's positive answer): the value is handed on. */
    fun reload() = submit()

    /** Cancel: the screen hears it and the dialog closes. */
    fun notifyResult() {
        actionListener?.onAction()
        dismiss()
    }

    /** The decompiled callers' name of show(). */
    fun e0(manager: FragmentManager, tag: String) = show(manager, tag)

    /** Fails a value equal to the current one (the "same value" check). */
    private class DifferentValueRule(message: String, private val current: String) : Validator(message) {
        override fun isValid(input: String): Boolean = input.trim() != current.trim()
    }
}
