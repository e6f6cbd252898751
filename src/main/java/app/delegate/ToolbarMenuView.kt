package app.delegate

import android.view.MenuItem
import menu.ItemMenuCallback

/**
 * A toolbar's menu view as its menu callback sees it: [R] the item click listener (a holder of the
 * toolbar's menu state), [M] the callback told when the menu changes.
 */
class ToolbarMenuView(val R: Any?, val M: ItemMenuCallback?)

/**
 * A toolbar's menu state: [a0] its menu providers (they see an item first) and [c0] its item click
 * listener (a ToolbarMenuClickListener whose host's window handles what the providers don't).
 */
class ToolbarMenuState(val a0: MenuProviders, val c0: Any?)

/** Menu providers: a(item) is true when one of them handled the item. */
class MenuProviders(private val providers: List<(MenuItem) -> Boolean>) {
    fun a(item: MenuItem): Boolean = providers.any { it(item) }
}
