package app.registration.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegates

/**
 * The RecyclerView adapter of a list whose rows are shown by delegates: it hands each step to the
 * delegate that claims the row. The list is read as it stands, so a change to it shows after
 * notifyDataSetChanged().
 */
class FieldAdapter(val items: List<*>, val delegates: AdapterDelegates) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun rows(): ArrayList<*> = items as? ArrayList<*> ?: ArrayList(items)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = delegates.getItemViewType(rows(), position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegates.onBindViewHolder(rows(), position, holder, emptyList<Any>())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) =
        delegates.onBindViewHolder(rows(), position, holder, payloads)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = delegates.onViewRecycled(holder)
}
