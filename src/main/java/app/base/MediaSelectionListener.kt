package app.base

/** A form that takes picked files as attachments (the contact-us form): the picked media items. */
interface MediaSelectionListener {
    fun onAttachmentsSelected(items: ArrayList<Any>)
}
