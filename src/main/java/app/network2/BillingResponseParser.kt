package app.network2

import app.result2.Result2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to BillingRequestParser.parseGetAccountResponse (the receiver, GET_ACCOUNT).
 */
class BillingResponseParser(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
    val caseIndex: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (String) -> Result2 {

    override fun invoke(data: String): Result2 = (receiver as BillingRequestParser).parseGetAccountResponse(data)
}
