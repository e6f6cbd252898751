package app.callback2

import androidx.appcompat.widget.ActionMenuView
import m.w_2

/**
 * The action menu presenter of an [ActionMenuView], through the view's public API: [c] hides the
 * overflow menu, [K] is the menu's popup.
 */
class j(val menuView: ActionMenuView) {
    fun c(): Boolean = menuView.hideOverflowMenu()

    val K: w_2?
        get() = w_2(menuView)
}
