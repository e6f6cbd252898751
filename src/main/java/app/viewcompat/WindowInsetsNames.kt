package app.viewcompat

/** androidx's window insets and the listener told them, under the names the bottom sheets use. */
typealias WindowInsets = androidx.core.view.WindowInsetsCompat
typealias InsetsListener = androidx.core.view.OnApplyWindowInsetsListener

/**
 * Shows and hides the system bars of [view]'s window (kind 5: API 30 and up, through the
 * platform's WindowInsetsController once [controller] or [view] gives one).
 */
class WindowInsetsHelper(@JvmField var view: android.view.View?, @JvmField val kind: Int) {
    @JvmField
    var controller: android.view.WindowInsetsController? = null

    /** The controller set, or the one of the view's window. */
    @androidx.annotation.RequiresApi(30)
    fun insetsController(): android.view.WindowInsetsController? = controller ?: view?.windowInsetsController
}
