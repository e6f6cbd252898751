package app.ticketdelegates

import adapter.AdapterItem
import app.tickets.Ticket
import app.util.DateUtils
import app.util.FormDataUtils

/**
 * A row of the request tracker list: the request's topic, its ticket number and the day it was
 * made; [expanded] is whether the row shows more than its title.
 */
class TicketListItem(val ticket: Ticket, var expanded: Boolean) : AdapterItem {
    override fun toString(): String = listOf(ticket.title, ticket.ticketNumber, ticket.createdDateTime.takeIf { it.isNotEmpty() }
        ?.let { DateUtils.convertDate(it, "yyyy-MM-dd'T'HH:mm:ss", FormDataUtils.getDatePattern() + " | hh:mm aa", true) }.orEmpty())
        .filter { it.isNotEmpty() }.joinToString("\n")
}
