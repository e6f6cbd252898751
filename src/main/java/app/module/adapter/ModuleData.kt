package app.module.adapter

import adapter.AdapterItem
import app.common.SimpleListItem

/**
 * The data property is a var, so an item can be swapped in place, and equals and hashCode follow
 * whatever item it holds at the time.
 */
data class ModuleData(var data: SimpleListItem) : AdapterItem {
    /** A row whose item is set afterwards. */
    constructor() : this(SimpleListItem())
}
