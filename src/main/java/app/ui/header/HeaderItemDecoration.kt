package app.ui.header

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing around each card of a wrapping grid (My Profile's marketing categories as a grid of
 * [adapter]'s cards); the gap is 8dp of [context]'s display.
 */
class HeaderItemDecoration(context: Context, private val adapter: RecyclerView.Adapter<*>) : RecyclerView.ItemDecoration() {
    private val gap = (8 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the adapter's own cards are spaced.
        if (parent.adapter === adapter) outRect.set(gap / 2, gap / 2, gap / 2, gap / 2) else outRect.setEmpty()
    }
}
