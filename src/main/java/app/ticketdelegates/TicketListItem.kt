package app.ticketdelegates

import adapter.AdapterItem
import app.tickets.Ticket

/**
 * A row of the request tracker list: the request's topic, its ticket number and the day it was
 * made; [expanded] is whether the row shows more than its title.
 */
class TicketListItem(val ticket: Ticket, var expanded: Boolean) : AdapterItem {
    override fun toString(): String = listOf(ticket.title, ticket.ticketNumber, ticket.createdDateTime)
        .filter { it.isNotEmpty() }.joinToString("\n")
}
