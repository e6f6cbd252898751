/*
 * Runnable that gives the ticket list held in a shared reference to
 * TicketListFragment.showFilteredRequests for the given fragment. The reference is read only when
 * run executes, so the list it holds at that moment is shown, and mode does not change the
 * outcome.
 */
package app.stopservice

import app.tickets.Ticket
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class RequestFilterRunnable(
    val filter: Ref.ObjectRef<ArrayList<Ticket>>,
    val fragment: TicketListFragment,
    val mode: Int
) : Runnable {
    override fun run() {
        // Both branches show the filtered list, whether it is empty or not.
        when (mode) {
            0 -> {
                if (filter.element.isNotEmpty()) {
                    TicketListFragment.showFilteredRequests(fragment, filter.element)
                } else {
                    TicketListFragment.showFilteredRequests(fragment, filter.element)
                }
            }
            else -> {
                if (filter.element.isNotEmpty()) {
                    TicketListFragment.showFilteredRequests(fragment, filter.element)
                } else {
                    TicketListFragment.showFilteredRequests(fragment, filter.element)
                }
            }
        }
    }
}
