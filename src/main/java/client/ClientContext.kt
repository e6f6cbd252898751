package client

/** A payment flow's Braintree client and the handler its outcome goes to. */
class ClientContext(val client: Any?, val resultHandler: Any?)
