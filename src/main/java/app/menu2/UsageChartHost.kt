package app.menu2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapterdelegate.DelegatedAdapter
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Draws the rows of a popup menu (item_popup_menu: the entry's glyph and label); a tap on a row
 * tells [popup] which entry was chosen.
 */
class UsageChartHost : DelegatedAdapter.RowBinder {
    var popup: ItemPopup? = null

    override fun isForItem(item: Any?): Boolean = item is ModuleData

    override fun createRow(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_popup_menu, parent, false)

    override fun bindRow(row: View, item: Any?, position: Int) {
        val entry = (item as ModuleData).menuItem
        row.findViewById<SCMTextView>(R.id.tvMenuLabel)!!.text = entry.label
        val icon = row.findViewById<IconTextView>(R.id.tvMenuIcon)!!
        icon.text = entry.iconText.orEmpty()
        icon.visibility = if (entry.iconText.isNullOrEmpty()) View.GONE else View.VISIBLE
        row.setOnClickListener { popup?.select(position) }
    }
}
