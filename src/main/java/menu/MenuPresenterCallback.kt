package menu

import androidx.appcompat.view.menu.MenuPresenter

/** The app bar's menu model. */
typealias MenuBuilder = androidx.appcompat.view.menu.MenuBuilder

/** Told when a panel menu closes ([onTerminate]) or a submenu opens ([onMenuItemOpened]). */
interface MenuPresenterCallback : MenuPresenter.Callback {
    fun onTerminate(menu: MenuBuilder, allMenusAreClosing: Boolean)

    fun onMenuItemOpened(menu: MenuBuilder): Boolean

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) = onTerminate(menu, allMenusAreClosing)

    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean = onMenuItemOpened(subMenu)
}

/** The toolbar's menu. */
typealias OptionsMenu = androidx.appcompat.view.menu.MenuBuilder

/** Told when an item of a menu is chosen and when the menu's mode changes. */
interface OptionsMenuCallback : androidx.appcompat.view.menu.MenuBuilder.Callback {
    fun onItemSelected(menu: OptionsMenu?, item: android.view.MenuItem?): Boolean

    fun onModeChange(menu: OptionsMenu?)

    override fun onMenuItemSelected(menu: MenuBuilder, item: android.view.MenuItem): Boolean = onItemSelected(menu, item)

    override fun onMenuModeChange(menu: MenuBuilder) = onModeChange(menu)
}
