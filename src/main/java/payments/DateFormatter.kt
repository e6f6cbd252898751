package payments

/** Told the payment gateway's configuration (or why it could not be loaded) before a request is sent. */
interface DateFormatter {
    fun onConfigured(configuration: HistoryType?, error: Exception?)
}
