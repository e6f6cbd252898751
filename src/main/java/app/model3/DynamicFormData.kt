package app.model3

import adapter.delegates.FormFieldValidator
import app.callback3.ContactValue
import app.common.DownloadChecker
import app.form.ValidationRule
import app.init2.BillingServiceProvider
import app.util.AppUtils
import app.util.FieldValidator
import app.util.FormDataUtils
import app.util4.StringResolver
import app.validation.Validator
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * One dynamic form field, parsed from a form definition (AddressParser.parseFormField). The label
 * (the definition's "type", also read as type) picks the widget kind and decides how getFiles
 * turns the current value into ContactValue entries. The field's answer is kept in formValues:
 * the first entry's id is the selected key (an option's name) and its value the stored text or
 * JSON. Several names that callers read stand for one stored value; each is noted below.
 */
class DynamicFormData : DownloadChecker() {
    companion object {
        @JvmStatic
        fun joinOptionLabels(selectedOptions: List<OptionItem?>) =
            buildString {
                if (selectedOptions.isNotEmpty()) {
                    for (option in selectedOptions) {
                        if (AppUtils.isNotEmpty(option?.optionTitle())) {
                            append(option?.optionTitle()).append(", ")
                        }
                    }
                }
            }
                .let { joined -> joined.trim() }
                .removeSuffix(",")
    }

    /** The field's options or sub-fields (the definition's "data"), also read as children. */
    @JvmField
    var options: ArrayList<DynamicFormData>? = null
    var config: FieldRules? = null
    /** The fields shown under this one when it is selected (the definition's "subForm"), also read as nested. */
    var selectedOptions: ArrayList<DynamicFormData>? = null
    var maxLength = 0
    var isReadOnly = false
    var isMultiSelect = false
    var isHidden = false
    var isEditable = false
    var isSearchable = false
    var isClearable = false
    var isChecked = false
    var isRequired = false
    var isVisible = true
    /** The field's parameter name, also read as key and fieldName. */
    var key: String
        get() = parameterName
        set(v) { parameterName = v }

    var title = ""
    var hint = ""
    var errorMessage = ""
    var helperText = ""
    var defaultValue = ""
    /**
     * The default label matches no branch in getFiles, so it takes the first-option path.
     */
    var label = "label"
    var fieldName: String
        get() = parameterName
        set(v) { parameterName = v }
    var groupName = ""
    var mask = ""
    var pattern = ""
    var prefix = ""
    var suffix = ""
    var format = ""
    var placeholderText = ""
    var minValue = ""
    var maxValue = ""
    var regex = ""
    var errorText = ""
    var dataSource = ""
    var unit = ""
    var currency = ""
    var region = ""
    var fallbackType = "phone"
    val formValues = ArrayList<FormValue>()
    var pendingOptions: List<OptionItem> = ArrayList()

    var id = ""
    var titleMlKey = ""
    var description = ""
    var descriptionMlKey = ""
    /** The option's selection flag ("1" when preselected), also read as selected. */
    var selectionLabel = ""
    /** The default or option value; "true" and "false" are stored as "1" and "0". */
    var value = ""
    var orderId = 0
    var allCaps = false
    var isJsonList = false
    /** The label's category (e.g. "CoApp"), also read as category. */
    var labelType = ""
    var helpIcon = false
    var helpMessage = ""
    var helpMessageMlKey = ""
    var helpTitle = ""
    var helpTitleMlKey = ""
    var countryOption = false
    var targetInfo: ArrayList<TargetInfo> = ArrayList()
    var parameterName = ""
    var name = ""
    /** The value this field must hold for its sub-fields to show, also read as expectedValue. */
    var subFormSelectId = ""
    /** The list's group (e.g. "CoApp"), also read as group. */
    var listType = ""
    /** The "|" separated values whose selection shows a sub-form, also read as valueList. */
    var subFormVisibility = ""
    var isPasswordIndicator = false
    var disclaimerContent = ""
    var disclaimerContentMlKey = ""
    var dropDownType = ""
    var variant = ""
    var url = ""
    var isReview = false
    var icon = ""
    var isEdit = false
    /** Whether the validation messages come from the definition rather than from the label. */
    var useCustomMessages = false

