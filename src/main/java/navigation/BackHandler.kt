package navigation

/** A screen that handles Back itself: [onBack] returns true when it did. */
interface BackHandler {
    fun onBack(): Boolean
}
