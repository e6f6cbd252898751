package app.registration.ui

import app.account4.AddressFragment
import app.validation.Validator

/**
 * A field rule that asks its screen ([host]) whether the field's value is acceptable; [kind] tells
 * apart rules of one screen. The mailing address form's state field passes once a state is chosen
 * or typed; the feedback form's category field once a category is picked.
 */
class RegistrationValidationRule @JvmOverloads constructor(
    private val host: Any,
    message: String = "",
    private val kind: Int = 0
) : Validator(message) {

    override fun isValid(input: String): Boolean = when (host) {
        is AddressFragment -> host.selectedState != null || input.isNotBlank()
        is app.dialog.FeedbackFragment -> host.selectedOption != null
        else -> true
    }
}
