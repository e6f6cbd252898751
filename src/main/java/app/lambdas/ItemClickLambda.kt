package app.lambdas

import app.stopservice.TicketListFragment
import app.ticketdelegates.TicketListItem

/** A tapped request row of the tracker (kind 20): its details are fetched and shown. */
class ItemClickLambda(private val fragment: TicketListFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        val row = item as? TicketListItem ?: return
        fragment.trackRequest(row.ticket.ticketNumber)
    }
}
