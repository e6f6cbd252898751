package delegates

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate

/** The loading row at the end of a paged list (the [Footer] marker) while its next page loads. */
class FooterDelegate(@Suppress("UNUSED_PARAMETER") viewType: Int) : AdapterDelegate() {

    /** The row that stands for "more is loading". */
    object Footer

    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean = items[position] === Footer

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val row = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            addView(ProgressBar(parent.context), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
        return object : RecyclerView.ViewHolder(row) {}
    }
}
