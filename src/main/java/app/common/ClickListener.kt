package app.common

/** Told which row of a simple list (id and text) was tapped (the contact-us menu). */
interface ClickListener {
    fun handleAction(record: SimpleListItem)
}
