package pay

/** A Google Pay transaction: total price, its status (1 not known, 2 estimated, 3 final) and currency. */
class TransactionDetails {
    var totalPrice: String? = null
    var totalPriceStatus: Int = 0
    var currencyCode: String? = null
}
