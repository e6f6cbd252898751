package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One kind of row of a list: it says which positions it shows, makes their view holders and
 * binds them. A delegate overrides either name of each step (isForViewType or isForItem,
 * onCreateViewHolder or createViewHolder, onBindViewHolder or bindViewHolder, onViewRecycled or
 * unbindViewHolder); the first name hands on to the second.
 */
abstract class AdapterDelegate {

    open fun isForViewType(position: Int, items: ArrayList<*>): Boolean = isForItem(position, items)

    open fun isForItem(position: Int, items: ArrayList<*>): Boolean = false

    open fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    open fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        throw IllegalStateException("${javaClass.name} makes no view holder")

    open fun onBindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) =
        bindViewHolder(items, position, holder, payloads)

    open fun bindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
    }

    open fun onViewRecycled(holder: RecyclerView.ViewHolder) = unbindViewHolder(holder)

    open fun unbindViewHolder(holder: RecyclerView.ViewHolder) {
    }
}
