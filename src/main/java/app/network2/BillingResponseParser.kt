package app.network2

import app.result2.Result2

/**
 * Bound reference (in the form of a compiled function reference: arity, owner, name and
 * signature only describe it) to BillingRequestParser.parseGetAccountResponse (the receiver, GET_ACCOUNT).
 */
class BillingResponseParser(
    arity: Int, val receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
    val caseIndex: Int
) : (String) -> Result2 {

    override fun invoke(data: String): Result2 = (receiver as BillingRequestParser).parseGetAccountResponse(data)
}
