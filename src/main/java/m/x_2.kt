package m

/** The names the app's files give androidx's menu classes and the menu presenter callback. */
typealias m_2 = androidx.appcompat.view.menu.MenuBuilder
typealias E_2 = androidx.appcompat.view.menu.SubMenuBuilder

/** Told when a presenter's menu closes ([a]) and when a submenu opens ([m]: true if handled). */
interface x_2 {
    fun a(menu: m_2?, allMenusAreClosing: Boolean)
    fun m(menu: m_2?): Boolean
}
