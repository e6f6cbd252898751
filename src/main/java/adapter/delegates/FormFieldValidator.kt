/*
 * Validates one dynamic form field according to validationType. Type 0 checks typed text: when the
 * field's config has its flag set, the input must keep something after zeros and separator
 * characters are stripped. A missing config or a cleared flag accepts any text. Every other type
 * ignores the input and parses formData instead. It then requires a selected option with an option
 * id unless a config exists with its flag cleared, so a missing config counts as required.
 */
package adapter.delegates

import app.model3.DynamicFormData
import app.validation.Validator

class FormFieldValidator : Validator {
    val validationType: Int
    val formData: DynamicFormData

    /**
     * Short form for typed text, which fixes validationType at 0.
     */
    constructor(message: String, formData: DynamicFormData) : super(message) {
        this.validationType = 0
        this.formData = formData
    }

    /**
     * Argument order differs from the other constructor: formData comes first and message second.
     */
    constructor(
            formData: DynamicFormData, message: String, validationType: Int
    ) : super(message) {
        this.validationType = validationType
        this.formData = formData
    }

    override fun isValid(input: String): Boolean {
        val formData = formData
        when (validationType) {
            0 -> {
                formData.config?.let {
                    // Stripping runs only for a set flag; otherwise control goes straight to
                    // return true.
                    if (it.isFlagSet()) {
                        try {
                            var temp = input.trim()
                            // Every zero is dropped, then -, /, ( and ). For example, " 000-00/0 "
                            // becomes "" and "(12) 0-5" becomes "12 5"; only the stripped text
                            // goes to isEmptyValue.
                            temp = temp.replace("0", "")
                            if (temp.contains("-")) temp = temp.replace("-", "", true)
                            if (temp.contains("/")) temp = temp.replace("/", "", true)
                            if (temp.contains("(")) temp = temp.replace("(", "", true)
                            if (temp.contains(")")) temp = temp.replace(")", "", true)
                            if (app.util.AppUtils.isEmptyValue(temp)) {
                                return false
                            }
                        } catch (e: Exception) {
                            // A failure while stripping is only printed, and control then reaches
                            // return true, so the input is accepted.
                            e.printStackTrace()
                        }
                    }
                }
                return true
            }
            1 -> {
                val form = app.util.SupportLinks.helper
                val model = app.util.FormDataUtils.parseFormData(formData)
                // != false holds for a null config as well as a set flag, unlike type 0, where a
                // null config accepts the input.
                if (formData.config?.isFlagSet() != false) {
                    if (!app.util.AppUtils.hasValue(model.selectedOption?.optionId())) {
                        return false
                    }
                }
                return true
            }
            // Type 2 and every other value apply the same selection rule as type 1.
            2 -> {
                val form = app.util.SupportLinks.helper
                val model = app.util.FormDataUtils.parseFormData(formData)
                if (formData.config?.isFlagSet() != false) {
                    if (!app.util.AppUtils.hasValue(model.selectedOption?.optionId())) {
                        return false
                    }
                }
                return true
            }
            else -> {
                val form = app.util.SupportLinks.helper
                val model = app.util.FormDataUtils.parseFormData(formData)
                if (formData.config?.isFlagSet() != false) {
                    if (!app.util.AppUtils.hasValue(model.selectedOption?.optionId())) {
                        return false
                    }
                }
                return true
            }
        }
    }

}
