package app.font

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.callback3.ContactValue
import app.ui.TextDrawable
import app.util.UiHelper
import app.validation.Validator
import com.google.android.material.textfield.TextInputLayout

/**
 * The controller of one form field (an ExSCMEditText, a text input layout or a bare edit text):
 * its hint, text and mask, keyboard, length and character limits, end icon, enabled state and
 * validators. The unmasked text is what the field's value is; validate() checks it against the
 * validators and shows the first failure on the input layout.
 */
class FormField(val context: Context, fieldView: View?) {

    /** The view the field was made from. */
    val rootView: View? = fieldView

    /** The field's edit text. */
    @JvmField
    val editText: EditText = findEditText(fieldView) ?: EditText(context)

    /** The input layout around the edit text, if there is one. */
    val layout: TextInputLayout? = findLayout(fieldView, editText)

    val inputView: View get() = editText

    private val rules = ArrayList<Validator>()
    private val allowedCharacters = StringBuilder()
    private var mask: String = ""
    private var maskWatcher: TextWatcher? = null
    private var pattern: Regex? = null
    private var changeWatcher: TextWatcher? = null

    /** The validation record of the field, as the validation dialog reads it. */
    val errorHandler: ContactValue = ContactValue("").also { it.layout = layout }
    val fieldValidation: ContactValue get() = errorHandler

    /** The message shown when a required field is left empty. */
    var blankMessage: String = ""

    /** Whether each change of the text validates the field again. */
    var validateOnChange: Boolean = false

    // ---- text ----

    var displayedText: String
        @JvmName("displayedTextValue") get() = editText.text?.toString().orEmpty()
        @JvmName("displayedTextValue") set(value) = editText.setText(value)

    fun getDisplayedText(): String = displayedText

    /** Shows the text (laid into the mask, if the field has one). */
    fun setDisplayedText(text: String?) {
        val value = text.orEmpty()
        displayedText = if (mask.isNotEmpty() && value.isNotEmpty()) UiHelper.applyMaskedText(unmask(value), mask) else value
    }

    fun setText(text: String?) = setDisplayedText(text)
    fun setInitialText(text: String?) = setDisplayedText(text)
    fun setValue(text: String?) = setDisplayedText(text)

    /** The text without the mask's literal characters, e.g. "(555) 010-0100" gives "5550100100". */
    val unmaskedText: String
        @JvmName("unmaskedTextValue") get() = unmask(displayedText)

    fun getUnmaskedText(): String = unmaskedText
    fun getValue(): String = unmaskedText
    fun currentText(): String = unmaskedText

    private fun unmask(text: String): String {
        if (mask.isEmpty()) return text
        val literals = mask.filter { it != '#' }.toSet()
        return text.filter { it !in literals }
    }

    // ---- hint ----

    var hint: String
        @JvmName("hintValue") get() = (layout?.hint ?: editText.hint)?.toString().orEmpty()
        @JvmName("hintValue") set(value) {
            if (layout != null) layout.hint = value else editText.hint = value
        }

    fun setHint(text: String?) {
        hint = text.orEmpty()
    }

    fun setHintText(text: String?) = setHint(text)

    /** The hint, or [default] when it is empty. */
    fun setHintWithDefault(text: String?, default: String) = setHint(text.orEmpty().ifEmpty { default })

    // ---- input ----

    /**
     * The keyboard and the action key: type 1 text, 2 e-mail, 3 number, 4 decimal number,
     * 5 password, 6 phone, 7 numeric password, 8 text without suggestions, 9 several lines,
     * 10 person name, 12 capitalised words; the action is an EditorInfo IME action (5 next,
     * 6 done).
     */
    fun setInputMode(type: Int, imeAction: Int) {
        editText.inputType = inputTypeOf(type)
        acceptMaskLiterals()
        editText.imeOptions = imeAction
        if (type == 5 || type == 7) layout?.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        if (type == 9) {
            editText.isSingleLine = false
            editText.minLines = 3
        }
    }

    fun setInputType(type: Int, imeAction: Int) = setInputMode(type, imeAction)

    private fun inputTypeOf(type: Int): Int = when (type) {
        2 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        3 -> InputType.TYPE_CLASS_NUMBER
        4 -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        5 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        6 -> InputType.TYPE_CLASS_PHONE
        7 -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        8 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        9 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        10 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        12 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        else -> InputType.TYPE_CLASS_TEXT
    }

    /** Sets the keyboard, mask and password toggle that the kind of value wants. */
    fun applyValidationType(kind: InputKind) {
        when (kind) {
            InputKind.EMAIL -> setInputMode(2, editText.imeOptions)
            InputKind.PHONE_NUMBER -> {
                setInputMode(6, editText.imeOptions)
                setMask("(###) ###-####")
            }
            InputKind.ACCOUNT_NUMBER -> setInputMode(3, editText.imeOptions)
            InputKind.PASSWORD, InputKind.NEW_PASSWORD, InputKind.CONFIRM_PASSWORD -> setInputMode(5, editText.imeOptions)
        }
    }

