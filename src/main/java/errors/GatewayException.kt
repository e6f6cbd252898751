package errors

/** A wallet payment (Google Pay) that cannot start or failed at the gateway. */
class GatewayException(message: String?, cause: Throwable?) : Exception(message, cause)