    var type: String
        get() = label
        set(v) { label = v }

    val children: ArrayList<DynamicFormData>?
        get() = options

    fun setChildren(list: ArrayList<DynamicFormData>?) {
        options = list
    }

    val hasChildOptions: Boolean
        get() = !options.isNullOrEmpty()

    /** Whether the field's choices are its own child options (the stop form's select lists). */
    val isOptionList: Boolean
        get() = hasChildOptions

    fun getSubFields(): ArrayList<DynamicFormData>? = options

    val nested: ArrayList<DynamicFormData>?
        get() = selectedOptions

    /** The step this field belongs to; FormDataUtils.loadStepConfigs sets it. */
    var step: FormSection = FormSection()

    /** The parameter name and label key, as the review rows of the service forms read them. */
    val paramName: String
        get() = parameterName

    val labelKey: String
        get() = titleMlKey

    /** The field's parameter name, as review rows and option lists compare it. */
    val fieldId: String
        get() = parameterName

    /** The option's name, as meter and radio rows read it. */
    val fieldCode: String
        get() = name

    val optionKey: String
        get() = name

    /** The answers given, also read as values. */
    val selections: ArrayList<FormValue>
        get() = formValues

    val values: ArrayList<FormValue>
        get() = formValues

    var rules: FieldRules?
        get() = config
        set(v) { config = v }

    val validation: FieldRules?
        get() = config

    /** The rules that decide whether the field's answer is checked (FieldRules.isMet). */
    val condition: FieldRules?
        get() = config

    val expectedValue: String
        get() = subFormSelectId

    val valueList: String
        get() = subFormVisibility

    val group: String
        get() = listType

    val category: String
        get() = labelType

    val selected: String
        get() = selectionLabel

    val selectedValue: String
        get() = value

    /** The current answer (the first of formValues), also read as fieldInfo, state and fieldValue. */
    val formValue: FormValue
        get() = getFirstOption()

    val fieldInfo: FormValue
        get() = getFirstOption()

    val state: FormValue
        get() = getFirstOption()

    val fieldValue: FormValue
        get() = getFirstOption()

    val fieldData: FormValue
        get() = getFirstOption()

    /** The title as HTML (checkbox and info rows show it with links). */
    val html: String
        get() = title

    /** The current answer, for callers that read it as the selected option. */
    fun getOption(): FormValue = getFirstOption()

    fun formValue(): FormValue = getFirstOption()

    fun getInputValue(): FormValue = getFirstOption()

    /** Same as updateValue. */
    fun update(key: String, value: String) = setOption(key, value)

    /** Drops the answer. */
    fun clearSelection() = clearOptions()

    /** The meters summary shown under an address map row ("2 electric   1 water"). */
    var meterSummary: String = ""

    /** Replaces the answers (the ticked items of a list row). */
    fun setItems(items: MutableList<FormValue>) = setOptions(ArrayList(items))

    /** Same as clearSelection (a reset field is valid again until it is answered). */
    fun clearValidation() = clearOptions()

    /** Stores [getValue] under the key [getKey] as the field's single answer. */
    fun updateValue(getKey: String, getValue: String) = setOption(getKey, getValue)

    /** Same as updateValue. */
    fun setValue(key: String, value: String) = setOption(key, value)

    // ---- the start service form's names (its handlers read the field under these) ----

    /** The field's parameter name, as the start form's handlers compare it. */
    val subType: String
        get() = parameterName

    val stepId: String
        get() = parameterName

    /** Whether the choices are the field's own child options; a child's display text is its title. */
    val usesChildren: Boolean
        get() = hasChildOptions

    val displayValue: String
        get() = title

    /** Whether the review row offers an edit link. */
    val showEdit: Boolean
        get() = isEdit

    /** The input kind ("phone", "password" ...). */
    val fieldType: String
        get() = label

    /** The "learn more" link of a rate plan row. */
    var learnMoreLink: String
        get() = url
        set(v) { url = v }

