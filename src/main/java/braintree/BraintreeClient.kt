package braintree

/** The app's Braintree client (payments.BraintreeClient) under the package the PayPal pieces import it from. */
typealias BraintreeClient = payments.BraintreeClient
