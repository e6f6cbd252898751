/*
 * Adapter item holding a ticket and its edit/delete flag.
 */
package app.adapterdelegate

import adapter.AdapterItem
import app.ticket.TicketItem

data class ModuleData(val `data`: TicketItem, val enableEditDelete: Boolean) : AdapterItem {
}
