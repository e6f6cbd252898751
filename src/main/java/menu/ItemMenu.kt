package menu

import android.os.Handler
import android.os.Looper
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl

/** A menu of the toolbar and its entries (appcompat's menu model). */
typealias ItemMenu = MenuBuilder
typealias ItemEntry = MenuItemImpl

/** Told a menu's entry was chosen (true when handled) and that the menu changed. */
interface ItemMenuCallback {
    fun handleMenuItem(menu: ItemMenu, item: android.view.MenuItem): Boolean
    fun onMenuChanged(menu: ItemMenu)
}

/** A menu shown by a cascading popup. */
class ShownMenuInfo(val menu: ItemMenu)

/** A popup of cascading menus: the menus shown, in order, and the handler of hover actions. */
class CascadingPopup {
    val hoverHandler = Handler(Looper.getMainLooper())
    val shownMenus: MutableList<ShownMenuInfo> = ArrayList()
}
