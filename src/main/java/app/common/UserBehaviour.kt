package app.common

/**
 * What a support ticket records about a user's action: its notes, type code, subject, priority,
 * status and the service issue categories it files under.
 */
enum class UserBehaviour(
    val actionNotes: String,
    val actionTypeCode: String,
    val actionSubject: String,
    val actionPriority: Int,
    val actionStatus: Int,
    val serviceIssueCategoryId: Int,
    val incidentServiceIssueCategoryId: Int
) {
    /** The account switched to the summary bill format. */
    ENABLED("Bill format summary enabled", "BILL_FORMAT", "Bill Format", 3, 1, 1, 1),

    /** The account switched back to the full bill. */
    DISABLED("Bill format summary disabled", "BILL_FORMAT", "Bill Format", 3, 1, 1, 1),

    /** A support request about the signed-in user's account (BaseActivity.sendSupportTicket). */
    SESSION("My account support request", "MY_ACCOUNT", "My Account", 3, 1, 1, 1),

    /** A saved payment method was updated (payment/method/ui/PaymentStateHandler). */
    PAYMENT_METHOD("Payment method updated", "PAYMENT_METHOD", "Payment Method", 3, 1, 1, 1)
}
