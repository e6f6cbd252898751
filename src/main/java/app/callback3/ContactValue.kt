package app.callback3

import app.validation.Validator
import com.google.android.material.textfield.TextInputLayout

/**
 * One value to validate: the text of its input layout (or the default value where there is no
 * layout) and the validators it must pass; the validation dialog shows the first failure on the
 * layout.
 */
class ContactValue(var defaultValue: String?) {
    var layout: TextInputLayout? = null
    val validators: ArrayList<Validator> = ArrayList()
    val extraChecks: ArrayList<Validator> = ArrayList()

    fun addValidator(validator: Validator): ContactValue {
        validators.add(validator)
        return this
    }
}
