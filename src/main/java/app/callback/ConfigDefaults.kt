package app.callback

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.adapterdelegate.DelegatedAdapter
import app.textinput.IndexItem

/**
 * The goal row of the saving tips' goal tab (IndexItem): the goal's title, its progress toward
 * the target, and how many tips count toward it.
 */
class ConfigDefaults : DelegatedAdapter.RowBinder {
    override fun isForItem(item: Any?): Boolean = item is IndexItem

    override fun createRow(parent: ViewGroup): View {
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(parent.context).apply { textSize = 16f })
            addView(ProgressBar(parent.context, null, android.R.attr.progressBarStyleHorizontal))
            addView(TextView(parent.context))
        }
    }

    override fun bindRow(row: View, item: Any?, position: Int) {
        val goal = (item as IndexItem).payload
        val lines = row as LinearLayout
        (lines.getChildAt(0) as TextView).text = goal.title
        (lines.getChildAt(1) as ProgressBar).apply {
            max = goal.targetValue.toInt()
            progress = goal.currentValue.toInt()
        }
        (lines.getChildAt(2) as TextView).text = "${goal.currentValue.toInt()} / ${goal.targetValue.toInt()} (${goal.count})"
    }
}
