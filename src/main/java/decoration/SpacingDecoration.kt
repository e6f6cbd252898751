package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space of [spacing] px between the rows of a list ([orientation] 1 vertical: below each row but the last). */
class SpacingDecoration(private val spacing: Int, private val orientation: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position in 0 until last) {
            if (orientation == 1) outRect.bottom = spacing else outRect.right = spacing
        }
    }
}
