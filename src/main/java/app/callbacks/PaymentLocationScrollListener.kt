/*
 * One scroll listener whose branch is fixed by i at construction, with owner cast to the type that
 * branch needs. Branch 0 toggles a bottom sheet's drop shadow. Branch 1 calls loadNotifications
 * when the last fully visible row is the last loaded one. Any other value recomputes
 * FastScrollThumbs fields from the scroll offsets and calls g with 1 or 0. The private extensions
 * at the end supply the layout-manager calls the branches use.
 */
package app.callbacks

import app.attachment.ui.NotificationInboxFragment
import app.util.AppUtils

import app.callbacks.FastScrollThumbs as FastScroller
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PaymentLocationScrollListener(val owner: Any, val i: Int) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (i) {
            0 -> {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val firstVisibleItemPos = layoutManager.a1()
                    val sheet = owner as PaymentLocationListBottomSheetFragment
                    // Position 0 means the top item is visible, and -1 (no items) also hides the
                    // shadow.
                    if (firstVisibleItemPos > 0) {
                        AppUtils.showView(sheet.binding!!.ivDropShadow)
                    } else {
                        AppUtils.hideView(sheet.binding!!.ivDropShadow)
                    }
                }
            }
            1 -> {
                val frag = owner as NotificationInboxFragment
                if (frag.getSelectionState().currentMode == 2) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                if (frag.needsReload) return

                // Scans attached children from the last down to the first for one fully on screen;
                // with no children the scan is empty and lastIndex is -1.
                val lastVisible = lm.d1(lm.G() - 1, -1, true, false)
                val lastIndex = if (lastVisible != null) lm.getPosition(lastVisible) else -1

                // Example: with 20 notifications loaded, a fully visible row at position 19 and
                // lastTimestamp 35, loadNotifications runs; with lastTimestamp 20 or less, nothing
                // loads.
                if (lastIndex == frag.allNotifications.size - 1 &&
                    frag.lastTimestamp > frag.allNotifications.size
                ) {
                    frag.loadNotifications()
                }
            }
            else -> {
                val offsetX = recyclerView.computeHorizontalScrollOffset()
                val offsetY = recyclerView.computeVerticalScrollOffset()
                val fragment = owner as FastScroller

                // Ranges come from s while offsets come from the scrolled view. t and u each need
                // the range to exceed r or q, and r or q to be at least a.
                val fullHeight = fragment.s.computeVerticalScrollRange()
                val visibleH = fragment.r
                val velH = fragment.a
                fragment.t = fullHeight - visibleH > 0 && visibleH >= velH

                val fullWidth = fragment.s.computeHorizontalScrollRange()
                val visibleW = fragment.q
                fragment.u = fullWidth - visibleW > 0 && visibleW >= velH

                val scrolling = fragment.t || fragment.u
                if (scrolling) {
                    if (fragment.t) {
                        val half = visibleH / 2.0f
                        // The divisions run only when t or u holds. Example: with r 1000, range
                        // 4000 and offset 600, l = (500 + 600) * 1000 / 4000 = 275 and k =
                        // min(1000, 1000000 / 4000) = 250.
                        val posRatio = (half + offsetY.toFloat()) * visibleH.toFloat()
                        fragment.l = (posRatio / fullHeight).toInt()
                        fragment.k = kotlin.math.min(visibleH, visibleH * visibleH / fullHeight)
                    }
                    if (fragment.u) {
                        val half = visibleW / 2.0f
                        val posRatio = (half + offsetX.toFloat()) * visibleW.toFloat()
                        fragment.o = (posRatio / fullWidth).toInt()
                        fragment.n = kotlin.math.min(visibleW, visibleW * visibleW / fullWidth)
                    }
                    val state = fragment.v
                    // g(1) is called only while v is 0 or 1; when neither axis qualifies, g(0) is
                    // called unless v is already 0.
                    if (state == 0 || state == 1) {
                        fragment.g(1)
                    }
                } else if (fragment.v != 0) {
                    fragment.g(0)
                }
            }
        }
    }
}

// The list's layout calls under the names the branches use.
private fun LinearLayoutManager.a1(): Int = findFirstVisibleItemPosition()

/**
 * childCount counts attached views only, so d1 scans what is laid out rather than every adapter
 * item.
 */
private fun LinearLayoutManager.G(): Int = childCount

/**
 * The first child from index [from] towards [to] (exclusive) that is on screen: wholly when
 * [completelyVisible], else partly; null when none is.
 */
private fun LinearLayoutManager.d1(from: Int, to: Int, completelyVisible: Boolean, acceptPartial: Boolean): android.view.View? {
    // The step follows the direction from from to to; called with childCount - 1 and -1, it walks
    // backwards and returns the highest-indexed qualifying child.
    val step = if (to > from) 1 else -1
    var i = from
    while (i != to) {
        val child = getChildAt(i)
        if (child != null && isViewPartiallyVisible(child, completelyVisible, acceptPartial)) return child
        i += step
    }
    return null
}
