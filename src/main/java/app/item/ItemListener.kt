package app.item

import app.common.FormResultListener

/**
 * Told what a screen's list load and form check produced: the loaded labels ([onListLoaded], also
 * the FormResultListener result), posted items or an empty list, and a form that passed
 * ([submitForm]) or failed ([scrollToInvalidField]).
 */
interface ItemListener : FormResultListener {
    fun onListLoaded(result: List<*>)
    fun postItems(list: ArrayList<*>?)
    fun postEmptyList(exception: NullPointerException?)
    fun submitForm(formData: ArrayList<*>?)
    fun scrollToInvalidField(list: ArrayList<*>?)

    override fun onResult(result: List<*>) = onListLoaded(result)
}
