package app.account.model

/**
 * A customer found by the service customer search (SEARCH_CUSTOMER).
 */
class CustomerEntry {
    var customerNumber: String = ""
}