    fun setFieldType(kind: InputKind) = applyValidationType(kind)

    /** A plain one-line text field. */
    fun configureInput() {
        editText.isSingleLine = true
        setInputMode(1, editText.imeOptions)
    }

    fun initializeNumeric() = setInputMode(3, editText.imeOptions)

    fun initialize() = attachChangeWatcher()

    private var lengthLimit = 0

    /** The most characters the value may have (0: no limit set); setting it is setMaxLength. */
    var maxLength: Int
        @JvmName("maxLengthValue") get() = lengthLimit
        @JvmName("assignMaxLength") set(value) = setMaxLength(value)

    /** At most maxLength characters (plus the mask's literals); the optional action as in setInputMode. */
    @JvmOverloads
    fun setMaxLength(maxLength: Int, imeAction: Int = editText.imeOptions) {
        lengthLimit = maxLength
        val literals = if (mask.isEmpty()) 0 else mask.count { it != '#' }
        replaceFilter(InputFilter.LengthFilter::class.java, InputFilter.LengthFilter(maxLength + literals))
        editText.imeOptions = imeAction
    }

    /** Lays the text into the mask as it is typed ("#" is one character of the value). */
    fun setMask(mask: String) {
        maskWatcher?.let { editText.removeTextChangedListener(it) }
        this.mask = mask
        acceptMaskLiterals()
        if (lengthLimit > 0) setMaxLength(lengthLimit) // the limit set before counts the mask's literals too
        if (mask.isEmpty()) {
            maskWatcher = null
            return
        }
        val watcher = object : TextWatcher {
            private var busy = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (busy || s == null) return
                val masked = if (s.isEmpty()) "" else UiHelper.applyMaskedText(unmask(s.toString()), mask)
                if (masked != s.toString()) {
                    busy = true
                    s.replace(0, s.length, masked)
                    busy = false
                }
            }
        }
        maskWatcher = watcher
        editText.addTextChangedListener(watcher)
    }

    /** A number field's key listener (a filter of its text) lets the mask's literal characters through. */
    private fun acceptMaskLiterals() {
        if (mask.isNotEmpty() && editText.inputType == InputType.TYPE_CLASS_NUMBER) editText.keyListener = DigitsKeyListener.getInstance("0123456789" + mask.filter { it != '#' })
    }

    /** Only letters, digits and the given characters can be typed. */
    fun setPatternFilter(extraCharacters: String) {
        allowedCharacters.setLength(0)
        allowedCharacters.append(extraCharacters)
        replaceFilter(CharacterFilter::class.java, CharacterFilter())
    }

    fun addAllowedCharacters(extraCharacters: String) {
        allowedCharacters.append(extraCharacters)
        replaceFilter(CharacterFilter::class.java, CharacterFilter())
    }

    private inner class CharacterFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: android.text.Spanned, dstart: Int, dend: Int): CharSequence? {
            val kept = StringBuilder()
            for (i in start until end) {
                val c = source[i]
                if (c.isLetterOrDigit() || allowedCharacters.indexOf(c.toString()) >= 0) kept.append(c)
            }
            return if (kept.length == end - start) null else kept
        }
    }

    private fun replaceFilter(kind: Class<*>, filter: InputFilter) {
        val kept = editText.filters.filterNot { kind.isInstance(it) }
        editText.filters = (kept + filter).toTypedArray()
    }

    /** The text must match the pattern (checked by validate(), with the blank message). */
    /** An amount: digits with at most two decimals. */
    fun setDecimalLimit() = replaceFilter(app.filter.DecimalInputFilter::class.java, app.filter.DecimalInputFilter(Double.MAX_VALUE, 2, 9))

    fun setRegexFilter(regex: String) {
        pattern = Regex(regex)
    }

    fun addTextWatcher(watcher: TextWatcher) = editText.addTextChangedListener(watcher)

    fun addWatcher(watcher: TextWatcher) = addTextWatcher(watcher)

    /** The focus listener a form panel installs on the edit text (the password rules panel shows itself on focus). */
    var focusListener: View.OnFocusChangeListener? = null

    /** An input filter of the caller's own (the mailing address form's city characters); applyFilters puts it on the field. */
    var patternFilter: InputFilter? = null

    /** Puts patternFilter on the edit text beside its other filters (the length limit stays). */
    fun applyFilters() {
        patternFilter?.let { replaceFilter(it.javaClass, it) }
    }

    /** Validates the field on each change; with a pattern, the text must also match it. */
    @JvmOverloads
    fun attachChangeWatcher(regex: String? = null) {
        if (regex != null) pattern = Regex(regex)
        validateOnChange = true
        if (changeWatcher != null) return
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onInputChange(this@FormField, s?.toString().orEmpty(), validateOnChange)
        }
        changeWatcher = watcher
        editText.addTextChangedListener(watcher)
    }

    /** A change of the field's text: validates it when asked to, else clears a shown error. */
    fun onInputChange(field: FormField, text: String, validate: Boolean) {
        if (validate) field.validate() else field.layout?.error = null
    }

    // ---- icons and clicks ----

    /** A font-glyph icon at the end of the field; a click on it runs the listener. */
    @JvmOverloads
    fun setEndIcon(glyph: String, listener: View.OnClickListener? = null, size: Int = TextDrawable.DEFAULT_SIZE) {
        val target = layout ?: return
        val icon = TextDrawable(context, glyph, null, Color.parseColor(UiHelper.getThemeColor()))
        icon.setSize(size)
        target.endIconMode = TextInputLayout.END_ICON_CUSTOM
        target.endIconDrawable = icon
        target.setEndIconOnClickListener(listener)
    }

    /** The password show/hide toggle, shown as the two words in their colours. */
    fun setToggleLabels(hideLabel: String, hideColor: Int, showLabel: String, showColor: Int, size: Int) {
        val target = layout ?: return
        target.endIconMode = TextInputLayout.END_ICON_CUSTOM
        fun show(visible: Boolean) {
            val icon = if (visible) TextDrawable(context, hideLabel, null, hideColor) else TextDrawable(context, showLabel, null, showColor)
            icon.setSize(size)
            target.endIconDrawable = icon
        }
        show(false)
        target.setEndIconOnClickListener {
            val visible = editText.transformationMethod != null
            editText.transformationMethod = if (visible) null else android.text.method.PasswordTransformationMethod.getInstance()
            editText.setSelection(editText.text?.length ?: 0)
            show(visible)
        }
    }

    /** The field is picked, not typed: a tap on it runs the listener. */
    fun setClickListener(listener: View.OnClickListener?) {
        editText.isFocusable = false
        editText.isCursorVisible = false
        editText.setOnClickListener(listener)
        layout?.setOnClickListener(listener)
    }

    fun setOnFieldClickListener(listener: View.OnClickListener?) = setClickListener(listener)

    fun setViewId(id: Int) {
        editText.id = id
    }

    // ---- state ----

    var enabledState: Boolean
        @JvmName("enabledStateValue") get() = editText.isEnabled
        @JvmName("enabledStateValue") set(value) {
            editText.isEnabled = value
            layout?.isEnabled = value
        }

    fun setEnabledState(enabled: Boolean) {
        enabledState = enabled
    }

    var isEnabled: Boolean
        @JvmName("isEnabledValue") get() = enabledState
        @JvmName("isEnabledValue") set(value) {
            enabledState = value
        }

    /** Empties the field and takes off its mask, validators and error, to set it up again. */
    fun reset() {
        setMask("")
        rules.clear()
        errorHandler.validators.clear()
        pattern = null
        editText.setText("")
        layout?.error = null
    }

    // ---- validation ----

    fun addValidators(vararg rules: Validator) {
        for (rule in rules) addValidator(rule)
    }

    fun addValidationRules(vararg rules: Validator) = addValidators(*rules)

    /** The validators as one list (a form's apply block sets them so). */
    var validators: List<Validator>
        @JvmName("validatorList") get() = rules
        @JvmName("assignValidators") set(value) = setValidators(value)

    fun addValidator(rule: Validator) {
        this.rules.add(rule)
        errorHandler.addValidator(rule)
    }

    fun setValidators(rules: List<Validator>) {
        this.rules.clear()
        errorHandler.validators.clear()
        for (rule in rules) addValidator(rule)
    }

    /**
     * Checks the unmasked text against the validators, then the pattern; the first failure is shown
     * on the input layout. True when all pass.
     */
    fun validate(): Boolean {
        val value = unmaskedText
        for (rule in rules) {
            if (!rule.isValid(value)) {
                showError(rule.message ?: blankMessage)
                return false
            }
        }
        val regex = pattern
        if (regex != null && value.isNotEmpty() && !regex.matches(value)) {
            showError(blankMessage)
            return false
        }
        layout?.error = null
        return true
    }

    private fun showError(message: String) {
        layout?.isErrorEnabled = true
        layout?.error = message
    }

    private companion object {
        fun findEditText(view: View?): EditText? {
            if (view == null) return null
            if (view is EditText) return view
            view.findViewById<EditText>(com.pelnelio.scm.R.id.input_field_et)?.let { return it }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findEditText(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }

        fun findLayout(view: View?, editText: EditText): TextInputLayout? {
            if (view is TextInputLayout) return view
            view?.findViewById<TextInputLayout>(com.pelnelio.scm.R.id.text_input_layout)?.let { return it }
            var parent = editText.parent
            while (parent != null) {
                if (parent is TextInputLayout) return parent
                parent = parent.parent
            }
            return null
        }
    }
}
