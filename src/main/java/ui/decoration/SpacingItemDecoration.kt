package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State

/**
 * Spacing is added to the item's outer rect, so it enlarges the item's slot rather than shrinking
 * its content.
 */
open class SpacingItemDecoration
/**
 * Creates a decoration with a given spacing and orientation
 *
 * @param spacing     the spacing between items
 * @param orientation one of [androidx.recyclerview.widget.RecyclerView.VERTICAL] or
 * [androidx.recyclerview.widget.RecyclerView.HORIZONTAL]
 */
    (// px
    val spacing: Int, val orientation: Int) :
    ItemDecoration() {

    final override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: State
    ) {
        // Only the last adapter position gets no spacing, so gaps appear between items but not
        // after the final one; a view with no holder maps to -1 and is spaced.
        if (parent.adapter != null && (parent.findContainingViewHolder(
                view
            )?.absoluteAdapterPosition ?: -1) != parent.adapter!!.itemCount - 1) {
            // Any orientation value other than VERTICAL is treated as horizontal, adding the gap
            // on the right edge.
            if (orientation == RecyclerView.VERTICAL) {
                outRect.bottom = spacing
            } else {
                outRect.right = spacing
            }
        }
    }
}
