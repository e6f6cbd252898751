package adapter.delegates

import app.model3.DynamicFormData

/** Told the text typed into a form field (the registration form's text inputs). */
fun interface OnFieldEdited {
    fun onFieldEdited(field: DynamicFormData, text: String)
}
