package app.common

import android.content.Context
import app.callback3.ClickListener
import app.callback3.ContactValue

/**
 * Checks a form's fields ([ContactValue]s) and tells [callback] the outcome: the values when at
 * least one field has a value and none fails, else the error messages. The callback is one of the
 * form-check listeners: app.callback3.ClickListener (onItemsChanged / onItemsAdded),
 * clicks.ClickListener (onRefresh / onItemsChanged) or widget.ClickListener (onUpdate / onStart). A failing field shows its first error; the message is the validator's string resource
 * when it has one, else its text, else a generic prompt.
 */
class FormValidator(private val context: Context) {
    var callback: Any? = null

    var onValidated: Any?
        get() = callback
        set(value) {
            callback = value
        }

    /** The listener told the outcome (the contact and quiet hours dialogs' name for [callback]). */
    var listener: Any?
        get() = callback
        set(value) {
            callback = value
        }

    /** Checks [fields] now (the dialogs' name for [validate]). */
    fun show(vararg fields: ContactValue) = validate(*fields)

    fun validate(fields: List<ContactValue>) = validate(*fields.toTypedArray())

    @JvmName("showAll")
    fun show(fields: Array<ContactValue?>) = validate(*fields.filterNotNull().toTypedArray())

    fun validate(vararg fields: ContactValue) {
        for (field in fields) {
            field.layout?.error = null
            field.layout?.isErrorEnabled = false
        }
        val values = ArrayList<String>()
        val errors = ArrayList<String>()
        var allValid = true
        for (field in fields) {
            val value = (field.layout?.editText?.text ?: field.defaultValue)?.toString() ?: continue
            val failed = field.validators.firstOrNull { !it.isValid(value) }
            if (failed != null) {
                val message = when {
                    failed.code != -1 && failed.code != 0 -> context.getString(failed.code)
                    !failed.message.isNullOrEmpty() -> failed.message!!
                    else -> "Please enter."
                }
                field.layout?.isErrorEnabled = true
                field.layout?.error = message
                errors.add(message)
                allValid = false
                continue
            }
            values.add(value)
        }
        val passed = values.isNotEmpty() && allValid
        when (val listener = callback) {
            is ClickListener -> if (passed) listener.onItemsChanged(values) else listener.onItemsAdded(errors)
            is clicks.ClickListener -> if (passed) listener.onRefresh(values) else listener.onItemsChanged(errors)
            is widget.ClickListener -> if (passed) listener.onUpdate(values) else listener.onStart(errors)
            is listeners.ClickListener -> if (passed) listener.onItemsChosen(values) else listener.onItemsUpdated(errors)
        }
    }
}
