package support

import menu.ItemEntry
import menu.ItemMenu
import menu.ShownMenuInfo

/** The configuration a component's providers are built from (its name and settings). */
class ComponentConfig(val name: String, val settings: Map<String, Any?> = emptyMap())

/**
 * A hover action of a cascading menu, run after the hover delay: the next shown menu (if any)
 * is closed, and [entry]'s submenu (when it has one and is enabled) opens. [kind] is kept as the
 * menu builds it.
 */
class DeferredAction(
    val owner: Any?,
    val nextMenu: ShownMenuInfo?,
    val entry: ItemEntry,
    val menu: ItemMenu,
    val kind: Int
) : Runnable {
    override fun run() {
        nextMenu?.menu?.close(false)
        if (entry.isEnabled && entry.hasSubMenu()) menu.performItemAction(entry, 4)
    }
}
