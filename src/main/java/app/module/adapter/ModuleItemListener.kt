package app.module.adapter

import app.common.SimpleListItem

/** Told when a row of a module list (a SimpleListItem) is tapped. */
interface ModuleItemListener {
    fun onItemClick(item: SimpleListItem)
}
