package app.stopservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.AutoPayBinding
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView

/**
 * Binding of fragment_ticket_list (the request tracker, TicketListFragment): the search / ticket
 * number field with its Submit and Clear buttons, the no-data text and the request list.
 * searchContainer and searchLayout are the search field under the names the callers use.
 */
class TicketListBinding(
    val root: View,
    val searchInputLayout: TextInputLayout,
    val searchInput: SCMAutoCompleteTextView,
    val btnSubmit: Button,
    val btnClear: Button,
    val noDataText: TextView,
    val recyclerView: RecyclerView
) {
    val searchContainer: AutoPayBinding = AutoPayBinding(root, searchInput)

    val searchLayout: TicketListBinding get() = this

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): TicketListBinding {
            val view = inflater.inflate(R.layout.fragment_ticket_list, container, false)
            return TicketListBinding(
                view,
                view.findViewById(R.id.tilTicketSearch)!!,
                view.findViewById(R.id.actTicketSearch)!!,
                view.findViewById(R.id.btnTicketSubmit)!!,
                view.findViewById(R.id.btnTicketClear)!!,
                view.findViewById(R.id.tvTicketNoData)!!,
                view.findViewById(R.id.rvTickets)!!
            )
        }
    }
}
