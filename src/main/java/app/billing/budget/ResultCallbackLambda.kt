package app.billing.budget

import app.callback3.ClickListener
import app.common.FormResultListener
import app.stopservice.TicketListFragment

/**
 * The request tracker's callbacks: kind 20, its labels are loaded (the form is set up and a
 * signed-in user's requests are fetched); kind 18, its ticket number field passed the check (the
 * request with that number is fetched).
 */
class ResultCallbackLambda(private val fragment: TicketListFragment, private val kind: Int) : FormResultListener, ClickListener {
    override fun onResult(result: List<*>) {
        fragment.setupForm()
    }

    override fun onItemsChanged(arrayList: ArrayList<*>?) {
        val ticketNumber = arrayList?.firstOrNull()?.toString().orEmpty().trim()
        if (ticketNumber.isNotEmpty()) fragment.loadRequestDetail(ticketNumber)
    }

    /** The field shows its own error; the keyboard stays for the correction. */
    override fun onItemsAdded(arrayList: ArrayList<*>?) {
        fragment.searchField?.editText?.requestFocus()
    }
}
