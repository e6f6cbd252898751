/*
 * Holds one FAQ row's binding and redraws the answer's visibility and the icon's angle from the
 * item's expanded flag.
 */
package contactus

import androidx.recyclerview.widget.RecyclerView
import app.contactsupport.binding.FaqItemBinding
import app.faq.FaqItem
import app.util.AppUtils
import app.util.FaqAdapter

class FaqViewHolder (
    val adapter: FaqAdapter,
    val binding: FaqItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun updateExpanded(item: FaqItem) {
        if (item.expanded) {
            AppUtils.show(binding.answertv)
            // rotation() animates to an absolute angle, so repeating a call in the same state
            // leaves the icon where it is.
            binding.iconView.animate().rotation(180f)
        } else {
            AppUtils.hide(binding.answertv)
            binding.iconView.animate().rotation(0f)
        }
    }

}
