package app.registration.validation

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.adapterdelegate.DelegatedAdapter
import app.base.BaseFragment
import app.textinput.ItemRecordField

/**
 * The rows of the efficiency menu (kind 25, EfficiencyFragment): each shows a program and its
 * enrolment status, and a tap opens the program's module.
 */
class PasswordValidationListener(private val fragment: BaseFragment, private val kind: Int) : DelegatedAdapter.RowBinder {

    override fun isForItem(item: Any?): Boolean = item is ItemRecordField

    override fun createRow(parent: ViewGroup): View {
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(parent.context).apply { textSize = 16f })
            addView(TextView(parent.context))
        }
    }

    override fun bindRow(row: View, item: Any?, position: Int) {
        val record = (item as ItemRecordField).item ?: return
        val lines = row as LinearLayout
        (lines.getChildAt(0) as TextView).text = record.title
        (lines.getChildAt(1) as TextView).text = record.note.orEmpty()
        row.setOnClickListener { fragment.fragmentCommListener?.openModule(null, record.itemId) }
    }
}
