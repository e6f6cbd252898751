package app.entries

import app.adapterdelegate.DelegatedAdapter
import app.items.ModuleItem

/** A menu row for [item]: shows its label, and a tap hands the item to the list's listener (a function of it). */
class ModuleEntry(@JvmField val item: ModuleItem) : DelegatedAdapter.Tappable {
    @Suppress("UNCHECKED_CAST")
    override fun onTapped(listener: Any?) {
        (listener as? (Any?) -> Any?)?.invoke(item)
    }

    override fun toString(): String = item.label
}
