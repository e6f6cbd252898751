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
            9 -> parser.parseBillingResponse(content, reasonCode)
            10 -> parser.parseConvenienceFee(content, reasonCode)
            11 -> parser.parseBillingPaymentMethod(content, reasonCode)
            12 -> parser.parseMinMaxAmount(content, reasonCode)
            13 -> parser.parseBillingSuccess(content, reasonCode)
            else -> throw IllegalArgumentException("No payment parse function $caseIndex")
        }
    }
}
