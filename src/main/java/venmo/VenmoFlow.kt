package venmo

import payments.BraintreeClient

/** A Venmo checkout over the gateway client (browser switch request code 13488). */
class VenmoFlow(val client: BraintreeClient)
