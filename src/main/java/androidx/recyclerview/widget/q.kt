package androidx.recyclerview.widget

/**
 * A diagonal of a list diff (the app's copy of DiffUtil's internals, see
 * chooser.ui.ItemSelectionBuilder): [c] items that match from old position [a] and new position [b].
 */
class q(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Int)
