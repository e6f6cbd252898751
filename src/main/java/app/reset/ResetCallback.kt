package app.reset

/**
 * Told to reset a sign-in step that was left half done (ViewClickHandler kind 5: the fingerprint
 * dialog of the log-in screen, before the pending request and remember-me state are cleared).
 */
fun interface ResetCallback {
    fun reset()
}
