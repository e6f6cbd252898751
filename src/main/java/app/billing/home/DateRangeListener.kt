package app.billing.home

/**
 * Receives the account and date range (MM-dd-yyyy) a bill comparison is to cover.
 */
fun interface DateRangeListener {
    fun onRangeChanged(accountNumber: String, startDate: String, endDate: String)
}
