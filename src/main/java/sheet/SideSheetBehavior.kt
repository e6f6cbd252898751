package sheet

/**
 * The side sheet's state as SheetHelper settles it: [h] the current state (2 = settling), [i]
 * the drag helper while a drag is animating, [x] applies a state.
 */
open class SideSheetBehavior(@JvmField val i: DragHelper? = null) {
    @JvmField
    var h = 0

    /** Moves the sheet's animation one step; false once it has come to rest. */
    fun interface DragHelper {
        fun f(): Boolean
    }

    fun x(state: Int) {
        h = state
    }
}
