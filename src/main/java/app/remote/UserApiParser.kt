package app.remote

import app.error2.ApiErrorHandler

/**
 * The parser that UserApiRequests.java builds per request tag, in the shape of the decompiled
 * function reference (arity, receiver, owner, name, signature, flags, kind): it reads the "data"
 * of the answer with UserApiParsers by [kind].
 */
class UserApiParser(
    arity: Int,
    private val receiver: Any,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : (String) -> Any? {
    override fun invoke(p1: String): Any? = UserApiParsers.parse(receiver as ApiErrorHandler, kind, p1)
}
