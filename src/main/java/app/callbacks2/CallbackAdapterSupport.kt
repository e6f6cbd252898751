package app.callbacks2

import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.recyclerview.widget.RecyclerView
import menu.OptionsMenu
import menu.OptionsMenuCallback
import java.util.concurrent.CopyOnWriteArrayList

/*
 * The toolbar and list members CallbackAdapter reads under their short names, on the public API
 * of androidx's Toolbar and RecyclerView.
 */

private fun Any.field(name: String): Any? =
    generateSequence<Class<*>>(javaClass) { it.superclass }
        .mapNotNull { cls -> runCatching { cls.getDeclaredField(name) }.getOrNull() }
        .firstOrNull()
        ?.apply { isAccessible = true }
        ?.get(this)

/** The toolbar's menu item click listener (as a menu callback), or null when none is set. */
internal val Toolbar.i0: OptionsMenuCallback?
    get() {
        val listener = field("mOnMenuItemClickListener") as Toolbar.OnMenuItemClickListener? ?: return null
        return object : OptionsMenuCallback {
            override fun onItemSelected(menu: OptionsMenu?, item: android.view.MenuItem?): Boolean =
                item != null && listener.onMenuItemClick(item)

            override fun onModeChange(menu: OptionsMenu?) {}
        }
    }

/** The toolbar's menu state: [K] is its overflow presenter. */
internal class ToolbarMenuState(private val toolbar: Toolbar) {
    val K: ToolbarMenuState get() = this

    fun isOverflowShowing(): Boolean = toolbar.isOverflowMenuShowing
}

internal val Toolbar.a: ToolbarMenuState get() = ToolbarMenuState(this)

/** The menu providers added to the toolbar (its menu host). */
internal class ToolbarMenuHost(private val toolbar: Toolbar) {
    val menuListeners: CopyOnWriteArrayList<MenuProvider>
        @Suppress("UNCHECKED_CAST")
        get() = (toolbar.field("mMenuHostHelper")?.field("mMenuProviders") as CopyOnWriteArrayList<MenuProvider>?)
            ?: CopyOnWriteArrayList()
}

internal val Toolbar.a0: ToolbarMenuHost get() = ToolbarMenuHost(this)

/** Adds a row decoration to the list. */
internal fun RecyclerView.i(decoration: RecyclerView.ItemDecoration) = addItemDecoration(decoration)

/** A list layout in [orientation] (1 vertical, 0 horizontal). */
internal fun LinearLayoutManager(orientation: Int) =
    androidx.recyclerview.widget.LinearLayoutManager(null, orientation, false)

/** The expand arrow of the new payment method screen's method field. */
internal val payment.method.ui.NewPaymentMethodBinding.indicatorIcon: android.view.View get() = actionView
