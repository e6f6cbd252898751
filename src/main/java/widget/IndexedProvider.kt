package widget

import javax.inject.Provider
import menu.ItemEntry
import menu.ItemMenu

/** The value of [source] as the binding at [index] of a component. */
class IndexedProvider(private val source: Provider<*>, val index: Int) : Provider<Any?> {
    override fun get(): Any? = source.get()
}

/** Told when a cascading menu's entry is hovered (a delayed update) or left (the update is dropped). */
interface MenuHoverListener {
    fun postDelayedMenuUpdate(menu: ItemMenu, menuItem: ItemEntry)
    fun cancelPending(menu: ItemMenu, item: android.view.MenuItem)
}
