package app.braintree

/** The app's Braintree client (payments.BraintreeClient) under the package the wallet payment screen imports it from. */
typealias BraintreeClient = payments.BraintreeClient
