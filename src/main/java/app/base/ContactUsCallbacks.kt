package app.base

/** A contact-us form's actions: confirm before the form is cleared, and leave the form. */
interface ContactUsCallbacks {
    fun showConfirmDialog()
    fun navigateBack()
}
