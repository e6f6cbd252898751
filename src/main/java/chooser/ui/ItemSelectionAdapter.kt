package chooser.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * List of options with a check mark on the selected ones. A tap hands the option to the callback,
 * which updates [selected] and refreshes the list. selectionType 1 allows several selected options,
 * any other value one; the subtitle row shows when showSubtitle is set, the check mark when
 * showCheckMark is set.
 */
class ItemSelectionAdapter(
    private val options: List<OptionItem>,
    private val selected: List<OptionItem>,
    private val callback: OptionItemCallback,
    private val selectionType: Int,
    private val showSubtitle: Boolean,
    private val showCheckMark: Boolean,
) : RecyclerView.Adapter<ItemSelectionAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.tvOptionTitle)!!
        val subtitle: TextView = view.findViewById<TextView>(R.id.tvOptionSubtitle)!!
        val check: CompoundButton = view.findViewById<CompoundButton>(R.id.rbOptionSelected)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_option_selection, parent, false))

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = options[position]
        val isSelected = selected.any { it.optionId() == item.optionId() }
        holder.title.text = item.getTitle()
        holder.subtitle.text = item.getSubtitle()
        holder.subtitle.visibility = if (showSubtitle && item.getSubtitle().isNotEmpty()) View.VISIBLE else View.GONE
        holder.check.visibility = if (showCheckMark) View.VISIBLE else View.GONE
        holder.check.isChecked = isSelected
        holder.itemView.isSelected = isSelected
        holder.itemView.contentDescription = item.getAccessibilityText()
        holder.itemView.setOnClickListener {
            if (selectionType == 1 || !isSelected) callback.onOptionSelected(item)
        }
        holder.check.setOnClickListener { holder.itemView.performClick() }
    }
}
