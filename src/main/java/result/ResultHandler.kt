package result

import hashing.ObjectHasher

/** Gets the outcome of a payment flow: the tokenized method or the error. */
interface ResultHandler {
    fun onResult(nonce: ObjectHasher)

    fun onError(error: Exception?)
}