    /** The row's second line (the meters summary of the address map row). */
    var subtitle: String
        get() = meterSummary
        set(v) { meterSummary = v }

    /** The "|"-separated option list. */
    val rawValue: String
        get() = valueList

    /** The answers given. */
    @get:JvmName("optionValuesList")
    val optionValues: ArrayList<FormValue>
        get() = formValues

    /** The key of the current answer. */
    val selectedId: String
        get() = getFirstOption().id

    fun value(): FormValue = getFirstOption()

    fun selection(): FormValue = getFirstOption()

    /** Drops the answer (a reset field waits for a new choice). */
    fun reset() = clearOptions()

    /** The answer of a select field. */
    fun parseFormData(): app.form.SelectionItem = app.util.FormDataUtils.parseFormData(this)

    /** Replaces the shown title, e.g. of a label row. */
    fun setText(text: String) {
        title = text
    }

    /**
     * Returns one ContactValue per submitted value: three for phone, one for every other label.
     * Labels not listed fall back to the first option's value.
     */
    override fun getFiles(): ArrayList<ContactValue> {
        val builder: ContactValue
        val builder2: ContactValue
        val fileDetailList = ArrayList<ContactValue>()
        // Autocomplete submits the account number of the built address input and adds a
        // ValidationRule ahead of the shared validators.
        if (label == "autocomplete") {
            val addressInput = FormDataUtils.buildAddressInput(this)
            builder = ContactValue(
                addressInput.account?.accountNumber ?: ""
            ).apply {
                addValidator(
                    ValidationRule(this@DynamicFormData, addressInput, AppUtils.nullToEmpty(config?.primaryValue), 2))

                FormDataUtils.buildValidators(this@DynamicFormData).forEach { validator ->
                    addValidator(validator)
                }
            }

            fileDetailList.add(builder)
        } else if (label == "select") {
            // The select, checkboxMultiple and serviceMeters branches add the shared validators
            // first, then a FormFieldValidator. They differ only in its last argument.
            builder =
                ContactValue(FormDataUtils.parseFormData(this).option?.id ?: "").apply {
                    FormDataUtils.buildValidators(this@DynamicFormData).forEach { validator ->
                        addValidator(validator)
                    }
                    addValidator(
                        FormFieldValidator(this@DynamicFormData, AppUtils.nullToEmpty(config?.primaryValue), 1))
                }
            fileDetailList.add(builder)
        } else if (label == "checkboxMultiple") {
            builder =
                ContactValue(FormDataUtils.parseFormData(this).option?.id ?: "").apply {
                    FormDataUtils.buildValidators(this@DynamicFormData).forEach { validator ->
                        addValidator(validator)
                    }
                    addValidator(
                        FormFieldValidator(this@DynamicFormData, AppUtils.nullToEmpty(config?.primaryValue), 2))
                }
            fileDetailList.add(builder)
        } else if (label == "serviceMeters") {
            builder =
                ContactValue(FormDataUtils.parseFormData(this).option?.id ?: "").apply {
                    FormDataUtils.buildValidators(this@DynamicFormData).forEach { validator ->
                        addValidator(validator)
                    }
                    addValidator(
                        FormFieldValidator(this@DynamicFormData, AppUtils.nullToEmpty(config?.primaryValue), 3))
                }
            fileDetailList.add(builder)
        } else if (label == "phone") {
            val buildFormDetails = FormDataUtils.toInputHolder(this)
            val builder3 = ContactValue(buildFormDetails.number)
            val builder4 = ContactValue(buildFormDetails.contactType?.getValueName() ?: "")
            val builder5 = ContactValue(buildFormDetails.country?.getCountryCode() ?: "")
            for (obj: Validator in ArrayList<Validator>()) {
                builder4.addValidator(obj)
            }
            for (obj: Validator in ArrayList<Validator>()) {
                builder5.addValidator(obj)
            }
            // Only the number entry gets validators; contact type and country code carry none.
            FormDataUtils.buildValidators(this).forEach { validator ->
                builder3.addValidator(validator)
            }
            // The returned order is number, contact type, country code.
            fileDetailList.add(builder3)
            fileDetailList.add(builder4)
            fileDetailList.add(builder5)
        } else {
            builder2 = ContactValue(getFirstOption().value).apply {
                FormDataUtils.buildValidators(this@DynamicFormData).forEach { validator ->
                    addValidator(validator)
                }

                // The extra date validator is added only when the config flag is set and the field
                // name matches exactly, case included.
                if (this@DynamicFormData.config?.isFlagSet() == true && fieldName.equals(
                        "applicantDOB",
                        false)
                ) {
                    BillingServiceProvider.providers.apply {
                        addValidator(
                            FieldValidator(
                                if (AppUtils.isNotEmpty(AppUtils.nullToEmpty(this@DynamicFormData.config?.secondaryValue.toString()))) FormDataUtils.getLocalizedText(
                                    AppUtils.nullToEmpty(this@DynamicFormData.config?.secondaryValue.toString()),
                                    AppUtils.nullToEmpty(this@DynamicFormData.config?.primaryValue.toString())
                                ) else AppUtils.nullToEmpty(this@DynamicFormData.config?.primaryValue.toString()),
                                9))
                    }
                }

                // Same rule as the applicant date of birth, for the lowercase coapplicant field
                // name with its own code.
                if (this@DynamicFormData.config?.isFlagSet() == true && fieldName.equals(
                        "coapplicantdob",
                        false)
                ) {
                    BillingServiceProvider.providers.apply {
                        addValidator(
                            FieldValidator(
                                if (AppUtils.isNotEmpty(AppUtils.nullToEmpty(this@DynamicFormData.config?.secondaryValue.toString()))) FormDataUtils.getLocalizedText(
                                    AppUtils.nullToEmpty(this@DynamicFormData.config?.secondaryValue.toString()),
                                    AppUtils.nullToEmpty(this@DynamicFormData.config?.primaryValue.toString())
                                ) else AppUtils.nullToEmpty(this@DynamicFormData.config?.primaryValue.toString()),
                                10))
                    }
                }
            }
            fileDetailList.add(builder2)
        }
        return fileDetailList
    }
    /**
     * Leaves formValues empty; the next getFirstOption or getOptions call inserts a blank
     * placeholder.
     */
    fun clearOptions() {
        formValues.clear()
    }

