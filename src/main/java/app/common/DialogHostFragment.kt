package app.common

/** A screen that shows a confirm dialog and acts once it is confirmed. */
interface DialogHostFragment {
    fun onDialogConfirmed()
}
