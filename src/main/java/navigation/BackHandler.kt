package navigation

/** A screen that handles Back itself: [shouldInterceptBack] returns true when it did. */
interface BackHandler {
    fun shouldInterceptBack(): Boolean
}
