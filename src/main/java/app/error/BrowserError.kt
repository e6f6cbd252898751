package app.error

import app.braintree.BraintreeException

/** Part of the plain stand-in for the Braintree client: a browser switch that came back without a result. */
class BrowserError(message: String?, cause: Throwable?) : BraintreeException(message, cause)
