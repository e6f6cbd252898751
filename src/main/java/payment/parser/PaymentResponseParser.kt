package payment.parser

import app.network2.BillingRequestParser
import app.result2.Result2

/**
 * Bound reference (in the form of a compiled function reference: arity, owner, name and
 * signature only describe it) to one payment-portal parse function of BillingRequestParser (the
 * receiver), which gets the reply's content and its SCM reason code; [caseIndex] selects the function.
 */
class PaymentResponseParser(
    arity: Int, val receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
    val caseIndex: Int
) : (String, String) -> Result2 {

    override fun invoke(content: String, reasonCode: String): Result2 {
        val parser = receiver as BillingRequestParser
        return when (caseIndex) {
            9 -> parser.parsePaymentResponse(content, reasonCode)
            10 -> parser.parseConvenienceFees(content, reasonCode)
            11 -> parser.parseProfileByToken(content, reasonCode)
            12 -> parser.parseMaxAmount(content, reasonCode)
            13 -> parser.parseTriggerNotification(content, reasonCode)
            else -> throw IllegalArgumentException("No payment parse function $caseIndex")
        }
    }
}
