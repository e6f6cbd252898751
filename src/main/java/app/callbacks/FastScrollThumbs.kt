package app.callbacks

import androidx.recyclerview.widget.RecyclerView

/**
 * The thumbs of a list's fast scroller, kept in step with the scroll by PaymentLocationScrollListener
 * (its third kind): whether each axis needs a thumb (t vertical, u horizontal), the thumbs' centres
 * (l, o) and lengths (k, n) in px, the list's size (r height, q width), the shortest list that
 * gets a thumb (a), and the state v (0 hidden, 1 visible) that g sets.
 */
class FastScrollThumbs(@JvmField val s: RecyclerView, @JvmField val a: Int) {
    val r: Int get() = s.height
    val q: Int get() = s.width

    @JvmField var t = false
    @JvmField var u = false
    @JvmField var l = 0
    @JvmField var k = 0
    @JvmField var o = 0
    @JvmField var n = 0
    @JvmField var v = 0

    /** Shows (1) or hides (0) the thumbs; the list redraws them. */
    fun g(state: Int) {
        v = state
        s.invalidate()
    }
}
