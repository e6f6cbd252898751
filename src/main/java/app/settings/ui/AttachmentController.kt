package app.settings.ui

/**
 * The contact form behind its review step (ReviewFragment): Submit sends the request, Back returns
 * to the form; the system Back does the same as Back.
 */
interface AttachmentController {
    fun onSubmit()
    fun onBack()
    fun handleBack() = onBack()
}
