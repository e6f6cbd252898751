package androidx.recyclerview.widget

/**
 * The comparison side of a list diff: [a] holds the two lists (androidx.fragment.app.F0_2: old
 * list c, new list d); [f] tells whether two positions hold the same item, [e] whether their
 * contents are the same (by equals).
 */
open class c_2(@JvmField val a: Any?) {
    private val lists: androidx.fragment.app.F0_2 get() = a as androidx.fragment.app.F0_2

    /** The same item: the same object, or equal ids for OptionItems, else equal. */
    open fun f(oldPosition: Int, newPosition: Int): Boolean {
        val old = lists.c[oldPosition]
        val new = lists.d[newPosition]
        if (old === new) return true
        if (old is com.pelnelio.scm.application.chooser.OptionItem && new is com.pelnelio.scm.application.chooser.OptionItem) {
            return old.optionId() == new.optionId()
        }
        return old == new
    }

    /** The same contents. */
    open fun e(oldPosition: Int, newPosition: Int): Boolean = lists.c[oldPosition] == lists.d[newPosition]
}
