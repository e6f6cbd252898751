package adapter

/** The object that binds the views of a list row, told when the row's view is handed back for reuse. */
open class ModuleHost {
    /** The row's view goes back to the pool; the base keeps no state of the row. */
    open fun onViewRecycled() {}
}
