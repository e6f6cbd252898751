package payments

/**
 * A client token that cannot be decoded.
 */
class ParseException2(message: String) : Exception(message)
