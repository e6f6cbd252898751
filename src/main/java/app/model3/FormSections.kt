package app.model3

/**
 * The fields of a form step, typed: FormSection keeps them in its items list, which data and
 * fields read (an empty list is put in place on first use).
 */
@Suppress("UNCHECKED_CAST")
var FormSection.data: ArrayList<DynamicFormData>
    get() = (items ?: ArrayList<DynamicFormData>().also { items = it }) as ArrayList<DynamicFormData>
    set(value) {
        items = value
    }

val FormSection.fields: ArrayList<DynamicFormData>
    get() = data
