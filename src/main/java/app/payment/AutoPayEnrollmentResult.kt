package app.payment

/**
 * Reply to an AutoPay enrollment or un-enrollment: whether it succeeded and the server's message.
 */
class AutoPayEnrollmentResult(
    val isSuccess: Boolean,
    val message: String,
)
