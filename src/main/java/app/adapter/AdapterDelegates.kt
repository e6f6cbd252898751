package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The delegates of one list by view type: the first delegate (in the order they were added) that
 * claims a position gives that position its view type, and the delegate of a view type makes and
 * binds its holders.
 */
class AdapterDelegates {

    private val delegates = LinkedHashMap<Int, AdapterDelegate>()

    /** Adds the delegate under the next free view type. */
    fun addDelegate(delegate: AdapterDelegate): AdapterDelegates {
        var viewType = delegates.size
        while (delegates.containsKey(viewType)) viewType++
        return addDelegate(viewType, delegate)
    }

    /** Adds the delegate under the view type, replacing the one that had it. */
    fun addDelegate(viewType: Int, delegate: AdapterDelegate): AdapterDelegates {
        delegates[viewType] = delegate
        return this
    }

    fun add(viewType: Int, delegate: AdapterDelegate): AdapterDelegates = addDelegate(viewType, delegate)

    fun register(viewType: Int, delegate: AdapterDelegate): AdapterDelegates = addDelegate(viewType, delegate)

    fun isEmpty(): Boolean = delegates.isEmpty()

    fun getItemViewType(items: ArrayList<*>, position: Int): Int {
        for ((viewType, delegate) in delegates) {
            if (delegate.isForViewType(position, items)) return viewType
        }
        throw IllegalStateException("No delegate shows the item at position $position: ${items.getOrNull(position)}")
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = delegateFor(viewType).onCreateViewHolder(parent)

    fun onBindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) =
        delegateFor(holder.itemViewType).onBindViewHolder(items, position, holder, payloads)

    fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        delegates[holder.itemViewType]?.onViewRecycled(holder)
    }

    private fun delegateFor(viewType: Int): AdapterDelegate =
        delegates[viewType] ?: throw IllegalStateException("No delegate for view type $viewType")
}
