package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces list rows [spacing] pixels apart ([orientation] 1 = vertical list, else horizontal). */
class DividerDecoration(private val spacing: Int, private val orientation: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) return
        if (orientation == 1) outRect.top = spacing else outRect.left = spacing
    }
}
