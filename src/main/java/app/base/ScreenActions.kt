package app.base

/**
 * The set-up hooks a screen (activity, fragment or bottom sheet) offers its base class.
 */
interface ScreenActions {
    /** Sets the screen up; runs in onCreate, before any view exists. */
    fun setupScreen() {}

    /** Starts observing the screen's view models. */
    fun observeViewModel() {}

    /** Applies the screen's status bar colours. */
    fun applyStatusBarStyle() {}

    /** Runs the hooks in order: set-up, status bar, observers. */
    fun initScreen() {
        setupScreen()
        applyStatusBarStyle()
        observeViewModel()
    }
}