    /**
     * When not required, the title is followed by the localized optional label in parentheses.
     */
    fun getDisplayTitle(required: Boolean): String {
        val sb = StringBuilder()
        sb.append(title)
        if (!required) {
            sb.append(" (")
            sb.append(StringResolver.getStringResource(R.string.fref_opt_lbl, R.string.ob_form_field_optional))
            sb.append(")")
        }
        return sb.toString()
    }

    /**
     * Never fails on an empty list. A placeholder with empty id and value is added and stays in
     * formValues.
     */
    fun getFirstOption(): FormValue {
        if (formValues.isEmpty()) {
            formValues.apply {
                clear()
                add(FormValue("", ""))
            }
        }

        return formValues[0]
    }

    /**
     * Returns the live backing list, not a copy; it always holds at least one entry.
     */
    @JvmName("getOptionValues")
    fun getOptions(): ArrayList<FormValue> {
        if (formValues.isEmpty()) {
            formValues.apply {
                clear()
                add(FormValue("", ""))
            }
        }

        return formValues
    }

    fun isConfigEnabled(): Boolean = config?.isFlagSet() == true

    /**
     * Clearing first makes getFirstOption insert a fresh placeholder, which is then filled. The
     * result is exactly one entry.
     */
    fun setOption(id: String, value: String) {
        formValues.clear()
        getFirstOption().id = id
        getFirstOption().value = value
    }

    /**
     * Copies the elements into formValues; null leaves it empty. Later changes to the passed list
     * do not affect it.
     */
    @JvmName("setOptionValues")
    fun setOptions(list: ArrayList<FormValue>?) {
        formValues.clear()
        list?.let {
            formValues.addAll(list)
        }
    }
}
