package contactus

import android.view.View
import app.faq.FaqItem
import app.util.FaqAdapter

class FaqItemClickListener (
    private val adapter: FaqAdapter,
    private val position: Int,
    private val holder: FaqViewHolder,
    // Both listener variants toggle the item the same way
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The cast assumes the adapter's list is mutable; a read-only list type fails here with
        // ClassCastException.
        val mutableList = adapter.items as MutableList<FaqItem>
        // The position is captured when the listener is created, so it goes stale if the list
        // changes before the click.
        val item = mutableList[position]
        // Toggle the 'expanded' state
        item.expanded = !item.expanded
        holder.updateExpanded(item)
    }

}
