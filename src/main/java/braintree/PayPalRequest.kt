package braintree

/** A PayPal payment request (a one-off payment). */
open class PayPalRequest

/** A PayPal request for a billing agreement (the vaulted flow), rather than a single payment. */
class BillingAgreementRequest : PayPalRequest()

/** The browser switch to PayPal could not start. */
class BrowserSwitchException(message: String?) : Exception(message)
