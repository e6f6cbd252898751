package app.base

/**
 * A contact-us form's actions: confirm before the form is cleared, and leave the form; as the
 * presenter of its review step (ReviewFragment.updateId) it hears that step's Submit and Back.
 */
interface ContactUsCallbacks : app.settings.ui.AttachmentController {
    fun showConfirmDialog()
    fun navigateBack()
}
