package app.account.model

/**
 * Result of a service request, with the remaining response fields kept in extensions.
 */
data class RequestServiceResult(
    val serviceId: String,
    val serviceOrderNumber: String,
    val accountNumber: String,
    val customerNumber: String,
    val extensions: Map<String, Any>
) {
    /** The service order number, as the start flow reads a created request. */
    val requestNumber: String get() = serviceOrderNumber
}
