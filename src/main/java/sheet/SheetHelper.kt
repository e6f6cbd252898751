package sheet

/**
 * Settles a side sheet at [targetState] once its drag has ended (TaskRunnable kind 20): [pending]
 * while a settle is posted, [behavior] the sheet's SideSheetBehavior.
 */
class SheetHelper(@JvmField val behavior: SideSheetBehavior, private val post: (Runnable) -> Unit) {
    @JvmField
    var pending = false

    @JvmField
    var targetState = 0

    /** Posts a settle at [state] unless one is already waiting. */
    fun scheduleSettle(state: Int) {
        targetState = state
        if (pending) return
        pending = true
        post(app.help.TaskRunnable(this, 20))
    }
}
