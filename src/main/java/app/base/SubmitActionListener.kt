package app.base

/** A form's confirm-and-submit actions: the submit button (confirm first) and the cancel button. */
interface SubmitActionListener {
    fun onConfirmSubmit()
    fun onCancel()
}
