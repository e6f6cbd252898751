package app.adapterdelegate

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate
import com.pelnelio.scm.application.chooser.OptionItem
import androidx.appcompat.widget.AppCompatTextView
import app.textinput.CardItem
import model2.DemandResponseItem
import app.options.OptionListItem
import app.registration.delegates.InstallmentItem
import app.ticketdelegates.TicketListItem
import app.util4.StringResolver
import com.pelnelio.scm.R

/**
 * The row delegate of a list whose rows a listener defines. A listener that is a [RowBinder]
 * claims, creates and binds its rows; any other listener gets plain text rows for the items it can
 * title (an option, a saved request, a demand response event, an installment plan, a tracked request)
 * or that are [Tappable], and a tap reaches it: through the item when the
 * item is [Tappable], as a saved form's click for a saved request, else as a View.OnClickListener (the row's tag is the item) or a one-argument
 * function of the item.
 */
class DelegatedAdapter @JvmOverloads constructor(val listener: Any?, val variant: Byte = 0) : AdapterDelegate() {

    /** Rows of one kind: which items are theirs, their view and its filling. */
    interface RowBinder {
        fun isForItem(item: Any?): Boolean = true
        fun createRow(parent: ViewGroup): View
        fun bindRow(row: View, item: Any?, position: Int)
    }

    /** An item that knows what a tap on its row means to the list's listener. */
    fun interface Tappable {
        fun onTapped(listener: Any?)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun isForItem(position: Int, items: ArrayList<*>): Boolean =
        (listener as? RowBinder)?.isForItem(items[position]) ?: (items[position] is Tappable || title(items[position]) != null)

    /**
     * The text of a plain row: an option's title, a saved request's title, a demand response event's
     * title and date, an installment plan's count, a picker option or a tracked request as they read.
     */
    private fun title(item: Any?): String? = (item as? OptionItem)?.getTitle() ?: (item as? ModuleData)?.data?.title
        ?: ((item as? CardItem<*>)?.data as? DemandResponseItem)?.let { it.title + "\n" + it.date }
        ?: (item as? InstallmentItem)?.installmentData?.let { StringResolver.resolveText(StringResolver.resolve(R.string.view_label, R.string.view_label_default), it.numericSuffix.toString()) }
        ?: (item as? OptionListItem ?: item as? TicketListItem)?.toString()

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val row = (listener as? RowBinder)?.createRow(parent) ?: AppCompatTextView(parent.context).apply {
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return Holder(row)
    }

    override fun bindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        val item = items[position]
        val binder = listener as? RowBinder
        if (binder != null) {
            binder.bindRow(holder.itemView, item, position)
            return
        }
        (holder.itemView as? TextView)?.text = title(item) ?: item?.toString().orEmpty()
        holder.itemView.tag = item
        holder.itemView.setOnClickListener { view -> tapped(view, item) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun tapped(view: View, item: Any?) {
        when {
            item is Tappable -> item.onTapped(listener)
            // A saved request's row (ContactUsFragment's FragmentHolder kind 20) opens the request.
            listener is forms.SavedFormClickListener && item is ModuleData -> listener.onItemClicked(forms.SavedForm(item.data.ticketNumber, item.data.title))
            listener is View.OnClickListener -> listener.onClick(view)
            listener is Function1<*, *> -> (listener as Function1<Any?, Any?>).invoke(item)
        }
    }
}
