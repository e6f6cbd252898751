package androidx.fragment.app

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider

/**
 * The name the app's files give the menu provider through which a fragment manager adds its
 * fragments' options menus to a menu host; [a] dispatches to the manager.
 */
class d0_2(fragmentManager: FragmentManager) : MenuProvider {
    @JvmField
    val a = MenuDispatch(fragmentManager)

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = a.create(menu, menuInflater)

    override fun onPrepareMenu(menu: Menu) = a.t(menu)

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = a.select(menuItem)

    /** The fragment manager's options menu dispatch. */
    class MenuDispatch(private val manager: FragmentManager) {
        fun create(menu: Menu, inflater: MenuInflater) {
            manager.dispatchCreateOptionsMenu(menu, inflater)
        }

        /** The menu is about to show: the fragments prepare their items. */
        fun t(menu: Menu?) {
            if (menu != null) manager.dispatchPrepareOptionsMenu(menu)
        }

        fun select(item: MenuItem): Boolean = manager.dispatchOptionsItemSelected(item)
    }
}
