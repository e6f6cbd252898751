package app.payload

/**
 * A sheet that handles the back press itself: shouldHandleBack returns true to keep it from
 * closing the sheet directly.
 */
interface SelectionPayload {
    fun shouldHandleBack(): Boolean
}
