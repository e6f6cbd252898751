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
 * One dynamic form field. The label picks the widget kind and decides how getFiles turns the
 * current value into ContactValue entries.
 */
class DynamicFormData : DownloadChecker() {
    companion object {
        @JvmStatic
        fun joinOptionLabels(selectedOptions: List<OptionItem?>) =
            buildString {
                if (selectedOptions.isNotEmpty()) {
                    for (option in selectedOptions) {
                        if (AppUtils.isNotEmpty(option?.title)) {
                            append(option?.title).append(", ")
                        }
                    }
                }
            }
                .let { joined -> joined.trim() }
                .removeSuffix(",")
    }

    @JvmField
    var options: ArrayList<OptionItem>? = null
    var config: FieldRules? = null
    var selectedOptions: ArrayList<OptionItem>? = null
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
    var key = ""

    var title = ""
    var hint = ""
    var errorMessage = ""
    var helperText = ""
    var defaultValue = ""
    /**
     * The default label matches no branch in getFiles, so it takes the first-option path.
     */
    var label = "label"
    var fieldName = ""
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
            val buildFormDetails = FormDataUtils.buildFormDetails(this)
            val builder3 = ContactValue(buildFormDetails.number)
            val builder4 = ContactValue(buildFormDetails.contactType?.valueName ?: "")
            val builder5 = ContactValue(buildFormDetails.country?.countryCode ?: "")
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
    fun setOptions(list: ArrayList<FormValue>?) {
        formValues.clear()
        list?.let {
            formValues.addAll(list)
        }
    }
}
