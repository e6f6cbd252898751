package paymenthistory

import app.payment.model.ScheduledPaymentItem

/** A page of a paged list: [page] (from 1) of [pageSize] rows. */
data class PageRequest(val page: Int, val pageSize: Int)

/** Loads a page of a paged list (the list's "more" row). */
fun interface PageLoadListener {
    fun loadPage(page: Int, pageSize: Int)
}

/** Told which scheduled payment row was tapped. */
fun interface ScheduledPaymentCallback {
    fun onScheduledPaymentClick(payment: ScheduledPaymentItem)
}

/** A transaction row's data whose details can be shown or hidden. */
interface TransactionData {
    var isExpanded: Boolean
}

/** The view of a transaction row that shows or hides its details. */
fun interface TransactionViewHolder {
    fun setExpanded(expanded: Boolean)
}
