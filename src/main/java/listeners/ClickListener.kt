package listeners

/**
 * Told the outcome of a form check (app.common.FormValidator) under the names the contact dialogs
 * implement: [onItemsChosen] with the values when every field passed, [onItemsUpdated] with the
 * error messages otherwise (each hands on to the other name its implementers use).
 */
interface ClickListener {
    fun onItemsChosen(items: ArrayList<*>?) = saveAndDismiss(items)

    fun saveAndDismiss(items: ArrayList<*>?) {}

    fun onItemsUpdated(messages: ArrayList<*>?) = onItemsChanged(messages)

    fun onItemsChanged(list: ArrayList<*>?) {}

    fun onListChanged(list: ArrayList<out Any>) {}

    /** The contact-us form passed its check: it is sent (or reviewed) with these values (payments.RequestDispatcher). */
    fun submitContactUs(list: ArrayList<out Any>) {}
}
