package menu

import app.menu2.MenuItem2

/** Told which entry of a row's menu was chosen. */
fun interface MenuActionListener {
    fun onActionSelected(item: MenuItem2)
}
