package viewcompat

import android.view.View

/** Told on each window insets pass of a view; returns the insets it leaves for the next listener. */
interface InsetsListener {
    fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets
}
