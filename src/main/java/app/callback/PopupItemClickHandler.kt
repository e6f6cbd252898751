package app.callback

import app.menu2.ListFragment
import app.menu2.MenuItem2
import menu.MenuOption
import payments.FragmentHolder

/**
 * The choice listener of a screen's popup menu; [kind] tells the screen ([target]). Kind 23: the
 * text-to-pay management menu (edit, resend, unenroll), handled by the screen's menu callback
 * (FragmentHolder.onMenuItemClicked).
 */
class PopupItemClickHandler(private val target: Any, private val kind: Int) : ListFragment {
    override fun onItemSelected(item: MenuItem2) {
        when (kind) {
            23 -> FragmentHolder(target, kind).onMenuItemClicked(MenuOption(item.action, item.title))
        }
    }
}
