/*
 * Filters the fragment's ticket list by title on whatever thread runs it, then posts the result to
 * the UI thread in a RequestFilterRunnable that carries the same type. Type 0 ignores case and
 * treats null values as empty. Any other type uses a case-sensitive contains. An empty or null
 * filter passes the whole list through.
 */
package app.stopservice

import android.text.TextUtils
import app.ticket.TicketItem
import app.util.AppUtils
import kotlin.jvm.internal.Ref

class TrackRequestFilter(private val filter: CharSequence?, private val ticketListFragment: TicketListFragment,private val type: Int) :
    Runnable {
    override fun run() {
        when (type) {
            0
                ->{
                    val filteredList = Ref.ObjectRef<ArrayList<TicketItem>>()
                    filteredList.element = ArrayList()
                    if (TextUtils.isEmpty(filter)) {
                        // The fragment's own list is handed over, not a copy, so later changes to
                        // filteredForms appear in it.
                        filteredList.element = ticketListFragment.filteredForms
                    } else {
                        for (ticket in ticketListFragment.filteredForms) {
                            // Both sides are upper-cased, so filter "bill" matches the title
                            // "Billing Issue".
                            if (AppUtils.getValueOrEmpty(ticket.title).uppercase().contains(AppUtils.getValueOrEmpty(filter?.toString()).uppercase()))
                                filteredList.element.add(ticket)
                        }
                    }
                    ticketListFragment.activity?.runOnUiThread(RequestFilterRunnable(filteredList, ticketListFragment, 0))
                }
            else->{
                val filteredList = Ref.ObjectRef<ArrayList<TicketItem>>()
                filteredList.element = ArrayList()
                if (TextUtils.isEmpty(filter)) {
                    filteredList.element = ticketListFragment.filteredForms
                } else {
                    for (ticket in ticketListFragment.filteredForms) {
                        if (ticket.title.contains(filter!!))
                            filteredList.element.add(ticket)
                    }
                }
                ticketListFragment.activity?.runOnUiThread(RequestFilterRunnable(filteredList, ticketListFragment, 1))
            }
        }

    }

}
