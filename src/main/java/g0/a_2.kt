package g0

/** Thrown by the passkey result parsers for an error type they don't list. */
class a_2 : Exception()
