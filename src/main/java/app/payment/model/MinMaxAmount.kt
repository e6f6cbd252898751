package app.payment.model

/**
 * Allowed payment amount range of an account (GET_MIN_MAX_AMOUNT); the range is enforced only when
 * isMaxAmount is set.
 */
class MinMaxAmount(
    val isMaxAmount: Boolean,
    val maxAmount: Double,
    val minAmount: Double,
    val message: String,
) : java.io.Serializable
