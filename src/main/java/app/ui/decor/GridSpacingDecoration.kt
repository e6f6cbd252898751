/*
 * Spaces RecyclerView grid items evenly across spanCount columns and gives every row after the
 * first a top gap.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    val spanCount: Int,
    val spacing: Int,
    val headerSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views with no holder or adapter position get -1, and all of their offsets are set to
        // zero below.
        val position = parent.getChildViewHolder(view)?.absoluteAdapterPosition ?: -1
        if (position >= 0) {
            val column = position % spanCount
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left offsets 0, 10 and 20
            // and right offsets 20, 10 and 0, so each gap between items totals 30.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                // A headerSpacing of -1 falls back to spacing for the top offset
                outRect.top = if(headerSpacing != -1)headerSpacing else spacing
            }
        } else {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
