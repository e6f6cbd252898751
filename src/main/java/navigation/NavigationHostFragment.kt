package navigation

/** A screen nested in another that handles the Back key itself (true when it did). */
interface NavigationHostFragment {
    fun handleNavigationEvent(): Boolean
}
