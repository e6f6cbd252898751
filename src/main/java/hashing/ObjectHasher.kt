package hashing

/** A result that the SDK pieces hand on (a tokenized payment method, by its nonce). */
open class ObjectHasher(val nonce: String = "")
