package app.alert.model

import app.common.DownloadChecker
import app.util.FormDataUtils
import app.callback3.ContactValue
import validation2.MaskedPhoneField
import validation2.RequiredFieldRule
import app.validation.Validator
import validation.EmailValidator

class VerificationInputItem(
    val type: Int,
    val hint: String,
    val data: String,
    var required: Boolean = false,
    var count: Int = 0,
    val oldData: String = "",
    val secure: Boolean = false
) :
    DownloadChecker() {

    var currentValue: String? = data

    /** Set while a text watcher writes currentValue (app.util.TextChangedWatcher). */
    var isUpdating: Boolean = false

    /** Set once the item was validated, so its row shows the validation result when bound again. */
    var filesEnabled: Boolean = false

    @set:JvmName("setIsRequired")
    var isRequired: Boolean
        get() = required
        set(value) { required = value }

    /** The stored value and switch state the item was loaded with (to tell whether it changed). */
    val previousData: String get() = oldData
    val isSecure: Boolean get() = secure

    /** Whether currentValue passes this type's rules (errors show on the row's field). */
    fun isValid(context: android.content.Context): Boolean {
        filesEnabled = true
        return getFiles().all { value -> value.validators.all { it.isValid(value.defaultValue.orEmpty()) } }
    }

    /**
     * Always returns exactly one entry, wrapping the current value with the validators for this
     * type.
     */
    override fun getFiles(): ArrayList<ContactValue> {
        val contactList = ArrayList<ContactValue>(0)
        val contactValue = ContactValue(currentValue)
        buildFieldItems().forEach { contactValue.addValidator(it) }
        contactList.add(contactValue)
        return contactList
    }

    /**
     * Types 1 and 2/3 get a required rule plus a format rule; any other type gets no validators,
     * so any value passes.
     */
    fun buildFieldItems(): ArrayList<Validator> = when (type) {
        // email address
        1 -> {
            val validateEmail =
                (FormDataUtils.getFormattedMessage(2131952089, 2131952090) to true)
            // Required check runs before the email format check, both using the same message pair.
            arrayListOf(validateEmail.let { RequiredFieldRule(it.first, validateEmail.second) },
                (FormDataUtils.getFormattedMessage(2131952089, 2131952090) to true)
                    .let { EmailValidator(it.first, it.second) })
        }
        // phone number
        2, 3 -> {
            // The mask "(###) ###-####" holds ten digits, matching the 10/10 passed to
            // MaskedPhoneField.
            arrayListOf((FormDataUtils.getFormattedMessage(2131952135, 2131952136)
                to true).let { RequiredFieldRule(it.first, it.second) }, (FormDataUtils
                .getFormattedMessage(2131952135, 2131952136) to "(###) ###-####")
                .let { MaskedPhoneField(10, 10, 48, it.first, it.second, false) })
        }
        else -> ArrayList()
    }
}
