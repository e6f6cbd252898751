package chooser.ui

/**
 * Told when an option chooser is dismissed (KeyDismissListener, SwitchClickListener).
 */
interface DismissCallback {
    fun onDismiss()
}
