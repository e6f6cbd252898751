package app.base

/** The listener of a list sheet (BaseDialog): told when the sheet closes, however it was closed. */
interface AccessControl {
    fun onDismissed()
}
