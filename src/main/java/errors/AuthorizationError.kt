package errors

/** The payments client has no (valid) authorization: why, and the failure behind it if any. */
class AuthorizationError(message: String?, cause: Throwable?) : Exception(message, cause)
