package app.adapterdelegate

/**
 * Hears a row of the ticket list (ItemMenuClickListener): a tap on the row ([onSelected]) or an
 * entry chosen in the row's menu ([onMenuSelected]: "edit" or "remove") with the row's item.
 */
interface SelectionPayload<T> {
    fun onSelected(item: T)

    fun onMenuSelected(action: String, item: T)
}
