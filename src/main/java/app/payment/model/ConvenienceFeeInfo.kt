package app.payment.model

/**
 * Convenience fee of a payment (GET_CONVENIENCE_FEE) and the amount range the fee applies to.
 */
class ConvenienceFeeInfo : java.io.Serializable {
    var isEnabled: Boolean = false
    var fee: Double = 0.0
    var minAmount: Double = 0.0
    var maxAmount: Double = 0.0
}
