package app.items

/** A module row of a menu: the module's title resource, its id, its label and a subtitle. */
class ModuleItem(@JvmField val resId: Int, @JvmField val key: String, @JvmField val label: String, @JvmField val subtitle: String) {
    override fun toString(): String = label
}
