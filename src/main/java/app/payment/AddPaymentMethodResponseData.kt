package app.payment

/**
 * Only uuid may be null; every other field is required.
 */
data class AddPaymentMethodResponseData(
    /**
     * status code obtained from backend
     */
    val status: Int,
    /**
     * responseCode from backend
     */
    val responseCode: Int,
    /**
     * acct num from backend
     */
    val accountNumber: String,
    /**
     * email given to add payment method
     */
    val walletEmail: String,
    /**
     * customer reference number from backend
     */
    val customerRefNumber: String,
    /**
     * payment token guid from backend
     */
    val paymentTokenGuid: String,
    /**
     * msg received from backend
     */
    val responseText: String,

    val uuid: String?
)
