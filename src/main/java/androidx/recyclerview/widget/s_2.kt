package androidx.recyclerview.widget

/**
 * An update of a list diff waiting for its partner (a removal or an insertion that may turn out to
 * be a move): [a] its position in its own list, [b] its current position, shifted as other updates
 * are applied, [c] whether it is a removal.
 */
class s_2(@JvmField val a: Int, @JvmField var b: Int, @JvmField val c: Boolean)
