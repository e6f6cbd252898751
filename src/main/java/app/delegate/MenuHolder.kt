package app.delegate

import android.view.Menu
import android.view.Window
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

/**
 * A window's toolbar menu as its menu presenter callback sees it: [decorToolbar] the toolbar that
 * holds the menu and [windowCallback] the window told when a menu panel opens or closes.
 */
class MenuHolder(val decorToolbar: DecorToolbar, val windowCallback: MenuWindowCallback)

/** The window's decor toolbar: [toolbar] is the toolbar with the action menu. */
class DecorToolbar(toolbar: Toolbar) {
    val toolbar: MenuToolbar = MenuToolbar(toolbar)
}

/** A toolbar and its action menu view ([menuView]: the ActionMenuView child, null before a menu is shown). */
class MenuToolbar(val view: Toolbar) {
    val menuView: ActionMenuView?
        get() = (0 until view.childCount).map { view.getChildAt(it) }.firstOrNull { it is ActionMenuView } as ActionMenuView?
}

/** Hands menu panel events to the window's callback; a null menu is not passed on. */
class MenuWindowCallback(val callback: Window.Callback) {
    fun onPanelClosed(featureId: Int, menu: Menu?) {
        if (menu != null) callback.onPanelClosed(featureId, menu)
    }

    fun onMenuOpened(featureId: Int, menu: Menu?): Boolean = menu != null && callback.onMenuOpened(featureId, menu)
}
