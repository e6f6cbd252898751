package app.adapterdelegate

import app.menu2.ListFragment
import app.menu2.MenuItem2
import app.track.TicketItem

/**
 * The listener of a ticket row's menu (ItemMenuClickListener's popup): the chosen entry's action
 * goes to [onItemClick] with the row's [ticket]; [kind] is the call site's number.
 */
class TicketMenuListener(
    private val kind: Int,
    private val onItemClick: SelectionPayload<TicketItem>,
    private val ticket: TicketItem
) : ListFragment {
    override fun onItemSelected(item: MenuItem2) = onItemClick.onMenuSelected(item.action, ticket)
}
