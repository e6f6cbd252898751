package app.common

/** The buttons of a confirm dialog: the positive action, and the cancel of a nickname edit. */
interface DialogCallback {
    fun onPositiveAction()
    fun cancelNicknameEdit()
}
