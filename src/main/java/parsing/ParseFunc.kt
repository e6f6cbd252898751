package parsing

import app.account.api.TagParserFactory
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A bound reference to one of TagParserFactory's parse functions; caseIndex picks which.
 */
class ParseFunc(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
    private val caseIndex: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    override fun invoke(p0: Any?): Any? {
        val parser = receiver as TagParserFactory
        val response = p0 as String
        return when (caseIndex) {
            1 -> parser.parserLoginTokenData(response)
            2 -> parser.parseAccountAddressData(response)
            else -> parser.parsePublicIP(response)
        }
    }
}
