package dialog

/**
 * A sheet that wants a say before it is cancelled: onCancelRequested returns true when the cancel
 * may go ahead.
 */
interface CancelListener {
    fun onCancelRequested(): Boolean
}
