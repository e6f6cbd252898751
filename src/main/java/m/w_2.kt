package m

import androidx.appcompat.widget.ActionMenuView

/**
 * The popup of an action menu view's submenus: [b] is true while the menu view is shown, [j]
 * dismisses its popup menus.
 */
class w_2(val menuView: ActionMenuView) {
    fun b(): Boolean = menuView.isShown

    val j: w_2
        get() = this

    fun dismiss() {
        menuView.dismissPopupMenus()
    }
}
