package app.common

/**
 * The buttons of a confirm dialog: the positive action, and the cancel of a nickname edit (which
 * is also the cancel that an edit dialog, accountselector.SingleTextFieldDialogFragment, reports
 * to its ActionListener).
 */
interface DialogCallback : accountselector.ActionListener {
    fun onPositiveAction()
    fun cancelNicknameEdit()

    override fun onAction() = cancelNicknameEdit()
}
