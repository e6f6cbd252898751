package androidx.recyclerview.widget

/**
 * An adapter observer that runs [onChange] whenever the adapter's items change (the autocomplete
 * popup resizes to its suggestions, kind 1).
 */
class n0_2(private val onChange: Runnable, private val kind: Int) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = onChange.run()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChange.run()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChange.run()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChange.run()
}
